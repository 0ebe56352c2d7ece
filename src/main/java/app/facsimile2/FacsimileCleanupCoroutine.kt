package app.facsimile2

// Coroutine class that cleans up downloads and fetches the papers token, passing any failure to handleError
class FacsimileCleanupCoroutine(
    private val viewModel: FacsimileViewModel2
) {
    suspend fun run() {
    // The token is fetched only after cleanup succeeds. A failure in either step goes to
    // handleError and ends the coroutine, and cancellation exceptions are caught too.
    try { viewModel.downloadUseCase.refresh()
        viewModel.fetchPapersToken()
    } catch (e: Throwable) {
        viewModel.handleError(e)
        return
    }
}
}
