/*
 * Mirrors WebView loading callbacks into a shared WebViewStateBase and back/forward availability
 * into a WebViewNavigator. When a page starts, the client resets progress, errors, title and icon
 * and records the URL. When it finishes, the client marks the page Finished and, for a
 * WebViewState, clears isLoading. History updates and page finishes re-read the navigation flags
 * from the view.
 */
package app.solratix

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.web.WebViewNavigator

open class InkWebViewClient(): WebViewClient() {

    /**
     * Both lateinit fields must be assigned before the view fires its first callback, or access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var state: WebViewStateBase
    lateinit var navigator: WebViewNavigator

    fun markPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        state.loadingState = PageState.Finished
    }

    fun markPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        state.loadingState = PageState.Loading(0.0f)
        // Clearing here keeps the list limited to errors of the page now loading.
        state.errorsForCurrentRequest.clear()
        state.pageTitle = null
        state.pageIcon = null
        state.lastLoadedUrl = url
    }

    override fun doUpdateVisitedHistory(
        view: WebView,
        url: String?,
        isReload: Boolean
    ) {
        super.doUpdateVisitedHistory(view, url, isReload)
        navigator.canGoBack = view.canGoBack()
        navigator.canGoForward = view.canGoForward()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        markPageFinished(view, url)
        (state as? WebViewState)?.isLoading = false
        navigator.canGoBack = view.canGoBack()
        navigator.canGoForward = view.canGoForward()
    }

    final override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        markPageStarted(view, url, favicon)
        // Navigation stays off while a page loads; doUpdateVisitedHistory or onPageFinished
        // restores it from the view.
        navigator.canGoBack = false
        navigator.canGoForward = false
    }

    final override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Errors that arrive as null are dropped; a null request is stored as given.
        if (error != null) {
            state.errorsForCurrentRequest.add(WebViewError(request, error))
        }
    }
}
