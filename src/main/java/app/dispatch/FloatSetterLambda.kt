/*
 * Feeds each pointer callback's amount into a FloatRef that the creator holds and reads
 * afterwards; both kind branches run the same steps.
 */
package app.dispatch

import kotlin.jvm.internal.Ref.FloatRef
import kotlin.jvm.internal.Lambda
import androidx.compose.ui.input.pointer.PointerInputChange

// Consumes the event and stores the float argument in the shared reference.
class FloatSetterLambda(
    @JvmField val floatRef: FloatRef,
    @JvmField val kind: Int,
) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val event = p1 as PointerInputChange
                // p2 must be a Number, or the cast throws ClassCastException; the cast runs before
                // consume, so a bad argument leaves the event unconsumed.
                val value = (p2 as Number).toFloat()
                event.consume()
                floatRef.element = value
            }
            else -> {
                val event = p1 as PointerInputChange
                val value = (p2 as Number).toFloat()
                event.consume()
                floatRef.element = value
            }
        }
    }
}
