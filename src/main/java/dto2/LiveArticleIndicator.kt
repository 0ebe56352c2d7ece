/*
 * Serializable live-article indicator holding only a required title string.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class LiveArticleIndicator(val title: String)
