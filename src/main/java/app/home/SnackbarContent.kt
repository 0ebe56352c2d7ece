/*
 * Builds the home screen's snackbar content, picking its padding by whether bottom padding is
 * asked for and the audio player shows.
 */
package app.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import messages.snackbarPosition
import modifiers.defaultSnackbarPadding
import snackbar.AppSnackbar

internal fun snackbarContent(
    hasBottomPadding: Boolean,
    homeAppState: HomeAppState,
    contentPadding: State<PaddingValues>,
): @Composable (SnackbarData) -> Unit = { snackbarData ->
    val modifier = if (!hasBottomPadding && !homeAppState.audioPlayer.isVisible.value) {
        // Used only when there is no bottom padding and the audio player is hidden.
        Modifier.defaultSnackbarPadding()
    } else {
        // Otherwise the snackbar keeps clear of them with the content padding's current value.
        Modifier.snackbarPosition().padding(contentPadding.value)
    }
    AppSnackbar(snackbarData, modifier, false)
}
