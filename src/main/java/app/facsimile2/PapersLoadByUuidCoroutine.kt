/*
 * Refreshes one facsimile in the store, then reloads items once that returns.
 */
package app.facsimile2

private suspend fun FacsimileViewModel.loadPapersByUuid(facsimileUuid: String) {
    facsimileStore.refreshFacsimile(facsimileUuid)
    reloadItems()
}
