/*
 * Reads the developer CDP and filters settings from preferences once, returning the first value
 * the read flow emits, which may be null.
 */
package app.cdp

import app.facsimile.CdpAndFiltersDevSettings
import app.storage.AppPreferences
import kotlinx.coroutines.flow.first

class DevCdpSettingsLoader(private val dataStore: AppPreferences) {
    suspend fun loadDevCdpSettings(): CdpAndFiltersDevSettings? {
        return dataStore.read("dev_cdp_and_filters_settings_key", CdpAndFiltersDevSettings::class)
            .first()
    }
}
