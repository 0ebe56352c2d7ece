package app.banner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.di2.AppComponent2
import app.feed.AdClicked
import app.feed.AdLifecycleObserver
import app.feed.ClickHandler
import dagger.hilt.android.EntryPointAccessors

/** Told when the user taps an ad of the feed, with the ad's ids. */
fun interface AdClickListener {
    fun onAdClicked(click: AdClicked)
}

/** A batch's ads expire, and the batch is cleared, this long after it was loaded. */
private const val BATCH_TIMEOUT_MS = 5 * 60 * 1000L

/**
 * The feed's banner ad factory, on the app scope; it lives as long as the screen, whose leaving clears its
 * batches and ads.
 */
@Composable
fun rememberBannerAdFactory(listener: AdClickListener): BannerAdFactory {
    val context = LocalContext.current
    val factory = remember(listener) {
        val graph = EntryPointAccessors.fromApplication(context.applicationContext, AppComponent2::class.java)
        BannerAdFactory(context, graph.ioScope(), BATCH_TIMEOUT_MS, ClickHandler { listener.onAdClicked(it as AdClicked) })
    }
    DisposableEffect(factory) { AdLifecycleObserver(factory, 1) }
    return factory
}
