/*
 * Describes a route pattern in which only path is required; packageName and trailingSlashOp appear
 * as "package" and "trailingSlash" in serialized form.
 */
package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PatternDto(
  val type: PatternType? = null,
  val path: String,
  val destination: String? = null,
  val baseUrl: String? = null,
  val submenuContext: String? = null,
  @SerialName("package")
  val packageName: String? = null,
  @SerialName("trailingSlash")
  val trailingSlashOp: RouteMatchType? = null,
  val sectionTheme: String? = null,
  val shouldUseDeeplink: Boolean? = null,
  val promoPageUrl: String? = null,
) {
  internal companion object {
    /**
     * Entries line up with the ten constructor properties, and only the PatternType and
     * RouteMatchType properties have serializers here; every other slot is null.
     */
    val childSerializers: Array<KSerializer<*>?> = arrayOf(
      PatternType.serializer(),
      null,
      null,
      null,
      null,
      null,
      RouteMatchType.serializer(),
      null,
      null,
      null
    )
  }
}
