package app.article4

/**
 * Share action identified only by its label; equal labels compare equal.
 */
data class SocialShare(val label: String) : UiAction
