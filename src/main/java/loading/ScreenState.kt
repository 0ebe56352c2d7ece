package loading

import app.common.LoadState

/**
 * What a screen tracker last saw under one key: the shown data, its load state and whether the
 * screen was active. The data counts as [visible] when present, as [pinned] while it refreshes,
 * and as [loaded] when the screen is active and the data is there and no longer pending.
 */
data class ScreenState(val value: Any?, val loadingState: LoadState, val active: Boolean) {
    val visible: Boolean get() = value != null
    val pinned: Boolean get() = loadingState == LoadState.Refresh
    val loaded: Boolean get() = active && value != null && loadingState != LoadState.Pending
}
