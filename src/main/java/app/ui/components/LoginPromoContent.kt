/*
 * Draws the login promo from the view model's state, handing each button an action object that
 * holds the model, auth flow and navigation actions, so a click's work happens in those objects.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.auth2.rememberAuthFlow
import app.login.promo.AuthStateAction
import app.login.promo.LoginPromoViewModel
import app.login.promo.NavigateBackAction
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import fi.fenravo.ink.R

/**
 * The login promo: register and log in buttons on the screen's AuthFlow (each disabled while a
 * flow runs), a close that tracks the dismissal, and the view model's messages as snackbars.
 */
@Composable
fun LoginPromoContent(navigationActions: NavigationActions, navigationEvents: NavigationEvents, viewModel: LoginPromoViewModel?) {
    // A passed view model is used as is; only when it is null does Hilt supply one from the
    // current ViewModelStoreOwner.
    val model = viewModel ?: hiltViewModel<LoginPromoViewModel>()
    val authFlow = rememberAuthFlow()
    val state = model.uiState
    navigationEvents.ShowMessages(state.userMessages)
    // Both buttons are enabled only when neither flag is set; either one being true disables both
    // until it clears.
    val idle = !state.isAuthenticating && !state.isRegistering
    Column(
        Modifier.fillMaxSize().padding(24.dp).testTag("login_promo"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The first argument, 1 here and 0 on the login button, is all that tells the two
            // actions apart.
            Button(onClick = AuthStateAction(1, model, authFlow, navigationActions), Modifier.weight(1f), enabled = idle) {
                Text(stringResource(R.string.register_button_label))
            }
            OutlinedButton(onClick = AuthStateAction(0, model, authFlow, navigationActions), enabled = idle) {
                Text(stringResource(R.string.login_button_label))
            }
        }
        // The close button is not tied to idle, so it stays usable while a flow runs.
        TextButton(onClick = NavigateBackAction(0, model, navigationActions)) {
            Text(stringResource(R.string.instant_app_promo_close))
        }
    }
}
