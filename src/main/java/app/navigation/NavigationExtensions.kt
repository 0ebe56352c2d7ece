package app.navigation

import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import com.ramcosta.composedestinations.spec.Direction

/** Navigates to [direction] with the navigation options that [configure] sets. */
fun NavController.navigateToDestination(direction: Direction, configure: (NavOptionsBuilder) -> Any?) {
    navigate(direction.route) { configure(this) }
}

/** Navigates to the plain [route] with the navigation options that [configure] sets. */
fun NavController.navigateWithConfig(configure: (NavOptionsBuilder) -> Any?, route: String) {
    navigate(route) { configure(this) }
}

/** Options that open a screen once: a copy already on top is not stacked again. */
val SingleTop: (NavOptionsBuilder) -> Unit = { it.launchSingleTop = true }
