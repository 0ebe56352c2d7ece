/*
 * Describes an ad position by name, with optional display sizes and a string-keyed map of video
 * sizes. The companion array gives its serializer list and map serializers built on
 * AdSizeSerializer.
 */
package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
public data class PositionDto(
  public val position: String? = null,
  public val sizes: List<AdSize>? = null,
  public val videoSizes: Map<String, AdSize>? = null,
) {
  public companion object {
    public val serializers: Array<KSerializer<*>?> =
          arrayOf(
          null, ListSerializer(AdSizeSerializer), MapSerializer(String.serializer(),
          AdSizeSerializer
          )
      )
  }
}
