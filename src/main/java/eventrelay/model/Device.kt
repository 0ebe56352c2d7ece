/*
 * Describes the sending client and its viewport; DeviceSerializer encodes it and takes the
 * viewport serializer from serializers.
 */
package eventrelay.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = DeviceSerializer::class)
public data class Device(
    val clientAppId: String,
    val clientVersionId: String?,
    val deviceTimeSeconds: Long,
    val viewportSize: ViewportSize,
) {
    public companion object {
        /**
         * Slots are indexed like DeviceSerializer's elements; only slot 3 is set, and
         * DeviceSerializer reads it with !!.
         */
        public val serializers: Array<KSerializer<*>?> = arrayOf(
            null,
            null,
            null,
            ViewportSize.serializer(),
        )
    }
}
