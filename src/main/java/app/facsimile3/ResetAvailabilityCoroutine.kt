/*
 * Resets one facsimile's stored availability, then remaps the current items so the state picks up
 * the change.
 */
package app.facsimile3

class ResetAvailabilityCoroutine(
    private val viewModel: FacsimileFeedViewModel,
    private val facsimileUuid: String
) {
    suspend fun invoke() {
        viewModel.requireStore.resetAvailability(facsimileUuid)
        viewModel.setState(
            viewModel.uiState.value.copy(items = viewModel.mapItems(viewModel.uiState.value.items))
        )
    }
}
