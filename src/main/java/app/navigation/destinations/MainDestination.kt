package app.navigation.destinations

/**
 * The app's root navigation graph (`app.nav3.NewsfeedRouteDefinition`, the home screen's nav host
 * graph): popping up to its route clears the back stack down to the root.
 */
object MainDestination {
    const val route: String = "newsfeed_route"
}
