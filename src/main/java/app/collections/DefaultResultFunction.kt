package app.collections

/**
 * A function that does nothing and returns `Unit`.
 */
object DefaultResultFunction : (Any?, Any?, Any?) -> Unit {
    /**
     * All three arguments are ignored; calling this has no effect.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // nop
    }
}
