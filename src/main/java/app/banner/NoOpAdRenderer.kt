package app.banner

import android.content.Context
import android.view.ViewGroup

/**
 * The renderer used while the Ads flag is off: it makes no ad views and preloads nothing, so an
 * ad slot stays empty.
 */
class NoOpAdRenderer : AdRenderer {
    override fun createAdView(context: Context, request: AdRequest): ViewGroup? = null

    override fun disposeAd(container: ViewGroup?, request: AdRequest) = Unit

    override fun preloadAd(request: AdRequest): Boolean = false

    override fun releaseAds() = Unit

    override fun onAdVisibilityChanged(container: ViewGroup?, visible: Boolean) = Unit
}
