/*
 * Holds a padding amount as a fixed Dp plus a list of resource ids, defaulting to zero and empty,
 * with value equality.
 */
package jallelia

import androidx.compose.ui.unit.Dp

class PaddingDimension(
    val dp: Dp = Dp(0f),
    val resourceIds: List<Int> = emptyList(),
) {
    /**
     * Adds the Dp values and joins the id lists in order, keeping duplicates, e.g. 4dp [a] plus
     * 8dp [a] gives 12dp [a, a].
     */
    fun plus(other: PaddingDimension): PaddingDimension =
        PaddingDimension(Dp(dp.value + other.dp.value), resourceIds + other.resourceIds)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PaddingDimension) return false
        if (dp != other.dp) return false
        return resourceIds == other.resourceIds
    }

    override fun hashCode(): Int {
        var result = dp.hashCode()
        result = 31 * result + resourceIds.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaddingDimension(dp=$dp, resourceIds=$resourceIds)"
    }

    companion object {
        init {
            // Zero padding created once on class load
            PaddingDimension()
        }
    }
}
