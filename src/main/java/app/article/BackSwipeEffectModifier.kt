/*
 * Draws a back-swipe indicator over the content, driven by a drag offset read on every draw. Drags
 * shorter than minDrag draw nothing, and drags from minDrag up to maxDrag draw a fading rounded
 * tab. Reaching maxDrag switches to a full circle that stays until the drag returns to zero.
 */
package app.article

import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

data class BackSwipeEffectModifier(
    private val minDrag: Float = 50f,
    private val maxDrag: Float = 200f,
    private val backgroundColor: Color,
    private val indicatorColor: Color,
    private val dragDelta: () -> Offset,
) : DrawModifier {

    /**
     * Latches once the drag reaches maxDrag, so the circle persists if the drag then shrinks, and
     * only a zero drag clears it.
     */
    var swipeTriggered = false

    override fun ContentDrawScope.draw() {
        drawContent()

        val delta = dragDelta()
        val totalDragDistance = delta.x
        // 100px high area centered vertically on the drag position, growing with the drag
        val rect = Rect(Offset(0f, delta.y - 50f), Size(totalDragDistance / 1.25f, 100f))

        if (totalDragDistance == 0f) {
            swipeTriggered = false
            return
        }

        if (totalDragDistance >= maxDrag || swipeTriggered) {
            swipeTriggered = true
            // For example, a 200px drag gives a rect 160px wide, radius 50, circle center x 110
            // and full opacity, while a smaller latched drag fades the circle.
            val fraction = (totalDragDistance / maxDrag).coerceIn(0f, 1f)
            val radius = rect.height / 2

            val center = Offset(rect.right - radius, rect.center.y)
            val centerX = center.x
            val centerY = center.y

            drawCircle(backgroundColor, radius, center, fraction)
            // The two 8px round-capped lines meet at their left ends, forming a chevron 24px wide
            // and 36px tall.
            drawLine(indicatorColor, Offset(centerX - 12f, centerY), Offset(centerX + 12f, centerY + 18f), 8f, StrokeCap.Round, alpha = fraction)
            drawLine(indicatorColor, Offset(centerX - 12f, centerY), Offset(centerX + 12f, centerY - 18f), 8f, StrokeCap.Round, alpha = fraction)
        } else if (totalDragDistance >= minDrag) {
            // This divides by maxDrag, so the tab fades in as the drag grows towards maxDrag.
            val fraction = (totalDragDistance / maxDrag).coerceIn(0f, 1f)

            // At a 100px drag the tab is 80px wide, with 33.3px corners and half opacity.
            val corner = CornerRadius(rect.height / 3, rect.height / 3)
            drawRoundRect(
                color = backgroundColor,
                topLeft = Offset(rect.left, rect.top),
                size = rect.size,
                cornerRadius = corner,
                alpha = fraction,
            )
            val indicatorX = rect.center.x
            val indicatorY = rect.center.y
            drawLine(indicatorColor, Offset(indicatorX - 12f, indicatorY), Offset(indicatorX + 12f, indicatorY + 18f), 8f, StrokeCap.Round, alpha = fraction)
            drawLine(indicatorColor, Offset(indicatorX - 12f, indicatorY), Offset(indicatorX + 12f, indicatorY - 18f), 8f, StrokeCap.Round, alpha = fraction)
        }
    }
}
