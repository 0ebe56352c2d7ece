package app.article

import android.content.Context
import android.webkit.WebSettings
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import app.audio.AudioPlayer
import app.player.session.PlaybackSession
import player.VideoController
import app.events.SafeAreaInsets
import ads.compose.FullScreenMode
import app.miniplayer.ViewEmitter
import app.miniplayer.ViewProvider
import app.nav3.SystemUiState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.map
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.events.InitialDataRequest
import app.events.PlayerEvent
import app.solratix.InkWebChromeClient
import app.solratix.InkWebView
import app.solratix.InkWebViewBridge
import app.solratix.ScaleOrResetAction
import app.solratix.WebViewState
import app.solratix.attachBridge
import app.solratix.setupBridge
import app.ui2.ListRenderer
import app.ui.bridge.BridgeEventHandler
import app.ui.bridge.BridgeRequestHandler
import app.web.WebContent
import app.web.WebViewNavigator
import app.web.rememberWebViewNavigator
import feed.model.WebArticle
import webclient.UrlRouter
import webclient.UrlRoutingWebViewClient
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * One article page: its url in the article web view, with the page's bridge (`AndroidSolraTix`)
 * whose events go to [onWebBridgeEvent]; links the page opens go to [onAttemptLoadExternally]
 * first. A progress bar shows while the page loads. The web view, its state, navigator and bridge
 * are held in [cacheRef]. The page's text zoom follows [contentFontScale] (the text size setting;
 * null: the device's font scale). While the page is the pager's current one ([isSelected]) and the
 * screen resumed, the page gets the players' state ([audioPlayer], [videoController],
 * [playbackSession]) as their mini player events. Its fullscreen video shows through [systemUiState].
 */
@Composable
fun ArticleContent(
    article: WebArticle,
    cacheRef: ArticleCacheRef,
    onWebBridgeEvent: (InkWebViewBridge, WebArticle, PlayerEvent) -> Boolean,
    onAttemptLoadExternally: UrlRouter,
    modifier: Modifier = Modifier,
    isDark: Boolean = false,
    contentFontScale: Float? = null,
    isSelected: Boolean = true,
    audioPlayer: AudioPlayer? = null,
    videoController: VideoController? = null,
    playbackSession: PlaybackSession? = null,
    systemUiState: SystemUiState? = null,
) {
    val scope = rememberCoroutineScope()
    val bridge = remember(article) { InkWebViewBridge(scope) }
    val state = remember(article) { WebViewState(WebContent.Url(article.url), scope, article.url, true) }
    val navigator = rememberWebViewNavigator(scope)
    // The events go to the latest handler, built on the screen's current state; the page's
    // readyToReceiveEvents marks it ready.
    val onEvent = rememberUpdatedState(onWebBridgeEvent)
    val pageReady = remember(bridge) { mutableStateOf(false) }
    val handler = remember(bridge) { ListRenderer(article, pageReady, onEvent, 1) }
    // The ready page gets the app's colour scheme and the screen's safe-area insets (in dp).
    val density = LocalDensity.current
    val safeArea = WindowInsets.safeDrawing
    val layoutDirection = LocalLayoutDirection.current
    val dark = rememberUpdatedState(isDark)
    LaunchedEffect(bridge) {
        ArticleCollectLambda(bridge) {
            handler(bridge, it)
            if (it is InitialDataRequest) {
                runBlock(ColorSchemeCoroutine(state, bridge, dark.value, null))
                runBlock(WebViewCommandCoroutine(state, bridge, {
                    fun dp(px: Int) = (px / density.density).toInt()
                    SafeAreaInsets(dp(safeArea.getTop(density)), dp(safeArea.getBottom(density)),
                        dp(safeArea.getLeft(density, layoutDirection)), dp(safeArea.getRight(density, layoutDirection)))
                }, null))
            }
        }(this)
    }
    // A composed page is a visible one; only the selected page follows the players.
    val owner = LocalLifecycleOwner.current
    LaunchedEffect(bridge, isSelected) {
        audioPlayer?.let { launch { ResumedStoreSyncCollector(true, isSelected, owner, it, bridge).collect() } }
        videoController?.let { launch { ResumedProductCollector(true, isSelected, owner, it, bridge).collect() } }
        playbackSession?.let { launch { ResumedEventCollector(true, isSelected, owner, it, bridge).collect() } }
    }
    // The page's fullscreen view (its chrome client's custom view) goes to the system UI state.
    val onFullScreenView = rememberUpdatedState<(FullScreenMode?) -> Unit> { systemUiState?.updateSystemBars(it) }
    LaunchedEffect(state) { snapshotFlow(ViewProvider(state, 0)).collect(ViewEmitter(onFullScreenView, 1)) }
    // The page's file field (its chrome client keeps the callback) opens the system's chooser; the file picked, or none, answers the page.
    val chooser = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { state.onFileChosen(it) }
    LaunchedEffect(state) { snapshotFlow { state.filePathCallback.value }.collect { if (it != null) chooser.launch("*/*") } }
    val webView = remember(article) { mutableStateOf<InkWebView?>(null) }
    val fontScale = rememberUpdatedState(contentFontScale ?: density.fontScale)
    LaunchedEffect(webView) {
        snapshotFlow { webView.value to fontScale.value }.map { it.second }.collect(ScaleOrResetAction(webView, 0))
    }
    // The page's consent edits and session token requests go to the message handler, unless the screen's handler takes them.
    BridgeEventHandler(bridge) { b, event -> onWebBridgeEvent(b, article, event) }
    BridgeRequestHandler(bridge) { b, event -> onWebBridgeEvent(b, article, event) }
    Box(modifier) {
        AndroidView(
            factory = { context ->
                createArticleWebView(context, state, navigator, bridge, onAttemptLoadExternally).also {
                    cacheRef.webView = it
                    webView.value = it
                    cacheRef.state = state
                    cacheRef.navigator = navigator
                    cacheRef.bridge = bridge
                    scope.launch { setupBridge(bridge, it) }
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
        if (state.isLoading) {
            LinearProgressIndicator(progress = { state.progress }, modifier = Modifier.fillMaxWidth())
        }
    }
}

/** Runs one of the article's compiled suspend blocks (a (scope, continuation) lambda) in [this] scope. */
@Suppress("UNCHECKED_CAST")
private suspend fun CoroutineScope.runBlock(block: Function2<Any?, Any?, Any?>) = (block as suspend CoroutineScope.() -> Unit)(this)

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
