/*
 * Pairs a horizontal and a vertical alignment as a value with structural equality, hashing and a
 * readable toString, plus three shared constants.
 */
package jallelia

class Alignment(
    val horizontal: HorizontalAlignment,
    val vertical: VerticalAlignment,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Comparing runtime classes rather than using is keeps an instance unequal to any subclass
        // instance.
        if (javaClass != other?.javaClass) return false
        other as Alignment
        if (horizontal != other.horizontal) return false
        if (vertical != other.vertical) return false
        return true
    }

    override fun hashCode(): Int {
        var result = horizontal.hashCode()
        // The hash is 31 times the horizontal hash plus the vertical hash, over the same fields
        // that equals compares.
        result = 31 * result + vertical.hashCode()
        return result
    }

    override fun toString(): String {
        return "Alignment(horizontal=$horizontal, vertical=$vertical)"
    }

    companion object {
        @JvmField
        val ZERO: Alignment = Alignment(HorizontalAlignment(0), VerticalAlignment(0))
        @JvmField
        val HORIZONTAL_ONE: Alignment = Alignment(HorizontalAlignment(1), VerticalAlignment(0))
        @JvmField
        val VERTICAL_ONE: Alignment = Alignment(HorizontalAlignment(0), VerticalAlignment(1))
    }
}
