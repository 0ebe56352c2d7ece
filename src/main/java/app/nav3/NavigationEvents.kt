package app.nav3

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The snackbar controller that the navigation host hands to its screens as a destination
 * dependency: a screen shows a short message at the bottom of the home screen through it.
 */
class NavigationEvents(
    val snackbarHostState: SnackbarHostState,
    private val scope: CoroutineScope,
) {
    fun showSnackbar(message: String) {
        scope.launch { snackbarHostState.showSnackbar(message) }
    }
}
