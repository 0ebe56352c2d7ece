package com.zallavex.spns.client.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.RestrictTo
import com.google.android.gms.location.LocationResult

/**
 * Implementation of [BroadcastReceiver] which is responsible for receiving location updates and
 * forwarding them to the [LocationMonitor].
 *
 * @constructor Creates a new [LocationUpdateReceiver].
 * @suppress
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
abstract class LocationUpdateReceiver : BroadcastReceiver() {
    /**
     * Called when the BroadcastReceiver is receiving an Intent broadcast.
     *
     * @param context The context.
     * @param intent The intent.
     */

    override fun onReceive(context: Context, intent: Intent) {
        val locationResult = LocationResult.extractResult(intent)

        val location =
            locationResult?.let {
                // A result with no locations is treated the same as having no location at all.
                if (it.locations.isNotEmpty()) it.lastLocation else null
            }

        // Marks whether a location was forwarded, so the null case below is logged only when
        // nothing was sent.
        var receivedLocation: Unit? = null

        if (location != null) {
            if (BuildConfig.LOG_ENABLED)
                Log.d("SPNS", "Received location lat:" + location.latitude + " - lng: " + location.longitude)

            LocationMonitor.getInstance(context).sendLocationUpdate(context, location)
            receivedLocation = Unit
        }

        if (receivedLocation == null && BuildConfig.LOG_ENABLED)
            Log.d("SPNS", "Received location update but last location was null.")
    }
}
