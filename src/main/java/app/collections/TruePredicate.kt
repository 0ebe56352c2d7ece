package app.collections

/**
 * A predicate that always returns true.
 */
object TruePredicate : (Any?) -> Boolean {
    /**
     * The argument is never read, so any value, including null, passes.
     */
    override fun invoke(ignored: Any?): Boolean {
        return true
    }
}
