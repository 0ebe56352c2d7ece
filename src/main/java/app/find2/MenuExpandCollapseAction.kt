/*
 * Turns an expanded flag into ItemExpanded or ItemCollapsed and passes it along with the stored
 * item.
 */
package app.find2

import feed.model.FilterableItem

private class MenuExpandCollapseAction(val onMenuExpandCollapse: (FilterableItem, NavType) -> Unit, val findItem: FilterableItem) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) = onMenuExpandCollapse(findItem, if (expanded) NavType.ItemExpanded else NavType.ItemCollapsed)
}
