/*
 * ItemType variant that carries nothing but the search query string.
 */
package feed.model

data class Search(val query: String): ItemType {}
