/*
 * Marker holding a single URL, with data-class equality and copy.
 */
package feed.model

data class InternalBrowser(val url: String) : Marker
