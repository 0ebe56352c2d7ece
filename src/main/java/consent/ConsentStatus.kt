/*
 * Pairs a consent type with its answer (granted, refused, or unanswered as null) and compares by
 * both; toCode maps each answer to its own single character.
 */
package consent

class ConsentStatus(
    val key: ConsentType,
    val granted: Boolean?,
) {
    fun toCode(): String = when (granted) {
        true -> "1"
        false -> "0"
        null -> "8"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConsentStatus) return false
        if (key != other.key) return false
        if (granted != other.granted) return false
        return true
    }

    /**
     * Hash agrees with equals, using key and answer.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + granted.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConsentStatus[key: ${key.code}, granted: $granted]"
    }
}
