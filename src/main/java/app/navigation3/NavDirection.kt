package app.navigation3

/**
 * Where a navigation goes: the route, with its arguments filled in, that the nav controller opens.
 */
interface NavDirection {
    val route: String
}
