/*
 * Holds five preallocated zero-argument function objects, each fixed to one kind when built, so
 * call sites share an instance instead of allocating one.
 */
package app.dispatch

import kotlin.jvm.internal.Lambda

// Shared no-argument lambdas: kinds 0 to 3 return Unit, any other kind returns false.
class ConstantLambda(arity: Int, @JvmField val kind: Int) : Lambda<Any>(arity), Function0<Any> {
    override operator fun invoke(): Any {
        return when (kind) {
            0 -> Unit
            1 -> Unit
            2 -> Unit
            3 -> Unit
            else -> false
        }
    }

    companion object {
        @JvmField
        val VARIANT_0 = ConstantLambda(0, 0)

        @JvmField
        val VARIANT_1 = ConstantLambda(0, 1)

        @JvmField
        val VARIANT_2 = ConstantLambda(0, 2)

        @JvmField
        val VARIANT_3 = ConstantLambda(0, 3)

        /**
         * VARIANT_4 is the only shared instance whose kind reaches the else branch, so invoking it
         * yields false.
         */
        @JvmField
        val VARIANT_4 = ConstantLambda(0, 4)
    }
}
