/*
 * Pairs a screen tag with a FocusRequester; equality and hashing compare both fields.
 */
package app.ui3

import androidx.compose.ui.focus.FocusRequester

data class FocusRequesterReference(val screenTag: String, val requester: FocusRequester)
