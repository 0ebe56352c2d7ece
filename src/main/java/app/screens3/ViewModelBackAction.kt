/*
 * Back callback that sends NavigateBack to the payment view model and then hands the result
 * navigator to UiHelpers.handleDeepLink. Both index branches run the same two steps in the same
 * order.
 */
package app.screens3

import app.navigation2.NavResultHandler
import app.util.UiHelpers
import feed.model.NavigateBack

class ViewModelBackAction(
    val viewModel: PaymentViewModel,
    val resultBackNavigator: NavResultHandler,
    val index: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (index) {
            0 -> {
                viewModel.onEvent(NavigateBack)
                UiHelpers.handleDeepLink(resultBackNavigator)
            }
            else -> {
                viewModel.onEvent(NavigateBack)
                UiHelpers.handleDeepLink(resultBackNavigator)
            }
        }
    }
}
