package app.dispatch

import androidx.compose.foundation.MutatePriority
import kotlinx.coroutines.CoroutineScope

// Runs the drag step on the controller's scrollable with user-input priority.
class UserInputDragCoroutine(
    @JvmField val controller: DragController,
    @JvmField val time: Long,
) : suspend (CoroutineScope) -> Unit {

    /**
     * User-input priority lets this drag take over from lower-priority scrolling on the same
     * scrollable.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        val scrollable = controller.scrollable
        scrollable.scroll(MutatePriority.UserInput, UserInputDragStep(controller, time, null))
    }
}
