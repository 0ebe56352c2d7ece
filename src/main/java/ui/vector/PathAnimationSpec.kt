/*
 * Describes an animation of a named path: size, pivot, easing, duration, repeat count and
 * direction. Each instance also gets a sequential uid. Equality and hashing use the nine
 * constructor values but not uid, so equal specs can carry different ids.
 */
package ui.vector

import app.util3.SubtitleFactory
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
internal class PathAnimationSpec(
    val name: String,
    val width: Dp,
    val height: Dp,
    val pivotX: Float,
    val pivotY: Float,
    val easing: Easing,
    val duration: Color,
    val repeatCount: Int,
    val reverse: Boolean,
) {
    /**
     * Reading and incrementing happen under LOCK, so concurrent constructions get distinct ids:
     * the first spec gets 0, the next 1, and so on.
     */
    val uid = synchronized(LOCK) { instanceCounter++ }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PathAnimationSpec) return false

        if (name != other.name) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (pivotX != other.pivotX) return false
        if (pivotY != other.pivotY) return false
        if (easing != other.easing) return false
        if (duration != other.duration) return false
        if (repeatCount != other.repeatCount) return false
        if (reverse != other.reverse) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same nine fields as equals, in the same order, with the usual 31 multiplier.
        var result = name.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + pivotX.hashCode()
        result = 31 * result + pivotY.hashCode()
        result = 31 * result + easing.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + repeatCount.hashCode()
        result = 31 * result + reverse.hashCode()
        return result
    }

    companion object {
        /**
         * Serves as the monitor object for the synchronized block that assigns uid.
         */
        private val LOCK = SubtitleFactory(24)
        /**
         * Shared by all instances; an Int, so after Int.MAX_VALUE increments it wraps to negative
         * values.
         */
        private var instanceCounter = 0
    }
}
