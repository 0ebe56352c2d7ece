/*
 * Handles a failed login or registration. Action 0 clears isAuthenticating and any other value
 * clears isRegistering; both then append the error's message text.
 */
package app.login.promo

import app.auth2.ErrorType

class PromoEventHandler(private val action: Int, private val viewModel: LoginPromoViewModel) :
    (ErrorType) -> Unit {

    override fun invoke(error: ErrorType): Unit =
        when (action) {
            0 -> {
                viewModel.uiState = viewModel.uiState.copy(isAuthenticating = false)
                viewModel.addUserMessage(error)
            }

            else -> {
                viewModel.uiState = viewModel.uiState.copy(isRegistering = false)
                viewModel.addUserMessage(error)
            }
        }
}
