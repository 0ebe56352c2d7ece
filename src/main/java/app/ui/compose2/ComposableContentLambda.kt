/*
 * A function object that stores its composable arguments. When invoked with a composer as its
 * first argument, it forwards them all to f_2.f together with the composer, changed with bit 1
 * set, and changedDefault, each passed through r_2.b0. The second argument is ignored.
 */
package app.ui.compose2

import D.n0_2
import Qe.n
import Qe.o_2
import V.q_2
import V.r_2
import d0.b_2
import h0.l_2
import app.bridge2.f_2

class ComposableContentLambda(
    val modifier: l_2,
    val header: n,
    val body: n,
    val footer: n,
    val trailing: n,
    val flags: Int,
    val width: Long,
    val height: Long,
    val elevation: Long,
    val colors: n0_2,
    content: b_2,
    val changed: Int,
    val changedDefault: Int,
) : n {
    val content: o_2 = content

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as q_2
        f_2.f(
            modifier, header, body, footer, trailing, flags, width, height,
            elevation, colors,
            content as b_2,
            composer,
            r_2.b0(changed or 1),
            r_2.b0(changedDefault),
        )
        return Unit
    }
}
