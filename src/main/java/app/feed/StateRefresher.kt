/*
 * Reads the stored campaign data once and sets its facsimile as defaultSectionTheme, which is null
 * when nothing is stored.
 */
package app.feed

import app.facsimile.CampaignRepository
import app.facsimile.FacsimileData
import kotlinx.coroutines.flow.first

internal class StateRefresher(
    private val repository: CampaignRepository,
    private val owner: NewsfeedViewModel
) {
    suspend fun refresh() {
        val facsimile = repository.dataStore.readValue<FacsimileData?>(
            repository.key
        ).first()?.facsimile

        owner.uiState.value = owner.uiState.value.copy(
            defaultSectionTheme = facsimile
        )
    }
}
