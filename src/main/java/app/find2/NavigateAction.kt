/*
 * Zero-argument callback that passes its stored link to onNavigate.
 */
package app.find2

import feed.model.FilteredLink

private class NavigateAction(val onNavigate: (FilteredLink) -> Unit, val link: FilteredLink) : () -> Unit {
    override fun invoke() = onNavigate(link)
}
