/*
 * Holds captured values for one of three composable bodies chosen by selector. The first
 * constructor always sets 0 and stores a modifier and an owner. The second takes the selector from
 * its caller and stores colors and a content lambda, which invoke uses for selector 1 or, for any
 * other value, the last body. Selector 0 builds content with L.C_2 and passes
 * DispatchingLambda0(0, owner) as the action to b0_2.e. The other selectors animate a color picked
 * from the captured colors and pass it, with a token state and the content, to L0_2.g.
 */
package app.ui.lambdas

import S.A3_2
import S.L0_2
import S.P0_2
import S.Z0
import S.z3_2
import kotlin.jvm.internal.Lambda

/**
 * Merged two-argument composable lambda; [selector] picks the body.
 */
class DispatchingLambda2 : Lambda<Any?>, (Any?, Any?) -> Any? {
    @JvmField val selector: Int
    @JvmField val capturedState: Any?
    @JvmField val capturedBool: Boolean
    @JvmField val capturedLambda: Any?
    @JvmField val capturedBool2: Boolean

    constructor(modifier: h0.l_2, capturedBool: Boolean, owner: o_2, capturedBool2: Boolean) : super(2) {
        selector = 0
        capturedState = modifier
        this.capturedBool = capturedBool
        capturedLambda = owner
        this.capturedBool2 = capturedBool2
    }

    /**
     * The selector must match the colors type: P0_2 for 1 and Z0 for any value other than 0 or 1.
     * Otherwise the cast in invoke throws.
     */
    constructor(
        capturedState: Any?,
        capturedBool: Boolean,
        capturedBool2: Boolean,
        content: (Any?, Any?) -> Any?,
        selector: Int,
    ) : super(2) {
        this.selector = selector
        this.capturedState = capturedState
        this.capturedBool = capturedBool
        this.capturedBool2 = capturedBool2
        capturedLambda = content
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (selector) {
            0 -> {
                val composer = p1 as V.q_2
                val changedFlags = (p2 as Number).toInt()
                if (changedFlags and 11 == 2 && composer.B()) {
                    composer.P()
                } else {
                    val owner = capturedLambda as o_2
                    val contentHolder = L.C_2(owner, capturedBool2, capturedBool)
                    b0_2.e(
                        I0.l_2.b(capturedState as h0.l_2, false, contentHolder),
                        DispatchingLambda0(0, owner),
                        capturedBool,
                        composer,
                        0
                    )
                }
            }
            1 -> {
                val composer = p1 as V.q_2
                val changedFlags = (p2 as Number).toInt()
                if (changedFlags and 3 == 2 && composer.B()) {
                    composer.P()
                } else {
                    val tokenState = A3_2.a(composer.m(A3_2.a) as z3_2, T.o_2.h)
                    val colors = capturedState as P0_2
                    composer.W(-1833866293)
                    // When capturedBool2 is false, g is used whatever capturedBool holds.
                    // Otherwise, capturedBool true gives b and false gives e.
                    val targetColor = if (!capturedBool2) colors.g else if (capturedBool) colors.b else colors.e
                    // Passes 100 to y.e_2.t here, while the last branch passes 150. The remaining
                    // arguments are the same in both.
                    val animatedColor = x.K_2.a(targetColor, y.e_2.t(100, 0, null, 6), composer)
                    composer.t(false)
                    L0_2.g((animatedColor.value as n0.t_2).a, tokenState, capturedLambda as (Any?, Any?) -> Any?, composer, 0)
                }
            }
            else -> {
                val composer = p1 as V.q_2
                val changedFlags = (p2 as Number).toInt()
                if (changedFlags and 3 == 2 && composer.B()) {
                    composer.P()
                } else {
                    val tokenState = A3_2.a(composer.m(A3_2.a) as z3_2, T.p_2.h)
                    val colors = capturedState as Z0
                    composer.W(-758555563)
                    val targetColor = if (!capturedBool2) colors.g else if (capturedBool) colors.b else colors.e
                    val animatedColor = x.K_2.a(targetColor, y.e_2.t(150, 0, null, 6), composer)
                    composer.t(false)
                    L0_2.g((animatedColor.value as n0.t_2).a, tokenState, capturedLambda as (Any?, Any?) -> Any?, composer, 0)
                }
            }
        }
        return Unit
    }
}
