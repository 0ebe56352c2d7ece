/*
 * Bundles a visit's device, user, optional location and impressions; ImpressionBatchSerializer
 * encodes it.
 */
package eventrelay.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = ImpressionBatchSerializer::class)
public data class ImpressionBatch(
    val requestId: String?,
    val brand: String,
    val visitId: String,
    val device: Device,
    val user: User,
    val location: Location?,
    val impressions: List<Any>,
) {
    public companion object {
        /**
         * Slot 6 lines up with the impressions element and is the only entry
         * ImpressionBatchSerializer reads; the other slots stay null.
         */
        public val serializers: Array<KSerializer<*>?> = arrayOf(
            null,
            null,
            null,
            null,
            null,
            null,
            ListSerializer(Impression.serializer()),
        )
    }
}
