/*
 * One class serves three callbacks chosen by kind. captured is a state holder for kinds 0 and 1
 * and a measured text result otherwise, and color acts as the stroke, focused or text color.
 */
package app.ui.compose

import Ge.f_2
import androidx.glance.appwidget.protobuf.m0_2
import n0.t_2

// Kind 0 underlines every text line, kind 1 tracks the focused border color, other kinds draw the measured text centered
class DrawBehindLambda(val captured: Any?, val color: Long, val kind: Int) : (Any?) -> Any? {
    /**
     * Always builds kind 1, with the state stored as captured.
     */
    constructor(color: Long, state: V.X_2<Any?>) : this(state, color, 1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val drawScope = p1 as p0.d_2
                val layoutState = captured as V.X_2<Any?>
                // A null result draws nothing.
                val result = layoutState.value as K0.w_2?
                if (result != null) {
                    val strokeWidth = drawScope.a0(1)
                    val lineCount = result.b.f
                    for (lineIndex in 0 until lineCount) {
                        val path = n0.I_2.i()
                        // Subtracting -1.0f adds 1.0 to the y value, so when e returns 20.0 both
                        // points lie at 21.0.
                        path.d(result.i(lineIndex), result.e(lineIndex) - -1.0f)
                        path.c(result.j(lineIndex), result.e(lineIndex) - -1.0f)
                        val stroke = p0.h_2(strokeWidth, 0.0f, 0, 0, null, 30)
                        p0.d_2.o(drawScope, path, color, 0.0f, stroke, 52)
                    }
                }
            }
            1 -> {
                val focusState = p1 as l0.q_2
                val colorState = captured as V.X_2<Any?>
                // t_2.l is stored whenever focusState.a() is false.
                val resolvedColor = if (focusState.a()) color else t_2.l
                colorState.value = t_2(resolvedColor)
            }
            else -> {
                val drawScope = p1 as p0.d_2
                val textLayoutResult = captured as K0.w_2
                val centerX = m0.b_2.d(drawScope.k0())
                val size = textLayoutResult.c
                // size packs the width in its upper 32 bits and the height in its lower 32. For
                // (100 shl 32) or 40, width is 100, height is 40 and textX is centerX - 50;
                // halving an odd width drops the remainder.
                val width = (size shr 32).toInt()
                val textX = centerX - width / 2
                val centerY = m0.b_2.e(drawScope.k0())
                val height = (size and 0xffffffffL).toInt()
                val topLeft = la.l_2.c(textX, centerY - height / 2)
                val layoutInput = textLayoutResult.a_4
                val spanStyle = layoutInput.b.a
                val shadow = spanStyle.n_2
                val drawContext = drawScope.b0()
                val previousSize = drawContext.m()
                // This i() call pairs with q() after drawing, and the m() value goes back through
                // r(), so any added drawing must stay between them.
                drawContext.l().i()
                val textY = m0.b_2.e(topLeft)
                val transform = drawContext.a as de.b_2
                transform.F(m0.b_2.d(topLeft), textY)
                // clip only when the text overflows and overflow is not visible
                if (textLayoutResult.d() && !f_2.t(layoutInput.f, 3)) {
                    transform.m(0.0f, 0.0f, width.toFloat(), height.toFloat(), 1)
                }
                val textStyle = layoutInput.b
                val brush = textStyle.a.a.b()
                val textColor = color
                val decoration = spanStyle.m_2
                val drawStyle = spanStyle.p
                // The brush is used only when it is present and color equals t_2.l.
                // Float.NaN.isNaN() is always true, so alpha always comes from c().
                if (brush != null && textColor == t_2.l) {
                    val canvas = drawScope.b0().l()
                    val alpha = if (!Float.NaN.isNaN()) Float.NaN else textStyle.a.a.c()
                    textLayoutResult.b.b(canvas, brush, alpha, shadow, decoration, drawStyle, 3)
                } else {
                    val canvas = drawScope.b0().l()
                    // When color equals t_2.l, the style's color from b() replaces it.
                    val resolvedColor = m0_2.z0(Float.NaN, if (textColor == t_2.l) textStyle.b() else textColor)
                    textLayoutResult.b.a(canvas, resolvedColor, shadow, decoration, drawStyle, 3)
                }
                drawContext.l().q()
                drawContext.r(previousSize)
            }
        }
        return Unit
    }
}
