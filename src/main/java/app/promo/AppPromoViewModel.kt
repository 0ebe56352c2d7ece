package app.promo

import ads.compose.ContentViewModel
import app.article4.Reducer
import app.connectivity.NetworkChecker
import app.find.Router
import app.navigation.NavigationHandler

/**
 * The app promo screen's view model (the view-model graph's first binding): the promo page's url
 * from the screen's arguments, with the connection, the event tracker and the router the graph
 * hands each screen.
 */
class AppPromoViewModel(
    navArgs: AppPromoNavArgs,
    connectionStatusProvider: NetworkChecker,
    eventTracker: Reducer,
    val navigationHandler: NavigationHandler?,
    router: Router,
) : ContentViewModel(connectionStatusProvider = connectionStatusProvider, router = router, eventTracker = eventTracker) {

    /** The promo page the screen's web view loads. */
    val url: String = navArgs.url
}
