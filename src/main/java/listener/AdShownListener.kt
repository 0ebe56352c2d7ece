package listener

/** Told when a fullscreen ad's view is made for a served ad (ads.compose.FullscreenAdViewCreator). */
fun interface AdShownListener {
    fun onAdShown()
}
