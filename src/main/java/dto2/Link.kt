/*
 * Holds a required label and an optional url that is null when absent.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class Link(
  val label: String,
  val url: String? = null,
)
