/*
 * Wraps a nullable callback as a no-argument function returning Unit, so whatever the callback
 * returns is discarded. Kind 0 accepts a missing callback, and every other kind requires one.
 */
package app.prompt

class ClickAction(
    val kind: Int,
    val action: Function0<*>?
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            // Only kind 0 uses a safe call, so a null action does nothing here.
            0 -> action?.invoke()
            // In this branch and every later one, including else, a null action throws
            // NullPointerException. For example, ClickAction(3, null)() fails, while
            // ClickAction(0, null)() returns quietly.
            1 -> action!!.invoke()
            2 -> action!!.invoke()
            3 -> action!!.invoke()
            4 -> action!!.invoke()
            5 -> action!!.invoke()
            6 -> action!!.invoke()
            7 -> action!!.invoke()
            8 -> action!!.invoke()
            9 -> action!!.invoke()
            10 -> action!!.invoke()
            11 -> action!!.invoke()
            12 -> action!!.invoke()
            13 -> action!!.invoke()
            14 -> action!!.invoke()
            15 -> action!!.invoke()
            16 -> action!!.invoke()
            17 -> action!!.invoke()
            18 -> action!!.invoke()
            19 -> action!!.invoke()
            20 -> action!!.invoke()
            21 -> action!!.invoke()
            22 -> action!!.invoke()
            23 -> action!!.invoke()
            24 -> action!!.invoke()
            25 -> action!!.invoke()
            26 -> action!!.invoke()
            27 -> action!!.invoke()
            28 -> action!!.invoke()
            else -> action!!.invoke()
        }
    }
}
