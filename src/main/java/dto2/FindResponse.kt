/*
 * Serializable response holding lane items and two optional metadata maps, which default to null
 * and take values of any type through AnyValueSerializer.
 */
package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import app.serial.AnyValueSerializer

@Serializable
data class FindResponse(
  val laneItems: LaneItems,
  val analyticsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
  val cdpMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null
) {
  companion object {
  /**
   * Entries follow property order: null for laneItems, then one map serializer for each metadata
   * map.
   */
  val serializers: Array<KSerializer<out Any?>?> = arrayOf(
    null,
    MapSerializer(String.serializer(), AnyValueSerializer),
    MapSerializer(String.serializer(), AnyValueSerializer)
  )
    }
}
