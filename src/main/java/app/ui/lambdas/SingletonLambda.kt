package app.ui.lambdas

import kotlin.jvm.internal.Lambda

/**
 * Two-argument lambda that returns the value held by the second argument.
 */
class SingletonLambda(arity: Int) : Lambda<Any?>(arity), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The first argument is ignored; a second argument that is not f0_2 throws
        // ClassCastException.
        val target = p2 as f0_2
        return target.d.get()
    }

    companion object {
        /**
         * One shared instance; the lambda holds no state.
         */
        @JvmField
        val INSTANCE = SingletonLambda(2)
    }
}
