/*
 * A single shared function object that returns null every time it is called, typed as `Nothing?`.
 */
package nestedscroll

object NullSupplier : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
