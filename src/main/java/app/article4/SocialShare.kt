package app.article4

/**
 * Share action identified only by its label; equal labels compare equal.
 */
data class SocialShare(val label: String) : UiAction

/** The share receiver's name for the share action: the app picked in the share sheet. */
typealias SocialShareEvent = SocialShare
