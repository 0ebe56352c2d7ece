/*
 * Wraps one optional media URL, null by default, using plugin-generated serialization.
 */
package app.events

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistItem(
    val mediaUrl: String? = null
) {
    companion object
}
