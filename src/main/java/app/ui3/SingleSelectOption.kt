package app.ui3

/**
 * Represents an option that can be selected from a list of options.
 */
data class SingleSelectOption(val text: String)
