package eventrelay.model

import kotlinx.serialization.Serializable

/**
 * Uses CoreSerializer; the nullable requestId must still be present in decoded input.
 */
@Serializable(with = CoreSerializer::class)
data class Core(
    /** Brand identifier */
    val brand: String,
    /** Source of the data */
    val source: String,
    /** Visit ID */
    val visitId: String,
    /** Request ID */
    val requestId: String?,
    /** Node id of the event */
    val nodeId: Long,
    val user: User,
    val device: Device,
) {
    companion object
}
