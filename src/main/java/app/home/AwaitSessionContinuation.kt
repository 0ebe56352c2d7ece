/*
 * Collects router states until cancelled and mirrors them into the home UI state. Pending states
 * change nothing. A loaded router ends loading, applies its start route and checks for a review
 * request, and an error flags the UI.
 */
package app.home

internal suspend fun HomeViewModel.AwaitSessionContinuation() {
    router.routesFlow.collect { routerState ->
        when (routerState) {
            HomeRouter.WaitingForSession,
            HomeRouter.InitializingSession,
            HomeRouter.PreInitializing -> Unit
            is HomeRouter.Loaded -> {
                val startRoute = routerState.initialRoute.value
                setUiState {
                    // Destinations already shown are kept; only an empty list takes the route's
                    // cached ones.
                    if (uiState.navigationDestinations.isEmpty()) {
                        copy(navigationDestinations = startRoute.sectionCache.navigationDestinations, isLoading = false)
                    } else {
                        copy(isLoading = false)
                    }
                }
                setRoute(startRoute)
                checkReviewRequest()
            }
            HomeRouter.Error -> setUiState { copy(hasError = true) }
        }
    }
}
