package confirmation

import androidx.compose.runtime.mutableStateOf

/**
 * A pending confirmation: the uuid that waits for the user's answer and which of its two dialogs
 * is shown.
 */
class ListenerTask {
    var pendingUuid: String? = null
    val dialogVisible = mutableStateOf(false)
    val alternateDialogVisible = mutableStateOf(false)

    /** Forgets the pending uuid and hides both dialogs. */
    fun reset() {
        pendingUuid = null
        dialogVisible.value = false
        alternateDialogVisible.value = false
    }
}
