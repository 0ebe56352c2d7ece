/*
 * Re-invokes one of two b0_2 composables with captured values, and ignores the second argument.
 * Selector 0, set by the first constructor, calls b0_2.e with a modifier and a DispatchingLambda0
 * action. Selector 1 calls b0_2.g with V0.i_2 info and an l0_2 state. In both branches,
 * capturedInt has its lowest bit set before V.r_2.b0 produces the final argument; for example, 4
 * becomes 5.
 */
package app.ui.lambdas

import kotlin.jvm.internal.Lambda

/**
 * Merged lambda that forwards its captured values and updated change flags to a composable.
 */
class StateLambda2 : Lambda<Any?>, (Any?, Any?) -> Any? {
    @JvmField val selector: Int
    @JvmField val capturedState: Any?
    @JvmField val capturedLambda: Any?
    @JvmField val capturedBool: Boolean
    @JvmField val capturedInt: Int

    constructor(modifier: h0.l_2, action: DispatchingLambda0, capturedBool: Boolean, capturedInt: Int) : super(2) {
        selector = 0
        capturedState = modifier
        capturedLambda = action
        this.capturedBool = capturedBool
        this.capturedInt = capturedInt
    }

    constructor(capturedBool: Boolean, info: V0.i_2, state: l0_2, capturedInt: Int) : super(2) {
        selector = 1
        this.capturedBool = capturedBool
        capturedState = info
        capturedLambda = state
        this.capturedInt = capturedInt
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The first argument must be a V.q_2 for either selector, while the second is never read.
        val composer = p1 as V.q_2
        when (selector) {
            0 -> {
                val changedBits = V.r_2.b0(capturedInt or 1)
                b0_2.e(capturedState as h0.l_2, capturedLambda as DispatchingLambda0, capturedBool, composer, changedBits)
            }
            else -> {
                val changedBits = V.r_2.b0(capturedInt or 1)
                b0_2.g(capturedBool, capturedState as V0.i_2, capturedLambda as l0_2, composer, changedBits)
            }
        }
        return Unit
    }
}
