/*
 * Web view client that passes visited-history and finished-page urls to callbacks, skipping null
 * or empty ones, and asks the router whether to take over each navigation. The router gets three
 * seconds while the calling thread blocks; a timeout or any failure lets the web view load the url
 * itself.
 */
package webclient

import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.solratix.InkWebViewClient
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * Extension of [InkWebViewClient] that lets [urlRouter] handle url loading, leaving it to the webview
 * when the router doesn't resolve the url in time.
 */
internal class UrlRoutingWebViewClient(
    private val onNavigationStarted: () -> Unit,
    private val urlRouter: UrlRouter,
    private val onHistoryUpdated: (String) -> Unit,
    private val onPageFinishedHandler: (String) -> Unit,
) : InkWebViewClient() {

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        url
            ?.takeIf { it.isNotEmpty() }
            ?.let(onHistoryUpdated)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        url
            ?.takeIf { it.isNotEmpty() }
            ?.let(onPageFinishedHandler)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Called for every request, even one without a url.
        onNavigationStarted()
        // A router result of true means the router handled the url; false, a thrown error or the
        // timeout all give false, and only a missing or empty url falls back to the base class.
        return request?.url?.toString()
            ?.takeIf { it.isNotEmpty() }
            ?.let { url ->
                runCatching {
                    runBlocking {
                        withTimeout(3000) {
                            urlRouter(url)
                        }
                    }
                }.onFailure {
                    logTag.d(message = "Router didn't resolve url within set timeout, allow webview to handle: $url")
                }.getOrDefault(false)
            }
            ?: super.shouldOverrideUrlLoading(view, request)
    }
}
