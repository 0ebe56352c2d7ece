/*
 * Banned flag and nickname, both defaulted, encoded by CommentingDetailsSerializer.
 */
package app.model.subscription

import kotlinx.serialization.Serializable

@Serializable(with = CommentingDetailsSerializer::class)
data class CommentingDetails(
    val isBanned: Boolean = false,
    val nickname: String = "",
) {
    companion object
}
