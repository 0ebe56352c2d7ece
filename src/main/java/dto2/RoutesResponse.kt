/*
 * Models the routes response: a required list of routes, a required main navigation, an optional
 * list of submenu contexts that defaults to empty, and an optional cover ad.
 * RoutesResponseSerializer decodes the keys into nullable locals and calls the seen constructor,
 * which rejects input missing either required key and applies the defaults for the others. The
 * companion's serializers array holds the two list serializers at indexes 0 and 2.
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
public data class RoutesResponse(
  @SerialName("routes")
  val routes: List<RouteDto>,
  @SerialName("mainNavigation")
  val mainNavigation: MainNavigationDto,
  @SerialName("submenuContexts")
  val submenuContexts: List<SubMenuContextsDto> = emptyList(),
  @SerialName("coverAd")
  val coverAd: CoverAdDto? = null,
) {
  // Used by the serializer: each bit of seen marks a field that was present in the input;
  // routes and mainNavigation are required.
  public constructor(
    seen: Int,
    routes: List<RouteDto>?,
    mainNavigation: MainNavigationDto?,
    submenuContexts: List<SubMenuContextsDto>?,
    coverAd: CoverAdDto?,
  ) : this(
    routes.also {
      // The mask 0x3 tests routes (0x1) and mainNavigation (0x2) together. Example: seen = 0x1
      // gives 0x1, not 3, so the call throws naming the missing key, and the !! on mainNavigation
      // is only reached when both bits are set.
      if (3 != (seen and 0x3)) throwMissingFieldException(seen, 3, serializer().descriptor)
    }!!,
    mainNavigation!!,
    if ((seen and 0x4) == 0) emptyList() else submenuContexts!!,
    if ((seen and 0x8) == 0) null else coverAd,
  )

  companion object {
    // Slots 1 and 3 are null because mainNavigation and coverAd are encoded with
    // MainNavigationDtoSerializer and CoverAdDtoSerializer named directly.
    public val serializers: Array<KSerializer<out Any>?> = arrayOf(
        ArrayListSerializer(RouteDto.serializer()),
        null,
        ArrayListSerializer(SubMenuContextsDto.serializer()),
        null,
    )
  }
}
