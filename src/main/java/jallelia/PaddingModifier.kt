/*
 * A Glance modifier element that records padding for six sides, with left and right held alongside
 * start and end, each as a PaddingDimension. Equality and hashing cover all six fields in
 * declaration order.
 */
package jallelia

import androidx.glance.GlanceModifier

class PaddingModifier(
    val left: PaddingDimension,
    val start: PaddingDimension,
    val top: PaddingDimension,
    val right: PaddingDimension,
    val end: PaddingDimension,
    val bottom: PaddingDimension,
) : GlanceModifier.Element {
    /**
     * The four-side form fills left and right with zero padding, so PaddingModifier(s, t, e, b)
     * equals the six-argument form with PaddingDimension() in the first and fourth places.
     */
    constructor(start: PaddingDimension, top: PaddingDimension, end: PaddingDimension, bottom: PaddingDimension) : this(PaddingDimension(), start, top, PaddingDimension(), end, bottom)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PaddingModifier) return false
        if (left != other.left) return false
        if (start != other.start) return false
        if (top != other.top) return false
        if (right != other.right) return false
        if (end != other.end) return false
        if (bottom != other.bottom) return false
        return true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + start.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + bottom.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaddingModifier(left=$left, start=$start, top=$top, right=$right, end=$end, bottom=$bottom)"
    }
}
