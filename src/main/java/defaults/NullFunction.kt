/*
 * A zero-argument function object that returns null, shared as INSTANCE with arity 0.
 */
package defaults

import kotlin.jvm.internal.Lambda

/** Function that always returns null. */
class NullFunction(arity: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? = null

    companion object {
        @JvmField
        val INSTANCE: NullFunction = NullFunction(0)
    }
}
