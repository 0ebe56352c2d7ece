package app.facsimile2

import app.nav3.NavigationActions

/**
 * Builds a suspend block that collects the view model's events, passing position and enabled on to
 * the collector.
 */
fun PaperNavigationCoroutine(
    viewModel: FacsimileViewModel,
    navigator: NavigationActions,
    position: Int,
    enabled: Boolean
): suspend qg.F_2.() -> Unit = {
    // Collects the view model's events until the coroutine is cancelled
    viewModel.events.a(NavigationEventCollector(viewModel, navigator, position, enabled, 0))
}
