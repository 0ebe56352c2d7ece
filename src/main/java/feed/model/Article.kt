/*
 * An article link with its URL and optional section theme, as a Marker.
 */
package feed.model

public data class Article(val url: String, val sectionTheme: SectionTheme?) : Marker
