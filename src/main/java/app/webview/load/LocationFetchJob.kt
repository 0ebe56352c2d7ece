/*
 * Answers a GetUserLocation request with at most one UserLocationResponse: run takes the first
 * value of the location flow, or returns null if that flow ends without emitting.
 */
package app.webview.load

import android.Manifest
import android.content.pm.PackageManager
import app.connectivity.fetchLocation
import app.events.GetUserLocation
import app.events.UserLocationResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class LocationFetchJob(
    private val messageHandler: RemoteConfigSnapshot,
    private val getUserLocation: GetUserLocation
) {
    suspend fun run() =
        locationUpdates(messageHandler, getUserLocation)
            .firstOrNull()

    private fun locationUpdates(
        handler: RemoteConfigSnapshot,
        locationData: GetUserLocation,
    ): Flow<UserLocationResponse> {
        // maximumAge is read as milliseconds, so 5000 becomes a five-second limit for
        // fetchLocation.
        val maximumAge = locationData.maximumAge.toDuration(DurationUnit.MILLISECONDS)
        val locationProvider = handler.locationProvider
        val context = locationProvider.appContext
        // Accuracy level follows the strongest granted location permission (Granularity: 2 fine,
        // 1 coarse)
        val priority = when {
            // Fine permission is checked first, so a caller holding both permissions gets 2.
            // Holding neither returns an empty flow, and run yields null without asking the
            // provider.
            context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED -> 2
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED -> 1
            else -> return emptyFlow()
        }
        // Each fetched result becomes a response whose first argument is true; latitude and
        // longitude are null when the result carries no location.
        return locationProvider.fetchLocation(priority, maximumAge)
            .map { UserLocationResponse(true, it.location?.latitude, it.location?.longitude, it.isLocationEnabled) }
    }
}
