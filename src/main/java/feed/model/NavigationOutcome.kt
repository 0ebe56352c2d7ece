package feed.model

/**
 * Where a handled deeplink took the user: nowhere (it did not resolve), out of the app (a browser
 * or another app), or to a screen of this app.
 */
enum class NavigationOutcome {
    None,
    External,
    InApp,
}
