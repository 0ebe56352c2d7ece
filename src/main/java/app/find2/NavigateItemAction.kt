/*
 * Zero-argument callback that passes its stored item to onNavigate.
 */
package app.find2

import feed.model.FilterableItem

private class NavigateItemAction(val onNavigate: (FilterableItem) -> Unit, val findItem: FilterableItem) : () -> Unit {
    override fun invoke() = onNavigate(findItem)
}
