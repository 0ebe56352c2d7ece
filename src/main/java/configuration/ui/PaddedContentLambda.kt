/*
 * Adapts a three-argument content lambda, with the call shape chosen by kind. Kind 0 passes p1
 * through to content after deriving bits of the mask in p3, and may skip content entirely. Every
 * other kind ignores p1 and the mask, builds a Box filling the available size, and calls content
 * with the box scope. The kind-1 and else branches have identical bodies, so any kind other than 0
 * behaves like 1.
 */
package configuration.ui

import outline.Outlines

class PaddedContentLambda(val kind: Int, val content: (Any?, Any?, Any?) -> Any?) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> {
            val paddingValues = p1 as D.X_2
            val composer = p2 as V.q_2
            var mask = (p3 as Number).toInt()
            // When the mask carries no 0x6 bits for p1, one is derived: 0x4 if
            // composer.g(paddingValues) is true, else 0x2. For example, mask 0 with g true becomes
            // 4.
            if ((mask and 0x6) == 0) {
                mask = mask or if (composer.g(paddingValues)) 0x4 else 0x2
            }
            // Content is skipped only when the masked bits equal 0x12 and composer.B() is true.
            // Mask 0x12 keeps its bits, because 0x12 and 0x6 is 2, not 0, so it reaches this test.
            if ((mask and 0x13) == 0x12 && composer.B()) {
                composer.P()
            } else {
                // Only bits 0xe are passed on, so a rendered mask 0x12 reaches content as 2.
                val childMask = mask and 0xe
                content.invoke(paddingValues, composer, childMask)
            }
            Unit
        }
        1 -> {
            val composer = p2 as V.q_2
            (p3 as Number).toInt()
            val fillMaxSize = androidx.compose.foundation.layout.d_2.c
            val alignment = h0.a_2.e
            // Box around the content, filling the available size
            composer.W(733328855)
            val measurePolicy = D.s_2.c(alignment, false, composer)
            composer.W(-1323940314)
            val compositeKeyHash = composer.P
            val localMap = composer.p()
            val factory = C0.i_2.b
            val materializer = A0.a0_2.i(fillMaxSize)
            // If composer.a is not a V.e_2, V.r_2.L() runs and a NullPointerException is thrown
            // before any Box work.
            if (composer.a !is V.e_2) {
                V.r_2.L()
                throw NullPointerException()
            }
            composer.Z()
            if (composer.O) {
                composer.o(factory)
            } else {
                composer.l0()
            }
            V.r_2.Z(C0.i_2.e, composer, measurePolicy)
            V.r_2.Z(C0.i_2.d, composer, localMap)
            val setCompositeKeyHash = C0.i_2.f
            if (composer.O || composer.K() != compositeKeyHash) {
                Outlines.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            Outlines.invokeMaterializer(0, materializer, V.u0_2(composer), composer, 2058660585)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            // Content always receives mask 6, whatever p3 held.
            content.invoke(boxScope, composer, 6)
            Outlines.endGroups(composer, false, true, false, false)
            Unit
        }
        else -> {
            val composer = p2 as V.q_2
            (p3 as Number).toInt()
            val fillMaxSize = androidx.compose.foundation.layout.d_2.c
            val alignment = h0.a_2.e
            // Box around the content, filling the available size
            composer.W(733328855)
            val measurePolicy = D.s_2.c(alignment, false, composer)
            composer.W(-1323940314)
            val compositeKeyHash = composer.P
            val localMap = composer.p()
            val factory = C0.i_2.b
            val materializer = A0.a0_2.i(fillMaxSize)
            if (composer.a !is V.e_2) {
                V.r_2.L()
                throw NullPointerException()
            }
            composer.Z()
            if (composer.O) {
                composer.o(factory)
            } else {
                composer.l0()
            }
            V.r_2.Z(C0.i_2.e, composer, measurePolicy)
            V.r_2.Z(C0.i_2.d, composer, localMap)
            val setCompositeKeyHash = C0.i_2.f
            if (composer.O || composer.K() != compositeKeyHash) {
                Outlines.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            Outlines.invokeMaterializer(0, materializer, V.u0_2(composer), composer, 2058660585)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            content.invoke(boxScope, composer, 6)
            Outlines.endGroups(composer, false, true, false, false)
            Unit
        }
    }
}
