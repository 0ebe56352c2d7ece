/*
 * Fills the whole drawing area with one color, starting 10 pixels above the top edge so the
 * rectangle also covers that strip.
 */
package app.find2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

private class DrawBehindColor(val color: Color) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) = drawScope.drawRect(color, topLeft = Offset(0.0f, -10.0f))
}
