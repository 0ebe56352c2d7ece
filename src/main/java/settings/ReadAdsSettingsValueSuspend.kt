package settings

import app.facsimile.AdsSettings
import kotlinx.coroutines.flow.first
import app.storage.AppPreferences

/**
 * Same key as readAdsSettingsSuspend, but yields only the forced creative id (the router's ad
 * override value), or null when nothing is stored.
 */
suspend fun readAdsSettingsValueSuspend(
    dataStore: AppPreferences,
): String? =
    dataStore
        .observe(
            "dev_ads_settings_key",
            AdsSettings::class,
        ).first()?.forcedCreativeId
