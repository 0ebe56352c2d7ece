/*
 * Serializable pair of nullable county and city, compared, hashed and printed by both fields as a
 * data class would be.
 */
package eventrelay.model

import kotlinx.serialization.Serializable

@Serializable
class Location(
    val county: String?,
    val city: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Location) return false

        // Kotlin's != on nullable strings treats two nulls as equal.
        if (county != other.county) return false
        if (city != other.city) return false

        return true
    }

    override fun hashCode(): Int {
        var result = county?.hashCode() ?: 0
        // A null field adds 0, so county "A" with null city hashes to 31 times "A".hashCode().
        result = 31 * result + (city?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Location(county=$county, city=$city)"
    }
}
