package dto2

import kotlinx.serialization.Serializable

/**
 * A missing papersToken decodes as an empty string, and a missing duration as 86,400 seconds,
 * which is 24 hours.
 */
@Serializable
data class PapersTokenResponse(
    val papersToken: String = "",
    val tokenDurationSeconds: Long = 86_400L
)
