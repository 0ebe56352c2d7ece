/*
 * Pairs an id with a slot name; both make each AdKey.
 */
package app.banner

data class AdRequest(
    val id: String,
    val slotName: String
)
