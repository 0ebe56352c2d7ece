/*
 * Builds the routing web client from the caller's navigation and routing hooks, sending history
 * and page-finished urls to the menu event tracker.
 */
package webclient

import app.ui.menu.MenuEventTracker

/**
 * Factory for creating [UrlRoutingWebViewClient]
 */
internal object WebClientFactory {
    fun create(
        onNavigationStarted: () -> Unit,
        onAttemptLoadExternally: UrlRouter,
    ): UrlRoutingWebViewClient = UrlRoutingWebViewClient(
        onNavigationStarted = onNavigationStarted,
        urlRouter = onAttemptLoadExternally,
        onHistoryUpdated = MenuEventTracker::onInkUrlUpdated,
        onPageFinishedHandler = MenuEventTracker::onInkPageFinishedLoading,
    )
}
