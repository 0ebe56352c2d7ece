/*
 * Holds captured values for one of two composable bodies and runs the chosen one when invoked with
 * a composer and an integer flags value. Each constructor stores its arguments in the shared
 * fields with different meanings, so the selector it sets decides which casts in invoke are valid.
 * Selector 0 wraps a DispatchingLambda2 built from the captured modifier, booleans and owner, and
 * passes it to V.r_2.a together with a value derived from the captured Z0. Selector 1 hands all
 * five captured values straight to b3_2.a.a.
 */
package app.ui.lambdas

import D0.Z0
import S.X2_2
import S.b3_2
import kotlin.jvm.internal.Lambda

/**
 * Merged two-argument composable lambda; [selector] picks the body.
 */
class ContentLambda2 : Lambda<Any?>, (Any?, Any?) -> Any? {
    /**
     * The constructors only ever assign 0 or 1, and invoke treats every value other than 0 like 1.
     */
    @JvmField val selector: Int
    @JvmField val capturedState: Any?
    @JvmField val capturedLambda: Any?
    @JvmField val capturedBool: Boolean
    @JvmField val bg: Any?
    @JvmField val capturedBool2: Boolean

    constructor(local: Z0, modifier: h0.l_2, capturedBool: Boolean, owner: o_2, capturedBool2: Boolean) : super(2) {
        selector = 0
        capturedState = local
        capturedLambda = modifier
        this.capturedBool = capturedBool
        bg = owner
        this.capturedBool2 = capturedBool2
    }

    constructor(capturedBool: Boolean, capturedBool2: Boolean, capturedState: C.l_2, capturedLambda: X2_2, bg: n0.N_2) : super(2) {
        selector = 1
        this.capturedBool = capturedBool
        this.capturedBool2 = capturedBool2
        this.capturedState = capturedState
        this.capturedLambda = capturedLambda
        this.bg = bg
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        when (selector) {
            0 -> {
                val composer = first as V.q_2
                val localCod = (second as Number).toInt()
                // The mask here is 11. Flags 2 or 6 both give 2, and then, if composer.B() is
                // true, only composer.P() runs. Flags 3 give 3, so the body below runs.
                if (localCod and 11 == 2 && composer.B()) {
                    composer.P()
                } else {
                    val provided = D0.r0_2.p.a(capturedState as Z0)
                    val owner = bg as o_2
                    val modifier = capturedLambda as h0.l_2
                    val contentHolder = DispatchingLambda2(modifier, capturedBool, owner, capturedBool2)
                    V.r_2.a(provided, d0.g_2.b(composer, -1338858912, contentHolder), composer, 56)
                }
            }
            else -> {
                val composer = first as V.q_2
                val flags = (second as Number).toInt()
                // The mask here is 3. Flags 2 and 6 give 2, while 7 gives 3 and goes on to
                // b3_2.a.a.
                if (flags and 3 == 2 && composer.B()) {
                    composer.P()
                } else {
                    b3_2.a.a(capturedBool, capturedBool2, capturedState as C.l_2, capturedLambda as X2_2, bg as n0.N_2, composer, 196608)
                }
            }
        }
        return Unit
    }
}
