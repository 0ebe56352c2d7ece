/*
 * Runs one of two captured behaviours, chosen by counter, when invoked with three untyped
 * arguments. With counter 0, the fields are read as a job reference, a coroutine scope and two
 * boolean states, and the arguments as two booleans and a delay. With any other counter, the
 * fields are read as a scale callback, a float scale state, a size state and an offset state, and
 * the arguments as zoom and pan. Every cast assumes the instance was built with the matching field
 * types, so a mismatch only fails when invoke runs.
 */
package app.media

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CapturedLambda(
    private val continuation: Any,
    private val accumulator: Any,
    private val tag: MutableState<*>,
    private val match: MutableState<*>,
    private val counter: Int,
) : Function3<Any?, Any?, Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ) {
        when (this.counter) {
            0 -> {
                // Cancels the pending update and schedules a new delayed loading/failure state.
                val showLoading = p1 as Boolean
                val showError = p2 as Boolean
                val delayMs = p3 as Long
                val jobRef = this.continuation as Ref.ObjectRef<Job?>
                val scope = this.accumulator as CoroutineScope
                val loading = this.tag as MutableState<Boolean>
                val imageError = this.match as MutableState<Boolean>
                // Cancelling the earlier job first means that, of several quick calls, only the
                // last one's values land, unless an earlier delay has already run out.
                jobRef.element?.cancel()
                // The new job is stored so that the next call can cancel it.
                jobRef.element = scope.launch {
                    delay(delayMs)
                    loading.value = showLoading
                    imageError.value = showError
                }
            }

            else -> {
                // Applies a zoom/pan gesture, keeping the offset inside the scaled bounds.
                val zoom = p1 as Float
                val pan = p2 as androidx.compose.ui.geometry.Offset
                val scale = this.accumulator as MutableFloatState
                val size = this.tag as State<IntSize>
                val anchor = this.match as MutableState<androidx.compose.ui.geometry.Offset>
                val flow = this.continuation as Function1<Float, Unit>
                val next = scale.floatValue * zoom
                // Example: scale 3.0 with zoom 2.0 gives 6.0, which is clamped to 4.0.
                scale.floatValue = next.coerceIn(1.0f, 4.0f)
                // The callback gets the clamped value, not the raw product.
                flow.invoke(scale.floatValue)
                // The bound is half the extra size gained by scaling. At scale 2 and width 400, ax
                // = (2 - 1) * 400 / 2 = 200, so x stays within -200..200. At scale 1 both bounds
                // are 0, which pins the offset to the origin.
                val ax = (scale.floatValue - 1.0f) * size.value.width / 2f
                val ay = (scale.floatValue - 1.0f) * size.value.height / 2f
                val orig = anchor.value
                // Pan is multiplied by the new scale, so the same drag moves the content further
                // when zoomed in.
                val dx = orig.x + (pan.x * scale.floatValue)
                val dy = orig.y + (pan.y * scale.floatValue)
                anchor.value = Offset(
                    dx.coerceIn(-ax, ax),
                    dy.coerceIn(-ay, ay),
                )
            }
        }
    }
}
