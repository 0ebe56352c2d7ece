/*
 * Describes a shimmer's highlight color, its infinitely repeating float animation and a progress
 * threshold, with value equality over all three. It also builds the gradient brush for a given
 * progress.
 */
package ui.shimmer

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Brush
import kotlin.math.max
import androidx.compose.ui.geometry.Offset

internal class ShimmerSpec(val highlightColor: Color,
                          val animationSpec: InfiniteRepeatableSpec<Float>,
                          val progressForMaxAlpha: Float) {

    /**
     * Builds a radial gradient that runs from transparent highlight to full highlight and back to
     * transparent, centred at the top-left origin. The radius is twice the larger side times
     * progress. For example, a 100 by 40 size at progress 0.25 gives 100 * 0.25 * 2 = 50.
     */
    fun createBrush(progress: Float, size: Size): Brush {
        val highlightColor = this.highlightColor
        val alpha = 0.0f
        val brc = highlightColor.copy(alpha = alpha)
        val col = highlightColor
        val alpha2 = 0.0f
        val brepr = highlightColor.copy(alpha = alpha2)
        val brushColor = listOf(brc, col, brepr)
        val center = Offset(x = 0.0f, y = 0.0f)
        val ste = max(a = size.width, b = size.height) * progress * 2
        // A progress of zero or below would give a radius of zero or less, so the radius is
        // floored at 0.01.
        val flo = max(ste, 0.01f)
        return Brush.radialGradient(brushColor, center, flo)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShimmerSpec) return false
        if (this.highlightColor != other.highlightColor) return false
        if (this.animationSpec != other.animationSpec) return false
        // compareTo treats NaN as equal to NaN and tells 0.0 from -0.0, which matches how
        // Float.hashCode behaves in hashCode below.
        return this.progressForMaxAlpha.compareTo(other.progressForMaxAlpha) == 0
    }

    override fun hashCode(): Int {
        var hash = this.highlightColor.hashCode()
        hash *= 31
        hash += this.animationSpec.hashCode()
        hash *= 31
        hash += this.progressForMaxAlpha.hashCode()
        return hash
    }

    override fun toString(): String {
        return "Shimmer(highlightColor=" + this.highlightColor +
                ", animationSpec=" + this.animationSpec +
                ", progressForMaxAlpha=" + this.progressForMaxAlpha + ")"
    }
}
