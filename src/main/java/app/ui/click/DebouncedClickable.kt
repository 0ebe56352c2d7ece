package app.ui.click

import android.os.SystemClock
import androidx.compose.foundation.clickable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** A click handler that drops the clicks coming within [intervalMs] of the last one it took. */
fun Modifier.debouncedClickable(intervalMs: Long, onClick: () -> Unit): Modifier = composed {
    val lastClick = remember { mutableLongStateOf(-intervalMs) }
    clickable {
        val now = SystemClock.uptimeMillis()
        if (now - lastClick.longValue >= intervalMs) {
            lastClick.longValue = now
            onClick()
        }
    }
}
