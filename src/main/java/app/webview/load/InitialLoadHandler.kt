/*
 * Subscribes to reload events from the flow that reloadEvents builds on each run call and hands
 * them to a ReloadEventCollector with the web view state and navigator. conflate keeps only the
 * newest event while the collector is still busy.
 */
package app.webview.load

import app.solratix.WebViewState
import app.web.WebViewNavigator
import logging.AppLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate

class InitialLoadHandler(
    private val reloadEvents: () -> Flow<Any>,
    private val webViewState: WebViewState,
    private val navigator: WebViewNavigator
) {
    suspend fun run() {
        AppLogger.log("%s", "InitialLoadMessageHandler - Subscribe to reload events")
        reloadEvents()
            .conflate()
            .collect(ReloadEventCollector(webViewState, navigator))
    }
}
