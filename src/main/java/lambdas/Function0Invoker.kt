/*
 * A one-argument function that calls the function it is given at once; ACTION is the instance
 * handed to ReporterObserver in ReporterSubscription.
 */
package lambdas

import kotlin.jvm.internal.Lambda

/** Runs the given function immediately. */
class Function0Invoker(arity: Int) : Lambda<Unit>(arity), (() -> Unit) -> Unit {
    override fun invoke(function: () -> Unit) {
        function()
    }

    companion object {
        @JvmField
        val ACTION: Function0Invoker = Function0Invoker(1)
    }
}
