/*
 * Refreshes all facsimiles in the store, then reloads items once that returns.
 */
package app.facsimile2

private suspend fun FacsimileViewModel.loadPapers() {
    facsimileStore.refreshAll()
    reloadItems()
}
