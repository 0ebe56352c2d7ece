package app.nav3

import ads.compose.TextResource
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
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

    /**
     * A screen's queued [messages] (newest last), as the settings and the article show theirs: each one queued shows
     * as a snackbar.
     */
    @Composable
    fun ShowMessages(messages: List<TextResource>) {
        val context = LocalContext.current
        // On first composition only the newest shows; later, each one added since the last run.
        val shown = remember { messages.dropLast(1).toMutableList() }
        LaunchedEffect(messages) {
            val previous = shown.toMutableList()
            messages.filterNot { previous.remove(it) }.forEach { showSnackbar(it.resolve(context)) }
            shown.clear()
            shown.addAll(messages)
        }
    }
}
