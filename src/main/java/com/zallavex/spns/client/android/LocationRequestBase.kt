package com.zallavex.spns.client.android

import android.content.Context

/**
 * Simple base class which extends [SpnsTask].
 */
abstract class LocationRequestBase(context: Context, preferences: SPNSLocationPreferences) : SpnsTask(context, preferences) {

    /**
     * Current SPNS location preferences instance (specifies the plugin location tasks behaviour).
     */
    override val preferences: SPNSLocationPreferences = super.preferences as SPNSLocationPreferences

    /**
     * Location request priority read from preferences.
     */
    protected val priority: Int = preferences.getInt("locationAccuracy", 102)

    /**
     * Minimal displacement in meters between location requests.
     */
    protected val smallestDisplacementMeters = 500.0f

    /**
     * Normal interval in milliseconds between location requests.
     */
    protected val longIntervalMillis: Long = Constants.LONG_INTERVAL_MILLIS

    /**
     * Fastest interval in milliseconds between location requests.
     */
    protected val fastestIntervalMillis: Long = Constants.FASTEST_INTERVAL_MILLIS
}
