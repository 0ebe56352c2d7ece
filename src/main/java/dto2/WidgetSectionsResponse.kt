/*
 * Builds a response holding a required list of widget sections, using kotlinx internals reached by
 * suppressing visibility checks. The secondary constructor takes possibly-null sections plus a
 * bitmask of seen fields, and checks that bit 0 is set before handing sections to the primary
 * constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.WidgetSectionsResponse")
data class WidgetSectionsResponse(
  @SerialName("sections")
  val sections: List<WidgetSectionDto>,
) {
  // Used by the serializer: bit 0 of seen marks that the required sections field was present.
  public constructor(sections: List<WidgetSectionDto>?, seen: Int) : this(
    sections.also {
      // With seen = 0 the masked value is 0, so the missing-field exception fires; with seen = 1,
      // a null sections still fails at the !! below.
      if (1 != (seen and 0x1)) throwMissingFieldException(seen, 1, serializer().descriptor)
    }!!,
  )

  companion object {
    // Holds one list serializer of WidgetSectionDto, matching the single sections field.
    public val serializers: Array<KSerializer<out Any>> = arrayOf(
        ArrayListSerializer(WidgetSectionDto.serializer()),
    )
  }
}
