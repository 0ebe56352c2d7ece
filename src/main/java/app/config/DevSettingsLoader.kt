package app.config

import app.facsimile.CampaignRepository
import app.storage.AppPreferences
import kotlinx.coroutines.CoroutineScope

/**
 * Settings are read through CampaignRepository under the fixed key "dev_settings_key".
 */
class DevSettingsLoader(
    private val dataStore: AppPreferences,
    private val variant: AppVariant,
) {
    // Reads the stored dev settings, falling back to the variant's own environment.
    suspend fun load(coroutineScope: CoroutineScope) = CampaignRepository(dataStore, "dev_settings_key", 0)
        .loadContentIds(DevSettings(environment = variant.product))
}
