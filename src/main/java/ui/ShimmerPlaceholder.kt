package ui

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.util.lerp
import ui.shimmer.ShimmerSpec

/**
 * Covers the content with a [color] placeholder in [shape] and sweeps the [highlight] over it:
 * the highlight fades in up to the spec's progressForMaxAlpha and out again.
 */
internal fun Modifier.shimmerPlaceholder(color: Color, shape: Shape, highlight: ShimmerSpec): Modifier =
    composed {
        val progress = rememberInfiniteTransition(label = "shimmer")
            .animateFloat(0f, 1f, highlight.animationSpec, label = "shimmerProgress")
        drawWithContent {
            val outline = shape.createOutline(size, layoutDirection, this)
            drawOutline(outline, color)
            val p = progress.value
            val peak = highlight.progressForMaxAlpha
            val alpha = if (p <= peak) lerp(0f, 1f, p / peak) else lerp(1f, 0f, (p - peak) / (1f - peak))
            drawOutline(outline, highlight.createBrush(p, size), alpha)
        }
    }
