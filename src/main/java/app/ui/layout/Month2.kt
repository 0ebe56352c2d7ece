package app.ui.layout

/**
 * One month option, pairing display text with its number (1 to 12).
 */
data class Month2(val text: String, val value: Int)
