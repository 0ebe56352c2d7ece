/*
 * UI action holding a single topic string to unfollow.
 */
package app.article4

data class UnfollowTopic(val topic: String) : UiAction
