/*
 * Returns the first value that observe emits for the CDP-and-filters dev settings key, suspending
 * until it arrives; the result can be null.
 */
package settings

import app.facsimile.CdpAndFiltersDevSettings as CdpAndFiltersSettings
import kotlinx.coroutines.flow.first
import app.storage.AppPreferences

suspend fun readCdpFiltersSettingsSuspend(
    dataStore: AppPreferences,
): CdpAndFiltersSettings? =
    dataStore
        .observe(
            "dev_cdp_and_filters_settings_key",
            CdpAndFiltersSettings::class,
        ).first()
