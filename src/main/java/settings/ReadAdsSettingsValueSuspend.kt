package settings

import devsettings.AdsSettings
import kotlinx.coroutines.flow.first
import app.storage.AppPreferences

/**
 * Same key as readAdsSettingsSuspend, but yields only the value field, or null when nothing is
 * stored.
 */
suspend fun readAdsSettingsValueSuspend(
    dataStore: AppPreferences,
): Any? =
    dataStore
        .observe(
            "dev_ads_settings_key",
            AdsSettings::class,
        ).first()?.value
