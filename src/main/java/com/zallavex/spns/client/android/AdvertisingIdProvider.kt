package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.io.IOException

class AdvertisingIdProvider : AdvertisingIdSource {
    override fun getAdvertisingId(context: Context): String? {
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // May return null when no ID is available.
            return info.getId()
        } catch (e: I5.f_2) {
            if (BuildConfig.LOG_ENABLED)
                Log.e("SPNS", "Failed to get advertising id." , e)
        } catch (e: I5.e_2) {
            if (BuildConfig.LOG_ENABLED)
                Log.e("SPNS", "Failed to get advertising id." , e)
        } catch (e: IOException) {
            if (BuildConfig.LOG_ENABLED)
                Log.e("SPNS", "Failed to get advertising id." , e)
        }
        return null
    }
}
