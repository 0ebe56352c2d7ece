/*
 * Holds one facsimile edition's identifiers, publish instant, covers and paywall and reading
 * links; fields with defaults may be missing from input.
 */
package dto2

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
public data class FacsimileDto(
  public val uuid: String,
  public val productId: String,
  public val productName: String,
  public val publishedAt: Instant,
  public val covers: CoversDto,
  public val skipPaywall: Boolean = false,
  public val paywallUrl: String? = null,
  public val readingUrl: String? = null,
) {
  public companion object
}
