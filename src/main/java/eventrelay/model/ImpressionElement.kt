/*
 * Describes one impression's type and position, with optional extras; a custom serializer, not the
 * generated one, encodes it.
 */
package eventrelay.model

import kotlinx.serialization.Serializable

@Serializable(with = ImpressionElementSerializer::class)
data class ImpressionElement(
    val impressionType: String,
    val peResponseId: String? = null,
    val position: Long,

    val positionInGroup: Long? = null,
    val positionType: String? = null
)
