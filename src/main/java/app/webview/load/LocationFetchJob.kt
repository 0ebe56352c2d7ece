package app.webview.load

import android.Manifest
import android.content.pm.PackageManager
import app.connectivity.LocationFetch
import app.connectivity.LocationStatus
import app.events.GetUserLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Emits at most one location, and nothing when neither location permission is granted.
 */
class LocationFetchJob(
    private val messageHandler: RemoteConfigSnapshot,
    private val getUserLocation: GetUserLocation
) {
    /**
     * Takes the first update and stops collecting; yields null if the flow completes empty.
     */
    suspend fun run() =
        locationUpdates(messageHandler, getUserLocation)
            .firstOrNull()

    private fun locationUpdates(
        handler: RemoteConfigSnapshot,
        locationData: GetUserLocation,
    ): Flow<ExponentialScale2D> {
        // maximumAge arrives in milliseconds, so 5000 becomes a five-second Duration.
        val maximumAge = locationData.maximumAge.toDuration(DurationUnit.MILLISECONDS)
        val locationProvider = handler.locationProvider
        val context = locationProvider.context
        // Accuracy level follows the strongest granted location permission
        val priority = when {
            context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED -> 2
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED -> 1
            else -> return emptyFlow()
        }
        return callbackFlow(LocationFetch(locationProvider,
            priority,
            maximumAge))
            .map(LocationStatus(locationProvider))
    }
}
