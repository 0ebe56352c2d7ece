/*
 * Streams the stored notification history into the view model's state, turning it into items on
 * the io dispatcher and grouping them by date on pageLoader's default dispatcher.
 */
package app.screens

import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import notifications.NotificationHistory

internal class ObserveUserProfileJob(private val viewModel: NotificationHistoryViewModel) {
    suspend fun run() {
        // The store's flow never completes: isLoading is cleared once the history is read, and
        // onCompletion clears it on cancellation or failure.
        viewModel.setUiState(viewModel.getUiState().copy(isLoading = true))
        val useCase = viewModel.notificationHistoryUseCase
        val primaryCache = useCase.primaryCache
        val store = primaryCache.filter
        // Each flowOn applies to the operators above it, so toItems runs on io and groupByDate on
        // default; each emission replaces items wholesale.
        store.dataStore
            .read(store.key, NotificationHistory::class)
            .map { history -> history.toItems() }
            .flowOn(primaryCache.dispatchers.io)
            .map { items -> items.groupByDate() }
            .flowOn(useCase.pageLoader.default)
            .onCompletion {
                viewModel.setUiState(viewModel.getUiState().copy(isLoading = false))
            }
            .collect { notifications ->
                viewModel.setUiState(viewModel.getUiState().copy(items = notifications, isLoading = false))
            }
    }
}
