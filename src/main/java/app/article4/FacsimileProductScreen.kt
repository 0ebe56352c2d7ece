/*
 * Level-2 menu item whose screen name is a fixed prefix, a slash, then the product name.
 */
package app.article4

import feed.model.MenuItem2

public data class FacsimileProductScreen(public val productName: String) : MenuItem2("Lehdet / $productName", level = 2) {
    override fun toString(): String = "FacsimileProduct(productName=$productName)"
}
