package fi.selbenix.common

import java.util.UUID

/** A globally unique id of the library's content, in the canonical UUID text form. */
data class Guid(val uuid: UUID) {
    override fun toString() = uuid.toString()

    companion object {
        /** The Guid that [string] names, or null when it is no UUID. */
        @JvmStatic
        fun newGuid(string: String): Guid? = runCatching { Guid(UUID.fromString(string.trim())) }.getOrNull()
    }
}
