package app.screens3

import app.navigation2.NavResultHandler
import app.util.UiHelpers

/**
 * One class serves two back behaviours, chosen by index.
 */
class ResultBackAction(
    val resultBackNavigator: NavResultHandler,
    val index: Int,
) : Function0<Unit> {

    override fun invoke() {
        // Any index other than zero takes the navigate path.
        when (index) {
            0 -> UiHelpers.handleDeepLink(resultBackNavigator)
            else -> UiHelpers.navigateWithDeepLink(resultBackNavigator, false)
        }
    }
}
