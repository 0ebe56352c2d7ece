/*
 * Holds a required share URL with an optional title and image for sharing.
 */
package app.events

import kotlinx.serialization.Serializable

@Serializable
data class SharingMetadata(
    val shareUrl: String,
    val shareTitle: String? = null,
    val shareImage: String? = null
)
