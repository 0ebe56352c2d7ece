/*
 * Holds the tracking dependencies in one place and derives two values from the consent manager.
 * Cached location tags are returned only when every SPAD advertising consent is held, and consent
 * statuses are flattened into a map of string codes.
 */
package app.article4

import app.analytics3.AnalyticsLogger
import app.audience.CdpTracker
import app.audience.LocationTagManager
import app.connectivity.SystemServices
import app.deviceid.DeviceIdProvider
import app.prefs.DefaultPreferenceKey
import consent.ConsentManager
import consent.ConsentType
import session2.AccountConfig

internal class TrackingContext(
    public val cdpManager: CdpTracker,
    public val consentsProvider: ConsentManager,
    public val locationManager: LocationTagManager,
    public val networkDetailsProvider: SystemServices,
    public val deviceIdProvider: DeviceIdProvider,
    public val userProfileProvider: AccountConfig,
    public val preferenceKey: DefaultPreferenceKey,
    public val fallbackPreferenceKey: DefaultPreferenceKey,
    public val analyticsProvider: AnalyticsLogger,
    public val trackerApplicationInfo: UserAgent,
) {
    /**
     * Unless all SPAD advertising consents are held, this returns an empty map without reading the
     * location manager; a null cache also gives an empty map.
     */
    public suspend fun fetchSpadLocations(): Map<String, List<String>> = when {
        consentsProvider.hasAllConsents(ConsentType.SPAD_ADVERTISING)
            .not() -> mapOf()

        else -> locationManager.getCachedLocationTags().orEmpty()
    }
    /**
     * Each key is a status key's code; if two statuses share a code, associate keeps the later
     * one.
     */
    public fun buildConsentMap(): Map<String, String> = consentsProvider.getStatuses()
        .associate { status -> status.key.code to status.toCode() }
}
