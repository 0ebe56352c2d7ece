/*
 * Carries the arguments for a product screen: the product, its title and URL, an optional
 * preselected facsimile and optional top bar actions.
 */
package app.facsimile2

import feed.model.SubmenuContextTopBarAction

data class FacsimileProductScreenNavArgs(
    val productId: String,
    val title: String,
    val url: String,
    val preSelectedFacsimileUuid: String?,
    val submenuContextTopBarActions: ArrayList<SubmenuContextTopBarAction>?
)
