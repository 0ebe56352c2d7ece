package app.promo2

import androidx.compose.runtime.mutableStateOf
import app.article4.Reducer
import app.browser.BrowserLauncher
import app.navigation.NavigationHandler
import app.viewmodel.BoundViewModel

/**
 * Holds the UI state of the instant app promo screen, built from its navigation arguments.
 */
internal class InstantAppPromoViewModel(
	navArgs: InstantAppPromoScreenNavArgs,
	eventTracker: Reducer,
	navigationHandler: NavigationHandler?,
	private val actions: BrowserLauncher,
) : BoundViewModel(eventTracker, navigationHandler) {

	/**
	 * Compose state seeded once from the navigation arguments, so composables reading it recompose
	 * when a new state is assigned.
	 */
	val uiState = mutableStateOf(InstantAppPromoScreenUiState(promoType = navArgs.promoType))
}
