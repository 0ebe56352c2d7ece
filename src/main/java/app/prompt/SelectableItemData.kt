/*
 * Holds one option's label and whether that option is selected.
 */
package app.prompt

data class SelectableItemData(val text: String, val selected: Boolean)
