/*
 * Holds drag state made of three Animatables that all start at 0, nullable anchor bounds and two
 * Compose state flags whose writes trigger recomposition. settle() waits until velocityAnimatable
 * reaches 0, because coroutineScope returns only after its launched children finish. It then sets
 * isDragging, suspends until mutatorMutex completes, and animates offsetAnimatable back to 0.
 */
package R

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.geometry.Offset
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class DragAnchorState(
    density: Offset,
    val threshold: Float,
    val enabled: Boolean,
) {
    var density = density
    val offsetAnimatable = Animatable(0f)
    val velocityAnimatable = Animatable(0f)
    val scaleAnimatable = Animatable(0f)
    val mutatorMutex = Job()

    var minAnchor: Float? = null
    var maxAnchor: Float? = null
    var startDensity: Offset? = null
    var isDragging by mutableStateOf(false)
    var isSettling by mutableStateOf(false)

    suspend fun settle() {
        coroutineScope {
            launch { velocityAnimatable.animateTo(0f) }
        }
        isDragging = true

        // Suspends until the job is completed from outside.
        mutatorMutex.join()

        // startDensity and isDragging are reset right after the launch, while the offset animation
        // may still be running, but this block still returns only once that animation ends.
        coroutineScope {
            launch { offsetAnimatable.animateTo(0f) }
            startDensity = null
            isDragging = false
        }
    }
}
