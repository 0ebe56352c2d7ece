/*
 * Acts on the view held by an IframeContentRef, chosen by variant; the argument is never read.
 * Variant 0 returns an IframeDisposableEffect for the ref. The other variants stop parent views
 * from intercepting touches on the held view and return Unit.
 */
package app.feed

import android.view.ViewGroup
import ads.banner.BannerAdViewWrapper
import app.solratix.InkWebView
import app.layout.IframeContentRef

// Disposes the iframe content or stops parent views from intercepting touches, selected by [variant].
class IframeTouchLambda(
    private val ingressIframeContentRef: IframeContentRef,
    private val variant: Int
) : (Any?) -> Any {

    override fun invoke(argument: Any?): Any {
        when (variant) {
            0 -> {
                return IframeDisposableEffect(0, ingressIframeContentRef)
            }
            1 -> {
                // Variant 1, variant 2 and every other variant differ only in the cast type; if
                // the ref holds null, nothing happens.
                val bannerAdViewWrapper = ingressIframeContentRef.value as BannerAdViewWrapper?
                bannerAdViewWrapper?.requestDisallowInterceptTouchEvent(true)
                return Unit
            }
            2 -> {
                val inkWebView = ingressIframeContentRef.value as InkWebView?
                inkWebView?.requestDisallowInterceptTouchEvent(true)
                return Unit
            }
            else -> {
                val view = ingressIframeContentRef.value as ViewGroup?
                view?.requestDisallowInterceptTouchEvent(true)
                return Unit
            }
        }
    }
}
