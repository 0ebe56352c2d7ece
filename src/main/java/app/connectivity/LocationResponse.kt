/*
 * Pairs whether location is switched on with the fetched location, which may be null.
 */
package app.connectivity

import android.location.Location

data class LocationResponse(
    val isLocationEnabled: Boolean,
    val location: Location?
)
