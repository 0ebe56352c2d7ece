/*
 * Looks up the device's advertising identifier through Google Play services and returns it. It
 * returns null when Play services is missing, needs repair, or the lookup fails with an
 * IOException.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

class AdvertisingIdProvider : AdvertisingIdSource {
    override fun getAdvertisingId(context: Context): String? {
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            return info.getId()
        } catch (e: GooglePlayServicesNotAvailableException) {
            if (BuildConfig.LOG_ENABLED)
                Log.e("SPNS", "Failed to get advertising id." , e)
        } catch (e: GooglePlayServicesRepairableException) {
            if (BuildConfig.LOG_ENABLED)
                Log.e("SPNS", "Failed to get advertising id." , e)
        } catch (e: IOException) {
            if (BuildConfig.LOG_ENABLED)
                Log.e("SPNS", "Failed to get advertising id." , e)
        }
        // Reached only after one of the three caught exceptions. Any other exception is not caught
        // and goes on to the caller.
        return null
    }
}
