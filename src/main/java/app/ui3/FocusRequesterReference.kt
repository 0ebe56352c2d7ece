package app.ui3

import app.feed.compose.n

/**
 * Pairs a focus requester with the tag of the screen it belongs to.
 */
data class FocusRequesterReference(val screenTag: String, val requester: n)
