package loader

import ads.banner.BannerAdViewWrapper
import android.content.Context
import android.view.ViewGroup
import app.feed.ClickHandler

/** Makes the feed's ad views: the context they are made in and the handler of their clicks. */
class AdLoader(val context: Context, val clickHandler: ClickHandler) {
    /** A released banner leaves the slot that showed it. */
    fun onBannerReleased(banner: BannerAdViewWrapper) {
        (banner.parent as? ViewGroup)?.removeView(banner)
    }
}
