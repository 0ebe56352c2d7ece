/*
 * A no-argument callback that picks a home tab by kind: kind 0 selects the tab CollectionUtils
 * finds as the initial one, with the reselect flag false.
 */
package app.home

import app.ui.util.CollectionUtils

class DestinationClickAction internal constructor(
    private val uiState: HomeUiState,
    private val onDestinationSelected: (NavigationDestination, Boolean) -> Unit,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val destination = CollectionUtils.findInitialDestination(uiState.navigationDestinations)
                destination?.let {
                    onDestinationSelected(it, false)
                }
            }
            else -> {
                // Any other kind selects the first tab as a reselect. An empty list selects
                // nothing.
                uiState.navigationDestinations.firstOrNull()?.let {
                    onDestinationSelected(it, true)
                }
            }
        }
    }
}
