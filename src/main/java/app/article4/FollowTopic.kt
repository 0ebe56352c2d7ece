/*
 * UI action holding a single topic string to follow.
 */
package app.article4

data class FollowTopic(val topic: String) : UiAction
