package app.article

import android.content.Context
import android.webkit.WebSettings
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.events.PlayerEvent
import app.solratix.InkWebChromeClient
import app.solratix.InkWebView
import app.solratix.InkWebViewBridge
import app.solratix.WebViewState
import app.solratix.attachBridge
import app.ui.bridge.BridgeEventHandler
import app.ui.bridge.BridgeRequestHandler
import app.web.WebContent
import app.web.WebViewNavigator
import app.web.rememberWebViewNavigator
import feed.model.WebArticle
import webclient.UrlRouter
import webclient.UrlRoutingWebViewClient
import java.lang.ref.WeakReference

/**
 * One article page: its url in the article web view, with the page's bridge (`AndroidSolraTix`)
 * whose events go to [onWebBridgeEvent]; links the page opens go to [onAttemptLoadExternally]
 * first. A progress bar shows while the page loads. The web view, its state, navigator and bridge
 * are held in [cacheRef].
 */
@Composable
fun ArticleContent(
    article: WebArticle,
    cacheRef: ArticleCacheRef,
    onWebBridgeEvent: (InkWebViewBridge, WebArticle, PlayerEvent) -> Boolean,
    onAttemptLoadExternally: UrlRouter,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    val bridge = remember(article) { InkWebViewBridge(scope) }
    val state = remember(article) { WebViewState(WebContent.Url(article.url), scope, article.url, true) }
    val navigator = rememberWebViewNavigator(scope)
    // The events go to the latest handler, built on the screen's current state.
    val onEvent by rememberUpdatedState(onWebBridgeEvent)
    LaunchedEffect(bridge) {
        ArticleCollectLambda(bridge) { onEvent(bridge, article, it as PlayerEvent) }(this)
    }
    // The page's consent edits and session token requests go to the message handler, unless the screen's handler takes them.
    BridgeEventHandler(bridge) { b, event -> onWebBridgeEvent(b, article, event) }
    BridgeRequestHandler(bridge) { b, event -> onWebBridgeEvent(b, article, event) }
    Box(modifier) {
        AndroidView(
            factory = { context ->
                createArticleWebView(context, state, navigator, bridge, onAttemptLoadExternally).also {
                    cacheRef.webView = it
                    cacheRef.state = state
                    cacheRef.navigator = navigator
                    cacheRef.bridge = bridge
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
        if (state.isLoading) {
            LinearProgressIndicator(progress = { state.progress }, modifier = Modifier.fillMaxWidth())
        }
    }
}

private fun createArticleWebView(
    context: Context,
    state: WebViewState,
    navigator: WebViewNavigator,
    bridge: InkWebViewBridge,
    onAttemptLoadExternally: UrlRouter,
): InkWebView = InkWebView(context, WebSettings.LOAD_DEFAULT, "", false).apply {
    this.state = state
    webViewClient = UrlRoutingWebViewClient({}, onAttemptLoadExternally, {}, {}).also {
        it.state = state
        it.navigator = navigator
    }
    webChromeClient = InkWebChromeClient().also {
        it.state = state
        it.context = context
    }
    attachBridge(bridge)
    state.webViewRef.value = WeakReference(this)
    state.url?.let(::loadUrl)
}
