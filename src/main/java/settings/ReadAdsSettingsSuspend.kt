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

/** Reads the developer's ad settings once (the ad request builder's source of forced ad values). */
typealias ReadAdsSettingsSuspend = suspend () -> AdsSettings?
