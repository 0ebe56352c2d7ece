package app.ui.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.compose.LifecycleResumeEffect

/** Calls [onResume] each time the screen resumes after a pause (the app back from the background); the resume that first shows it is none. */
@Composable
fun OnScreenResumed(onResume: () -> Unit) {
    val current = rememberUpdatedState(onResume)
    val paused = remember { booleanArrayOf(false) }
    LifecycleResumeEffect(Unit) {
        if (paused[0]) current.value()
        onPauseOrDispose { paused[0] = true }
    }
}
