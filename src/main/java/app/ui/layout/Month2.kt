package app.ui.layout

/**
 * One month option; enabled marks whether it can be picked.
 */
data class Month(
    val text: String,
    val enabled: Boolean,
    val value: Int
)
