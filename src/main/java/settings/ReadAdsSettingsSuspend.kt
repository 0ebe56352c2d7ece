package settings

import app.facsimile.AdsSettings
import kotlinx.coroutines.flow.first
import app.storage.AppPreferences

/**
 * Suspends until the flow emits once, returning that current value and stopping collection.
 */
suspend fun readAdsSettingsSuspend(
    dataStore: AppPreferences,
): AdsSettings? =
    dataStore
        .observe(
            "dev_ads_settings_key",
            AdsSettings::class,
        ).first()
