/*
 * One parameterless function class whose kind picks the result: kind 0 makes a new random UUID
 * string on every call, kinds 1 to 3 return null, and any other kind, such as TRUE_FUNCTION's 4,
 * returns true.
 */
package lambdas

import java.util.UUID
import kotlin.jvm.internal.Lambda

/** Parameterless functions sharing one class, selected by [kind]. */
class UuidFunction(arity: Int, val kind: Int) : Lambda<Any?>(arity), () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> UUID.randomUUID().toString()
        1 -> null
        2 -> null
        3 -> null
        else -> true
    }

    companion object {
        @JvmField
        val UUID_FUNCTION: UuidFunction = UuidFunction(0, 0)
        @JvmField
        val NULL_ONE: UuidFunction = UuidFunction(0, 1)
        @JvmField
        val NULL_TWO: UuidFunction = UuidFunction(0, 2)
        @JvmField
        val NULL_THREE: UuidFunction = UuidFunction(0, 3)
        @JvmField
        val TRUE_FUNCTION: UuidFunction = UuidFunction(0, 4)
    }
}
