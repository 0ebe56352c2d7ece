/*
 * Routes navigation events until cancelled: markers open as routes, and authentication failures
 * refresh the router.
 */
package app.home

internal suspend fun HomeViewModel.ObserveNavigationContinuation() {
    appDistributionWrapper.navigation.collect { event ->
        when (event) {
            is ObserveNavigation.OpenMarker -> setRoute(event.marker)
            is ObserveNavigation.AuthFailed -> refreshRouter()
        }
    }
}
