/*
 * Reads state each time it is invoked: kind 0 casts the value to Boolean, any other kind converts
 * a Number to Float.
 */
package ads.compose

import androidx.compose.runtime.State

class AnimatedStateReader(val state: State<Any?>, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> state.value as Boolean
            else -> (state.value as Number).toFloat()
        }
    }
}
