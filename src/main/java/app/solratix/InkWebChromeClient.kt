/*
 * Forwards WebView chrome callbacks into a WebViewStateBase. Progress, title and icon reach any
 * state. Alert text, the fullscreen view and the file chooser callback are stored only for a
 * WebViewState. state and context are lateinit and must be assigned before callbacks arrive. The
 * fullscreen view and its callback are held weakly and are cleared on every show and hide.
 */
package app.solratix

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import logging.LogTag
import java.lang.ref.WeakReference

class InkWebChromeClient : WebChromeClient() {
    lateinit var state: WebViewStateBase
    lateinit var context: Context
    var customView: WeakReference<View>? = null
    var customViewCallback: WeakReference<CustomViewCallback?>? = null

    /**
     * Clears the state's view only while the weak view is still alive. It notifies the player
     * whenever a callback reference exists, and calls nothing if that callback was already
     * collected.
     */
    fun clearCustomViewRefs() {
        if (customView?.get() != null) {
            LogTag.debug("InkWebView", "clearCustomViewRefs - reset fullscreen view")
            if (state is WebViewState) {
                (state as WebViewState).customView.value = null
            }
            customView?.clear()
        }
        if (customViewCallback != null) {
            LogTag.debug("InkWebView", "clearCustomViewRefs - invoke view callback")
            customViewCallback?.get()?.onCustomViewHidden()
            customViewCallback?.clear()
        }
    }

    override fun getDefaultVideoPoster(): Bitmap? {
        // If decoding fails or context is still unassigned, the result is null instead of an
        // exception.
        return runCatching {
            BitmapFactory.decodeResource(context.resources, android.R.drawable.ic_media_play)
        }.getOrNull()
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        val transport = resultMsg?.obj
        // With no transport, no window is made. The link from the last hit test opens externally
        // only if its scheme is http or https, in any case, and false is returned.
        if (transport !is WebView.WebViewTransport) {
            val href = view.hitTestResult.extra
            if (href != null) {
                val url = Uri.parse(href)
                val scheme = url?.scheme?.lowercase()
                if (url != null && (scheme == "http" || scheme == "https")) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, url)
                    view.context.startActivity(browserIntent)
                }
            }

            return false
        }

        // The pop-up uses this client's context rather than the requesting view's. Sending the
        // message hands the new view back to the caller.
        val newWebView = WebView(this.context)
        newWebView.webViewClient = UrlOpeningWebViewClient()
        transport.webView = newWebView
        resultMsg?.sendToTarget()
        return true
    }

    override fun onHideCustomView() {
        LogTag.debug("InkWebView", "onHideCustomView")
        clearCustomViewRefs()
        super.onHideCustomView()
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        //null-safe but if we were passed a null or empty value don't update the state to prevent recomposing
        if (state is WebViewState) {
            val text = message ?: ""
            if (text.length > 0) {
                (state as WebViewState).alertMessage.value = text
            }
        }
        // The alert is confirmed at once and true is returned, so no platform dialog is shown.
        result?.confirm()
        return true
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Once the state is Finished, later progress is ignored. Otherwise 45 becomes
        // Loading(0.45f), because 100.toFloat() makes the division floating-point.
        if (state.loadingState is PageState.Finished) {
            // Do not replace an existing Finished state with Loading.
            return
        }
        val loadState = PageState.Loading(newProgress / 100.toFloat())
        state.loadingState = loadState
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        super.onReceivedIcon(view, icon)
        state.pageIcon = icon
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        state.pageTitle = title
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        LogTag.debug("InkWebView", "onShowCustomView")
        // Any earlier fullscreen view is released first. A null view still clears the old one but
        // stores nothing.
        clearCustomViewRefs()
        if (view != null) {
            customView = WeakReference(view)
            customViewCallback = WeakReference(callback)
            if (state is WebViewState) {
                (state as WebViewState).customView.value = view
            }
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean {
        if (state is WebViewState) {
            (state as WebViewState).filePathCallback.run {
                // A pending chooser callback is answered with null before being replaced, so it is
                // not left waiting.
                value?.onReceiveValue(null)
                value = filePathCallback
            }
        }
        return true
    }
}
