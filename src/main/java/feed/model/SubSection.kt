/*
 * A serializable record of a subsection's title, base URL and path.
 */
package feed.model

import kotlinx.serialization.Serializable

@Serializable
data class SubSection(
    val title: String,
    val baseUrl: String,
    val path: String
)
