/*
 * Exposes the NavigationItemType serializer and looks up enum entries by their lowercased name.
 */
package app.find

import kotlinx.serialization.KSerializer

class NavigationItemTypeFactory {
  fun serializer(): KSerializer<NavigationItemType> = NavigationItemType.serializer()

  companion object {
    // The input is not lowercased, so an entry named Foo matches "foo" but not "Foo"; the first
    // match wins, and no match gives null.
    fun fromName(name: String): NavigationItemType? = NavigationItemType.entries.firstOrNull { it.name.lowercase() == name }
  }
}
