package com.zallavex.spns.client.android

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * This class is for providing pending intent with the correct flags set depending on build version.
 * FLAG_MUTABLE is added for API 31 and higher.
 */
abstract class LocationPendingIntentProvider(context: Context, preferences: LocationPreferences) : LocationBase(context, preferences) {

    /**
     * Request code 1 and FLAG_CANCEL_CURRENT mean each call cancels the previous intent for this
     * receiver and returns a new one.
     */
    fun getPendingIntent(): PendingIntent {

        return PendingIntent.getBroadcast(
                context,
                1,
                Intent(context, SPNSGoogleLocationHandlerBroadcastReceiver::class.java),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From API 31 a mutability flag is required; it is mutable so that results can
                    // be filled into the intent when it is delivered.
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
                } else {
                    PendingIntent.FLAG_CANCEL_CURRENT
                })
    }
}
