/*
 * Wraps a single item list of any element type as a value.
 */
package app.ui2

import app.collections.ItemList

data class ItemGroups(val items: ItemList<*>)
