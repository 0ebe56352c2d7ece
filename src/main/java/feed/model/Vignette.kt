/*
 * Pairs a vignette type with a title as an immutable value, and compares, hashes and prints by
 * both. Hashes 1 and 2 give 31*1+2 = 33.
 */
package feed.model

public class Vignette(
    public val type: VignetteType,
    public val title: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Vignette) return false

        if (type != other.type) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "Vignette(type=$type, title=$title)"
    }
}
