/*
 * Draws a recomposition indicator over content. Kind 0 registers a kind 1 instance on a
 * CacheDrawScope, sharing the same count array and state. Kind 1 draws the content, then a border
 * whose color and width grow with the compositions counted since the last timeout. Setting
 * totalCompositionsAtLastTimeout to the current count, as TimeoutResetCoroutine does, removes the
 * border on the next draw.
 */
package app.ui3

import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp

class CompositionPulseDrawer(
    private val totalCompositions: Array<Long>,
    private val totalCompositionsAtLastTimeout: MutableState<Long>,
    private val type: Int
) : (Any) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any): Any = when (type) {
        0 -> (receiver as CacheDrawScope).onDrawWithContent(
            CompositionPulseDrawer(totalCompositions, totalCompositionsAtLastTimeout, 1) as ContentDrawScope.() -> Unit
        )
        else -> with(receiver as ContentDrawScope) {
            drawContent()

            // Only show a diff indication if we have had at least one recomposition since the last timeout
            val totalComposition = totalCompositions[0]
            val delta = totalComposition - totalCompositionsAtLastTimeout.value

            // An empty layout, or a delta of zero or below, draws only the content.
            if (size.minDimension > 0 && delta > 0) {
                // We only care about how many compositions have occurred since the last timeout.
                // This is a rough metric that helps viualize recompositions
                val (color, strokeWidth) = when {
                    // Delta 1 gives blue at 1 px, and 2 gives green at 2 dp. From 3 the color
                    // moves from translucent yellow toward translucent red: 51 gives blend 0.5,
                    // halfway, and a 51 dp stroke. The blend stops changing at 101, but the stroke
                    // keeps growing.
                    delta == 1L -> Color.Blue to 1.0f
                    delta == 2L -> Color.Green to 2.dp.toPx()
                    else -> {
                        val alpha = minOf(1f, (delta - 1) / 100f)
                        lerp(Color.Yellow.copy(alpha = 0.8f), Color.Red.copy(alpha = 0.5f), alpha) to delta.toInt().dp.toPx()
                    }
                }

                // A stroke is centered on the rectangle's edge, so insetting by half its width and
                // shrinking by the full width keeps it inside the bounds.
                val halfStroke = strokeWidth / 2
                val topLeft = Offset(halfStroke, halfStroke)
                val bottomRight = Size(size.width - strokeWidth, size.height - strokeWidth)
                // When the stroke would cover more than half the shorter side, the whole area is
                // filled instead, as with a 30 px wide box and a 20 px stroke.
                val smallDimension = size.minDimension < strokeWidth * 2
                drawRect(
                    brush = SolidColor(color),
                    topLeft = if (smallDimension) Offset.Zero else topLeft,
                    size = if (smallDimension) size else bottomRight,
                    style = if (smallDimension) Fill else Stroke(strokeWidth)
                )
            }
        }
    }
}
