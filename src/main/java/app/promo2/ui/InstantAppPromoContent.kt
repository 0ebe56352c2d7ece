package app.promo2.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.nav3.NavigationActions
import app.promo2.InstantAppPromoViewModel
import feed.model.InstantAppPromoType
import fi.fenravo.ink.R

/**
 * The instant app's promo of a feature only the installed app has (its view model's promo type):
 * what the feature is and that the full app has it, with a button that leaves the screen.
 */
@Composable
internal fun InstantAppPromoContent(navigationActions: NavigationActions, viewModel: InstantAppPromoViewModel?) {
    val model = viewModel ?: hiltViewModel<InstantAppPromoViewModel>()
    val feature = when (model.uiState.value.promoType) {
        InstantAppPromoType.SavedAssets -> R.string.instant_app_promo_saved_assets
    }
    Column(
        Modifier.fillMaxSize().padding(24.dp).testTag("instant_app_promo"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(feature), style = MaterialTheme.typography.titleLarge)
        Text(stringResource(R.string.instant_app_promo_body), Modifier.padding(vertical = 16.dp))
        TextButton(onClick = { navigationActions.navController.popBackStack() }) {
            Text(stringResource(R.string.instant_app_promo_close))
        }
    }
}
