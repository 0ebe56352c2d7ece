/*
 * A settings UI event asking to follow or unfollow one notification tag.
 */
package app.settings

data class TagUpdate(val tag: String, val enabled: Boolean) : UiEvent
