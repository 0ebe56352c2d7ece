/*
 * Holds a stroke's width, miter limit, integer cap and join codes and an optional path effect as
 * an immutable value, with value equality and a readable string form.
 */
package ui.stroke

import androidx.compose.ui.graphics.PathEffect
import graphics.StrokeHelpers

/**
 * Definition for the stroke specification on a path.
 */
internal class Stroke(
    val width: Float,
    val miter: Float = 4.0f,
    val cap: Int = 0,
    val join: Int = 0,
    val pathEffect: PathEffect? = null
) : StrokeEffect() {

    /**
     * Two strokes are equal only when all five fields match. Cap and join are compared through
     * StrokeHelpers, not by direct integer equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Stroke) return false

        if (width != other.width) return false
        if (miter != other.miter) return false
        if (!StrokeHelpers.capIs(cap, other.cap)) return false
        if (!StrokeHelpers.joinIs(join, other.join)) return false
        if (pathEffect != other.pathEffect) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + miter.hashCode()
        result = 31 * result + cap.hashCode()
        result = 31 * result + join.hashCode()
        // A null path effect contributes 0 to the hash.
        result = 31 * result + (pathEffect?.hashCode() ?: 0)
        return result
    }

    /**
     * Cap codes 0, 1 and 2 print as Butt, Round and Square, and join codes print as Miter, Round
     * and Bevel. Any other code prints Unknown, so the defaults show as Butt and Miter.
     */
    override fun toString(): String {
        return "Stroke(width=$width, miter=$miter, " +
            "cap=${when {
                StrokeHelpers.capIs(cap, 0) -> "Butt"
                StrokeHelpers.capIs(cap, 1) -> "Round"
                StrokeHelpers.capIs(cap, 2) -> "Square"
                else -> "Unknown"
            }}, join=${when {
                StrokeHelpers.joinIs(join, 0) -> "Miter"
                StrokeHelpers.joinIs(join, 1) -> "Round"
                StrokeHelpers.joinIs(join, 2) -> "Bevel"
                else -> "Unknown"
            }}, pathEffect=$pathEffect)"
    }
}
