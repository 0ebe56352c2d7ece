/*
 * Starts login or registration for the promo screen and wires the result callbacks. An action of 0
 * logs in; any other value starts the registration flow.
 */
package app.login.promo

import app.auth2.AuthFlow
import app.auth2.login
import app.nav3.NavigationActions

class AuthStateAction(
    private val action: Int, private val viewModel: LoginPromoViewModel,
    private val authenticationState: AuthFlow, private val navigator: NavigationActions
) : () -> Unit {

    override fun invoke(): Unit =
        when (action) {
            0 -> {
                // Sets the busy flag before the call, so the screen shows progress at once;
                // PromoEventHandler clears it on failure.
                viewModel.uiState = viewModel.uiState.copy(isAuthenticating = true)
                // On success, NavigateBackAction with 1 takes its non-zero branch, clearing caches
                // before the redirect check.
                authenticationState.login(
                    onSuccess = NavigateBackAction(
                        action = 1, viewModel, navigator
                    ), onFailure = PromoEventHandler(action = 0, viewModel)
                )
            }

            else -> {
                viewModel.uiState = viewModel.uiState.copy(isRegistering = true)
                // Success uses action 2, which takes the same cache-clearing branch as 1; failure
                // resets isRegistering instead.
                authenticationState.startFlow(
                    onSuccess = NavigateBackAction(
                        action = 2, viewModel,
                        navigator
                    ), onFailure = PromoEventHandler(action = 1, viewModel = viewModel)
                )
            }
        }
}
