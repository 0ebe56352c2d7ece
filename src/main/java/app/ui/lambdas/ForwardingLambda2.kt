/*
 * Re-invokes one of two composables with the values captured at construction, and ignores the
 * second invoke argument. Each constructor fixes its selector and puts its arguments into the
 * shared fields at different positions, so the casts in invoke depend on that pairing. Selector 0
 * calls b0_2.d with an owner and V0.i_2 info. Selector 1 calls q1_2.a with a p1_2 state and a C.m
 * source.
 */
package app.ui.lambdas

import S.p1_2
import S.q1_2
import kotlin.jvm.internal.Lambda

/**
 * Merged lambda that forwards its captured values and updated change flags to a composable.
 */
class ForwardingLambda2 : Lambda<Any?>, (Any?, Any?) -> Any? {
    @JvmField val selector: Int
    @JvmField val capturedLambda: Any?
    @JvmField val capturedBool: Boolean
    @JvmField val capturedOwner: Any?
    @JvmField val capturedBool2: Boolean
    @JvmField val capturedState: h0.l_2
    @JvmField val capturedInt: Int

    constructor(
        owner: o_2,
        capturedBool: Boolean,
        info: V0.i_2,
        capturedBool2: Boolean,
        modifier: h0.l_2,
        capturedInt: Int,
    ) : super(2) {
        selector = 0
        capturedLambda = owner
        this.capturedBool = capturedBool
        capturedOwner = info
        this.capturedBool2 = capturedBool2
        capturedState = modifier
        this.capturedInt = capturedInt
    }

    constructor(
        capturedBool: Boolean,
        modifier: h0.l_2,
        capturedBool2: Boolean,
        state: p1_2,
        source: C.m,
        capturedInt: Int,
    ) : super(2) {
        selector = 1
        this.capturedBool = capturedBool
        capturedState = modifier
        this.capturedBool2 = capturedBool2
        capturedLambda = state
        capturedOwner = source
        this.capturedInt = capturedInt
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (selector) {
            0 -> {
                val composer = p1 as V.q_2
                // Setting bit 0 turns a capturedInt of 6 into 7 before V.r_2.b0 is called. An odd
                // value stays unchanged.
                val updatedFlags = V.r_2.b0(capturedInt or 1)
                b0_2.d(capturedLambda as o_2, capturedBool, capturedOwner as V0.i_2, capturedBool2, capturedState, composer, updatedFlags)
            }
            else -> {
                val composer = p1 as V.q_2
                val updated = V.r_2.b0(capturedInt or 1)
                q1_2.a(capturedBool, capturedState, capturedBool2, capturedLambda as p1_2, capturedOwner as C.m, composer, updated)
            }
        }
        return Unit
    }
}
