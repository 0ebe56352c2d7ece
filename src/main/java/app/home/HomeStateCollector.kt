package app.home

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Calls [doCollect] whenever the expanded state of the navigation changes.
 */
internal suspend fun collectHomeState(
  homeScreenState: HomeScreenState,
  doCollect: () -> Unit,
) {
  // Kind 0 reads navigation expanded state, so the snapshot flow re-reads it on each snapshot
  // change, and duplicates are dropped so repeated equal values trigger nothing.
  snapshotFlow(HomeScreenSupplier(homeScreenState, 0))
    .distinctUntilChanged()
    .collect { doCollect() }
}
