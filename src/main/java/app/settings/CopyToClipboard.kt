/*
 * A settings UI event carrying the text to copy to the clipboard.
 */
package app.settings

data class CopyToClipboard(val content: String) : UiEvent
