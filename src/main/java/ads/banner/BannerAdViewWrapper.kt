/*
 * Extends the SDK banner view to publish a load status as a StateFlow, to let loadLazyAd decide by
 * creative type whether a lazy load goes on, and to fit its own height to the creative after each
 * measure. The pause, resume and destroy methods only log and forward to the base view. Listeners
 * set on it are wrapped so their callbacks see this wrapper. After a release, onRelease is called
 * with this view.
 */
package ads.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.bridge2.AdListenerWrapper
import com.appnexus.opensdk.AdListener
import com.appnexus.opensdk.AdType
import com.appnexus.opensdk.AppEventListener
import com.appnexus.opensdk.BannerAdView
import com.appnexus.opensdk.NativeAdResponse
import com.appnexus.opensdk.XandrAd
import logging.AppLogger
import kotlinx.coroutines.flow.MutableStateFlow
import logging.LogTag

class BannerAdViewWrapper(context: Context, attributeSet: AttributeSet?, defStyle: Int) : BannerAdView(
    context,
    attributeSet,
    defStyle
) {
    /** Set by the banner's listener and its batch's load as the auction and the creative's load go on. */
    val status: MutableStateFlow<AdViewStatus>
        get() = statusFlow

    /**
     * Only logs and calls adExpiredListener, and does nothing more when no listener is set.
     */
    fun notifyAdExpired() {
        LogTag.log("XandrWrapper", "[$adId] onAdExpired")
        adExpiredListener?.invoke()
    }

    private fun getScreenDensity(): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * Like onPause and onResume, this only logs and forwards to the base view's matching activity
     * hook, so the host has to call all three itself.
     */
    fun onDestroy() {
        LogTag.log("XandrWrapper", "[$adId] onDestroy")
        super.activityOnDestroy()
    }

    fun onPause() {
        LogTag.log("XandrWrapper", "[$adId] onPause")
        super.activityOnPause()
    }

    fun onResume() {
        LogTag.log("XandrWrapper", "[$adId] onResume")
        super.activityOnResume()
    }

    /**
     * Takes the height from the creative size in dp and the measured width in pixels. With a
     * 320x50 creative and density 2, a 600 px view is narrower than 640, so the height is
     * 600/320*50 = 93.75, cut to 93. A 1080 px view instead keeps 50*2 = 100.
     */
    fun recalculateHeight() {
        if (creativeWidth > 0 && creativeHeight > 0 && measuredWidth > 0) {
            // Creatives wider than the view are scaled down to the view width
            val shouldScaleDown = measuredWidth < getCreativeWidth() * getScreenDensity()
            AppLogger.logger.log("%s", "[$adId] shouldScaleDown($measuredWidth) -> $shouldScaleDown: creativeWidthInPixels=${getCreativeWidth() * getScreenDensity()}")
            val newHeight = (if (shouldScaleDown) {
                (measuredWidth.toFloat() / getCreativeWidth().toFloat()) * getCreativeHeight()
            } else {
                getCreativeHeight() * getScreenDensity()
            }).toInt()
            // Layout params change only when the height differs, so the requestLayout made during
            // onMeasure stops once the next measure finds the height already right.
            if (newHeight != measuredHeight) {
                // -1 is MATCH_PARENT, so the width follows the container while the height is
                // fixed.
                layoutParams = FrameLayout.LayoutParams(-1, newHeight)
                setResizeAdToFitContainer(shouldScaleDown)
                requestLayout()
            } else {
                AppLogger.logger.log("%s", "$this: recalculateHeight(): Height is already correct")
            }
        } else {
            AppLogger.logger.log("%s", "$this: recalculateHeight(): No ad size or view width yet")
        }
    }

    /**
     * Only banner creatives, and native ones without a NativeAdResponse, reach the base lazy load.
     * The status becomes Loading when that load returns true, and Failed for native with a
     * response or for a missing or other type. For video it is left as it was.
     */
    override fun loadLazyAd(): Boolean {
        val adResponseInfo = adResponseInfo ?: nativeAdResponse?.adResponseInfo
        AppLogger.logger.log("%s", "loadLazyAd: [$adId] ${adResponseInfo?.creativeId}")
        val adType = adResponseInfo?.adType
        var ok: Boolean
        when (adType) {
            AdType.BANNER -> {
                // adType was read from adResponseInfo, so a BANNER match means adResponseInfo is
                // non-null here.
                AppLogger.logger.log("%s", "LazyLoading: Banner $adId creative $${adResponseInfo!!.creativeId}")
                ok = super.loadLazyAd()
            }
            AdType.VIDEO -> {
                AppLogger.logger.log("%s", "LazyLoading: Video $adId")
                ok = false
            }
            AdType.NATIVE -> {
                if (nativeAdResponse == null) {
                    AppLogger.logger.log("%s", "LazyLoading: Native banner without NativeAdResponse")
                    ok = super.loadLazyAd()
                } else {
                    AppLogger.logger.log("%s", "LazyLoading: Native with NativeAdResponse (not supported) -> hiding")
                    ok = false
                    statusFlow.value = AdViewStatus.Failed
                }
            }
            else -> {
                AppLogger.logger.log("%s", "LazyLoading: Not valid (${adResponseInfo?.adType}) -> hiding $adId")
                ok = false
                statusFlow.value = AdViewStatus.Failed
            }
        }
        if (ok) statusFlow.value = AdViewStatus.Loading
        return ok
    }

    override fun onAttachedToWindow() {
        LogTag.log("XandrWrapper", "[$adId] onAttachedToWindow")
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        LogTag.log("XandrWrapper", "[$adId] onDetachedFromWindow")
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after every measure, so the height follows the current width and any creative size
        // learned since.
        recalculateHeight()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        AppLogger.logger.log("%s", "[${adId}] onSizeChanged($w, $h)")
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The given listener is wrapped together with this view, and null clears the listener.
     */
    override fun setAdListener(adListener: AdListener?) {
        val wrapper = if (adListener != null) {
            AdListenerWrapper(adListener, this)
        } else {
            null
        }
        super.setAdListener(wrapper)
    }

    override fun setAppEventListener(appEventListener: AppEventListener?) {
        val wrappedListener = if (appEventListener != null) {
            // Ignores the source view the SDK passes and reports this wrapper instead.
            AppEventListener { _, name, data -> appEventListener.onAppEvent(this, name, data) }
        } else {
            null
        }
        super.setAppEventListener(wrappedListener)
    }

    override fun toString(): String {
        val adResponseInfo = adResponseInfo ?: nativeAdResponse?.adResponseInfo
        // identityHashCode tells apart instances that share an adId.
        return "BannerAdViewWrapper{${System.identityHashCode(this)}} [$adId] ${adResponseInfo?.adType} (${adResponseInfo?.creativeId})"
    }

    /** Lets go of the ad's views, then tells [onRelease]. */
    override fun releaseAd() {
        super.releaseAd()
        onRelease?.invoke(this)
    }

    companion object {
        /** Whether the Xandr SDK has started; a batch loads at once only then. */
        val isInitialized: Boolean get() = XandrAd.isInitialised()

        /**
         * Walks the tree depth first and calls lambda on every child before its parent, so the
         * given view comes last.
         */
        fun forEachView(view: View, lambda: (View) -> Unit) {
            if (view is ViewGroup) {
                val childCount = view.childCount
                var i = 0
                while (i < childCount) {
                    forEachView(view.getChildAt(i), lambda)
                    i++
                }
            }
            lambda.invoke(view)
        }
    }

    var viewClickListener: Function1<Any?, Unit>? = null
    var nativeAdResponse: NativeAdResponse? = null
    var adExpiredListener: Function0<Unit>? = null
    var shouldDestroy: Boolean = false
    var onRelease: ((BannerAdViewWrapper) -> Unit)? = null
    /**
     * Starts at NotYetLoaded; loadLazyAd changes it to Loading or Failed.
     */
    private val statusFlow: MutableStateFlow<AdViewStatus> = MutableStateFlow(AdViewStatus.NotYetLoaded)
    /**
     * Used here only as a tag in log lines and in toString.
     */
    var adId: String = ""
}
