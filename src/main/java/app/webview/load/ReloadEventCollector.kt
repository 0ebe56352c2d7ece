package app.webview.load

import app.solratix.WebViewState
import app.web.WebViewNavigator
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import logging.AppLogger

/** Reloads the state's web view for each reload event, on the navigator's (the screen's) scope. */
class ReloadEventCollector(
    private val webViewState: WebViewState,
    private val navigator: WebViewNavigator,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        AppLogger.log("%s", "InitialLoadMessageHandler - reload event $value")
        navigator.coroutineScope.launch { webViewState.webViewRef.value.get()?.reload() }
    }
}
