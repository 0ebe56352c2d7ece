/*
 * Draws a node's content and then a shimmer placeholder over it, each faded by its own animated
 * alpha state. Each draw pass calls invoke, which reads the content, placeholder and
 * highlight-progress states at that moment. The placeholder is drawn by
 * ButtonThemeKt.drawPainterWithOverlay, which receives the cached outline, size and layout
 * direction and returns the outline to keep. The single paint object is reused for both faded
 * layers.
 */
package ui.shimmer

import app.dispatch4.FloatState
import app.feed.compose.ButtonThemeKt
import app.find.ComposeUtils
import app.layout.ContentDrawScope
import app.layout.Ref
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.LayoutDirection
internal class ShimmerDrawer(private val paint: Paint,
                             private val lastOutline: Ref<Outline>,
                             private val shape: Shape,
                             private val brushColor: Color,
                             private val spec: ShimmerSpec,
                             private val lastLayoutDirection: Ref<LayoutDirection>,
                             private val lastSize: Ref<Size>,
                             private val contentAlpha: FloatState,
                             private val placeholderAlpha: FloatState,
                             private val highlightProgress: FloatState)
    : (ContentDrawScope) -> Unit {

    override fun invoke(drawScope: ContentDrawScope) {
        val conalp = contentAlpha.value
        // Partially transparent: draw through a layer that applies the paint's alpha
        if (0.01f <= conalp && conalp <= 0.99f) {
            paint.alpha = contentAlpha.value
            val canvas = drawScope.drawContext.canvas
            val point = ComposeUtils.toPoint(size = drawScope.size)
            // Each saveLayer is paired with the restore after drawing; without it, later drawing
            // on this canvas would stay inside the faded layer.
            canvas.saveLayer(bounds = point, paint)
            drawScope.drawContent()
            canvas.restore()
        }
        else if (contentAlpha.value >= 0.99f) {
            drawScope.drawContent()
        }

        val placalp = placeholderAlpha.value
        // The placeholder uses the same thresholds as the content: below 0.01 nothing is drawn and
        // lastOutline keeps its old value.
        if (0.01f <= placalp && placalp <= 0.99f) {
            paint.alpha = placeholderAlpha.value
            val canvas = drawScope.drawContext.canvas
            val point = ComposeUtils.toPoint(size = drawScope.size)
            canvas.saveLayer(bounds = point, paint)
            // The returned outline replaces the cached one, so the next pass hands it back along
            // with the previous size and direction.
            lastOutline.value = ButtonThemeKt.drawPainterWithOverlay(
                drawScope,
                shape = shape,
                brushColor = brushColor,
                spec = spec,
                progress = highlightProgress.value,
                lastOutline = lastOutline.value,
                lastLayoutDirection = lastLayoutDirection.value,
                lastSize = lastSize.value)
            canvas.restore()
        }
        else if (placeholderAlpha.value >= 0.99f) {
            lastOutline.value = ButtonThemeKt.drawPainterWithOverlay(
                drawScope,
                shape = shape,
                brushColor = brushColor,
                spec = spec,
                progress = highlightProgress.value,
                lastOutline = lastOutline.value,
                lastLayoutDirection = lastLayoutDirection.value,
                lastSize = lastSize.value)
        }

        // These are recorded after drawing, so the overlay call in a pass receives the size and
        // direction from the pass before it.
        lastSize.value = drawScope.canvasScope.size
        lastLayoutDirection.value = drawScope.layoutDirection
    }
}
