/*
 * Defers a BoxedContent call, forwarding the captured weight, color, modifier and content with the
 * composer it receives.
 */
package app.ui3

import V.q_2
import V.r_2
import app.content.BoxedContent
import d0.b_2
import h0.l_2

class BoxedContentLambda(
    private val weight: Float,
    private val backgroundColor: Long,
    private val modifier: l_2,
    private val content: b_2,
    private val flags: Int,
    private val changed: Int,
) : (q_2, Int) -> Unit {
    override fun invoke(composer: q_2, composer2: Int) {
        // The integer argument is ignored. flags, with bit 1 set, goes through r_2.b0, and changed
        // is passed as is.
        BoxedContent(
            weight,
            backgroundColor,
            modifier,
            content,
            composer,
            r_2.b0(this.flags or 1),
            this.changed
        )
    }
}
