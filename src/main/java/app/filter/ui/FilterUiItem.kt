package app.filter.ui

/**
 * One filter entry: its label, whether it is active, and the action run on click.
 */
data class FilterUiItem(val title: String, val active: Boolean, val onClick: () -> Unit)
