/*
 * Content function that either takes the P() branch or opens a node around the modifier, sets its
 * values, hands the captured header settings and content to ScrollBehavior.TopBar, then closes the
 * node with endContent.
 */
package app.icon

import A0.a0_2
import C0.i_2
import C0.j_2
import D.s_2
import V.e_2
import V.q_2
import V.r_2
import V.u0_2
import common.ObjectUtils
import h0.l_2
import ui.shared.util.ScrollBehavior

// Composable content that places the top bar inside a single layout node.
class ContentSlot(
    private val modifier: l_2,
    private val headerType: HeaderType,
    private val layoutState: LaneDataContinuation,
    private val contentPadding: ItemRequestContinuation,
    private val showHeader: Boolean,
    private val showTitle: Boolean,
    private val content: Function2<q_2, Int, Unit>
) : Function2<q_2, Int, Unit> {

    override fun invoke(p1: q_2, p2: Int) {
        val i: Int = p2
        val composer = p1
        // When the low two bits of p2 equal 2 (e.g. p2 = 6) and B() returns true, the P() branch
        // runs and all content is skipped.
        if ((i and 3) == 2 && composer.B()) {
            composer.P()
        } else {
            composer.W(733328855)
            val m = s_2.c(h0.a_2.a, false, composer)
            composer.W(-1323940314)
            val i1 = composer.P
            val localMap = composer.p()
            j_2.b0.javaClass
            val factory = i_2.b
            val b = a0_2.i(this.modifier)
            if (composer.a !is e_2) {
                r_2.L()
                throw null as Throwable
            }
            composer.Z()
            // When O is true, the node is created through the factory via o(); otherwise l0() is
            // called instead.
            if (composer.O) {
                composer.o(factory)
            } else {
                composer.l0()
            }
            r_2.Z(i_2.e, composer, m)
            r_2.Z(i_2.d, composer, localMap)
            val keyHashSetter = i_2.f
            // The key hash is written only when O is true or K() no longer matches the P value
            // read earlier.
            if (composer.O || composer.K() != i1) {
                ObjectUtils.setKeyHash(i1, composer, i1, keyHashSetter)
            }
            ObjectUtils.startContent(0, b, u0_2(composer), composer, 2058660585)

            ScrollBehavior.TopBar(headerType, layoutState, contentPadding, null, showHeader, showTitle, content, composer, 3072)

            ObjectUtils.endContent(composer, false, true, false, false)
        }
    }
}
