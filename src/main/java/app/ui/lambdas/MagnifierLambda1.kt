/*
 * Selectors 1 and 3 receive a center provider and create a magnifier through z.k0_2.b. They hand
 * it a new MagnifierLambda1 with selector 0 or 2 respectively, which shares the same
 * capturedLambda and capturedState. That child converts each packed size it receives with
 * capturedLambda.j0 and writes the result into capturedState. So sizes reported for a magnifier
 * land in the state the parent was built with.
 */
package app.ui.lambdas

import android.os.Build
import kotlin.jvm.internal.Lambda
import z.A0_2
import z.y0_2

/**
 * Merged one-argument lambda: selectors 0 and 2 store a converted size in [capturedState],
 * selectors 1 and 3 create the platform magnifier.
 */
class MagnifierLambda1(
    @JvmField val capturedLambda: X0.b_2,
    @JvmField val capturedState: V.X_2,
    @JvmField val selector: Int,
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0 -> {
                val packed = (p1 as X0.g_2).a
                // Each half of the packed value, read by X0.g_2.c and X0.g_2.b, goes through j0
                // separately, and v0.c_2.i packs the two results again.
                val packedSize = v0.c_2.i(capturedLambda.j0(X0.g_2.c(packed)), capturedLambda.j0(X0.g_2.b(packed)))
                capturedState.value = X0.k_2(packedSize)
                Unit
            }
            1 -> {
                val center = p1 as () -> Any?
                val sourceCenter = G.U_2(2, center)
                val sizeChanged = MagnifierLambda1(capturedLambda, capturedState, 0)
                // Throws before anything is created when z.k0_2.a() returns false.
                if (!z.k0_2.a()) {
                    throw UnsupportedOperationException("Magnifier is only supported on API level 28 and higher.")
                }
                // Exactly API 28 gets y0_2.a, and every other level that passes the check gets
                // A0_2.a.
                z.k0_2.b(sourceCenter, sizeChanged, if (Build.VERSION.SDK_INT == 28) y0_2.a else A0_2.a)
            }
            2 -> {
                val packed = (p1 as X0.g_2).a
                val packedSize = v0.c_2.i(capturedLambda.j0(X0.g_2.c(packed)), capturedLambda.j0(X0.g_2.b(packed)))
                capturedState.value = X0.k_2(packedSize)
                Unit
            }
            else -> {
                val center = p1 as () -> Any?
                val sourceCenter = G.U_2(3, center)
                val sizeChanged = MagnifierLambda1(capturedLambda, capturedState, 2)
                if (!z.k0_2.a()) {
                    throw UnsupportedOperationException("Magnifier is only supported on API level 28 and higher.")
                }
                z.k0_2.b(sourceCenter, sizeChanged, if (Build.VERSION.SDK_INT == 28) y0_2.a else A0_2.a)
            }
        }
    }
}
