/*
 * Wraps onClick in a lambda passed to the Throttle's processEvent; both values of flag make the
 * same call.
 */
package app.ui3

class MultipleEventsClickAction(
    private val multipleEventsCutter: Throttle,
    private val onClick: Function0<Unit>,
    val flag: Int,
) : Function0<Unit> {
    override fun invoke() {
        if (flag != 0) multipleEventsCutter.processEvent { onClick() } else {
            multipleEventsCutter.processEvent { onClick() }
        }
    }
}
