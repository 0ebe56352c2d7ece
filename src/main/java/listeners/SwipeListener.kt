package listeners

/**
 * What the article swipe tracker is handed with its reducer: the per-view-model object the graph makes
 * anew for each view model (AppComponent2.createApiClient in ScreenProvider), which FontsScaleViewModel
 * and the promo view models take as [app.navigation.NavigationHandler].
 */
typealias SwipeListener = app.navigation.NavigationHandler
