/*
 * Pairs a header string with the rows listed beneath it.
 */
package app.ui2

import app.collections.ItemList

data class Group(
    val header: String,
    val rows: ItemList<*>,
)
