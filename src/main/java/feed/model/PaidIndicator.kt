package feed.model

import app.brand.InkIcon

/**
 * Holds an optional text and an optional icon; either may be null.
 */
data class PaidIndicator(
  val text: String?,
  val icon: InkIcon?,
)
