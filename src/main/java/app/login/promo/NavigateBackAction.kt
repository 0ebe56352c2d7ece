/*
 * Runs after a successful login or registration and ends with the front-page redirect check.
 * Action 0 first reports the promo as dismissed; any other value first clears caches.
 */
package app.login.promo

import app.nav3.NavigationActions

class NavigateBackAction(
    private val action: Int, private val viewModel: LoginPromoViewModel,
    private val navigator: NavigationActions
) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> {
                viewModel.trackClose()
                navigator.checkFrontPageRedirect()
            }

            else -> {
                viewModel.clearCacheUseCase.clearCaches()
                navigator.checkFrontPageRedirect()
            }
        }
    }
}
