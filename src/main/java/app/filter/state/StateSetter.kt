/*
 * Routes a two-argument setter call to one of four property writes, chosen by the kind code fixed
 * when each shared instance is built. Both arguments are cast, so a wrong target or value type
 * throws ClassCastException.
 */
package app.filter.state

import app.modifier.ModifierChain
import app.state.Detail
import app.state.StateCallback

/** Two-argument property setters for [FilterState] and [BasicPushNotificationBuilderCompanion]. */
class StateSetter(private val kind: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(c: Any?, v: Any?) {
        // Kind 0 and any code other than 1, 2 or 3 reach the else branch, which writes
        // modifierChain.
        when (kind) {
            1 -> (c as FilterState).detail = (v as Detail).value  // SET_DETAIL
            2 -> (c as BasicPushNotificationBuilderCompanion).value = (v as Number).toLong() // SET_LONG
            3 -> (c as BasicPushNotificationBuilderCompanion).callback = v as StateCallback // SET_CALLBACK
            else -> (c as FilterState).modifierChain = v as ModifierChain // SET_DESCRIPTOR
        }
    }

    companion object {
        @JvmField
        val SET_DESCRIPTOR = StateSetter(0)
        @JvmField
        val SET_DETAIL = StateSetter(1)
        @JvmField
        val SET_LONG = StateSetter(2)
        @JvmField
        val SET_CALLBACK = StateSetter(3)
    }
}
