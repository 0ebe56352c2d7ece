package app.home

/** How often the app has been launched and whether this is its first launch, as the nav host set-up stores it. */
data class AppLaunchState(val launchCount: Int, val isFirstLaunch: Boolean)
