/*
 * Lays out content in a box whose modifier puts horizontalPadding on the side chosen by the
 * alignment's ordinal, with width then applied to that padded modifier. On one path invoke only
 * calls composer.P(). On the other it builds the padding and box modifiers, sets up the box with
 * its measure policy and node, and finally passes content to N.i_2.s.
 */
package app.design.teaser

import androidx.compose.runtime.Composer
import d0.ComposableLambda
import h0.Modifier

class TeaserRowContent(
    val alignment: ImagePosition,
    val horizontalPadding: Float,
    val width: Float,
    val content: ComposableLambda
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Only the low two bits of changed are tested. For example, changed 6 gives 2, so the
        // result then depends on composer.B(), while changed 3 gives 3 and always takes the layout
        // path.
        if ((changed and 3) == 2 && composer.B()) {
            composer.P()
        } else {
            val companion = h0.i_2.a
            // The first two alignments get the padding at the end, the others at the start
            val modifier: Modifier = when (alignment.ordinal) {
                0, 1 -> {
                    // With ordinal 0 or 1, horizontalPadding is the third float argument, and all
                    // other padding values are zero.
                    androidx.compose.foundation.layout.a_2.n(companion, 0.0f, 0.0f, horizontalPadding, 0.0f, 11)
                }

                2, 3 -> {
                    androidx.compose.foundation.layout.a_2.n(companion, horizontalPadding, 0.0f, 0.0f, 0.0f, 14)
                }

                else -> {
                    // This is reached only if alignment has an ordinal of 4 or more.
                    throw NoWhenBranchMatchedException()
                }
            }

            // The padding modifier is built first, so boxModifier always carries the padding as
            // well as width.
            val boxModifier = androidx.compose.foundation.layout.a_2.k(
                androidx.compose.foundation.layout.d_2.f(modifier, width, 0.0f, 2), 16, 9
            )

            // Box layout holding the content
            val contentAlignment = h0.a_2.e
            composer.W(733328855)
            val measurePolicy = D.s_2.c(contentAlignment, false, composer)
            composer.W(-1323940314)
            val compositeKeyHash = composer.P
            val localMap = composer.p()
            val nodeFactory = C0.i_2.b
            val materializer = A0.a0_2.i(boxModifier)
            // If composer.a is not a V.e_2, V.r_2.L() runs and an exception is thrown, so content
            // is never passed on.
            if (composer.a !is V.e_2) {
                V.r_2.L()
                throw NullPointerException()
            }
            composer.Z()
            // composer.O decides whether nodeFactory is handed to composer.o or composer.l0() is
            // called instead.
            if (composer.O) {
                composer.o(nodeFactory)
            } else {
                composer.l0()
            }
            V.r_2.Z(C0.i_2.e, composer, measurePolicy)
            V.r_2.Z(C0.i_2.d, composer, localMap)
            val setCompositeKeyHash = C0.i_2.f
            // Runs when composer.O is true or composer.K() differs from the hash read above. With
            // O false and equal values, it is skipped.
            if (composer.O || composer.K() != compositeKeyHash) {
                q7.a_2.u(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            q7.a_2.v(0, materializer, V.u0_2(composer), composer, 2058660585)
            // content is handed over only after the measure policy, local map and materializer
            // have been passed to the composer.
            N.i_2.s(content, composer, 0, false, true)
            composer.t(false)
            composer.t(false)
        }
    }
}
