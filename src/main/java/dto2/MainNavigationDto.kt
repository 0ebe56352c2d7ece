/*
 * Holds the three lists of navigation items, leading, trailing and available, and each list
 * defaults to empty when its key is absent. MainNavigationDtoSerializer decodes the lists with the
 * companion's three list serializers, then calls the seen constructor, which uses an empty list
 * for any key that was not found.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.ArrayListSerializer

/**
 * Every list defaults to empty, so a JSON object with no keys decodes to three empty lists.
 */
@Serializable
public data class MainNavigationDto(
  @SerialName("leadingItems")
  val leadingItems: List<NavigationItemDto> = emptyList(),
  @SerialName("trailingItems")
  val trailingItems: List<NavigationItemDto> = emptyList(),
  @SerialName("availableItems")
  val availableItems: List<NavigationItemDto> = emptyList(),
) {
  // Used by the serializer: each bit of seen marks a field that was present in the input.
  public constructor(
    seen: Int,
    leadingItems: List<NavigationItemDto>?,
    trailingItems: List<NavigationItemDto>?,
    availableItems: List<NavigationItemDto>?,
  ) : this(
    if ((seen and 0x1) == 0) emptyList() else leadingItems!!,
    if ((seen and 0x2) == 0) emptyList() else trailingItems!!,
    if ((seen and 0x4) == 0) emptyList() else availableItems!!,
  )

  companion object {
    // Slot i serves element i; all three slots hold the same kind of list serializer, one instance
    // each.
    public val serializers: Array<KSerializer<List<NavigationItemDto>>> = arrayOf(
        ArrayListSerializer(NavigationItemDto.serializer()),
        ArrayListSerializer(NavigationItemDto.serializer()),
        ArrayListSerializer(NavigationItemDto.serializer()),
    )
  }
}
