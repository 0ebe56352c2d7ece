/*
 * Pairs a year's display text with its number; keys the year-to-months map.
 */
package app.ui.layout

data class Year(val text: String, val value: Int)
