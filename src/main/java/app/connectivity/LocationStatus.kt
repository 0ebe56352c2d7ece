/*
 * Reports whether the device's location setting is on by asking LocationManager about its
 * providers.
 */
package app.connectivity

import android.content.Context
import android.location.LocationManager
import android.os.Build

class LocationStatus(val appContext: Context) {

    fun isLocationEnabled(): Boolean {
        val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // From API S the fused provider alone decides; older versions count location as on if
        // either the GPS or the network provider is enabled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER)
        } else {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }
}
