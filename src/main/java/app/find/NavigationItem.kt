/*
 * Serializable navigation entry made of a label, a path, an icon name and a NavigationItemType.
 */
package app.find

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.features.common.routing.NavigationItem")
data class NavigationItem(
  val label: String,
  val path: String,
  val iconName: String,
  val type: NavigationItemType,
)
