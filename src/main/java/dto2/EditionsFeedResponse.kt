/*
 * Models a feed response whose serialized "editions" array becomes items, alongside paging and two
 * optional metadata maps whose values of any type go through AnyValueSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.internal.StringSerializer

@Serializable
public data class EditionsFeedResponse(
  @SerialName("editions")
  val items: List<EditionsFeedItem> = emptyList(),
  val paging: Paging = Paging(),
  val analyticsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
  val cdpMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
) {
  internal companion object {
    /**
     * Entries follow the constructor's property order: slot 1, for paging, is null, and slots 2
     * and 3 pair string keys with AnyValueSerializer for the two metadata maps.
     */
    val childSerializers: Array<KSerializer<*>?> = arrayOf(
      ListSerializer(EditionsFeedItemSerializer),
      null,
      MapSerializer(StringSerializer, AnyValueSerializer),
      MapSerializer(StringSerializer, AnyValueSerializer)
    )
  }
}
