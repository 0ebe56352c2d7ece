package app.screens

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import app.ui3.ComponentKeys

// Lets focus leave a list item only towards the bars that are part of the focus order.
internal class NotificationHistoryLambda(
    private val captured: List<String>,
) : (FocusProperties) -> Unit {
    override operator fun invoke(scope: FocusProperties) {
        val bottomBar = ComponentKeys.bottomBar
        // Bars missing from the captured focus order are skipped; FocusRequester.Default keeps the
        // normal focus search for that direction.
        scope.down = if (captured.contains(bottomBar.screenTag)) bottomBar.requester else FocusRequester.Default
        val topBar = ComponentKeys.topBar
        scope.up = if (captured.contains(topBar.screenTag)) topBar.requester else FocusRequester.Default
    }
}
