package deviceinfo

import android.content.Context
import app.coroutines.AppScope
import app.deviceid.DeviceIdProvider
import consent.ConsentManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import location.LocationTags
import location.LocationTracker

/**
 * Stand-in for the location-tag service (the ad partner's SDK that maps the device's area to tags
 * such as region and city), which this build can't reach: it knows no area, so [trackingState]
 * holds no tags. LocationTagManager reads it.
 */
class DeviceInfoProvider(
    context: Context,
    environment: CoroutineDispatcher,
    consentsProvider: ConsentManager,
    userProfileFlow: Flow<*>,
    appScope: AppScope,
    deviceIdProvider: DeviceIdProvider,
) : LocationTracker {
    override val trackingState: StateFlow<LocationTags?> = MutableStateFlow(null)
}
