package com.zallavex.spns.client.android

import android.content.Context

/**
 * Provides the shared [SpnsPreferences] instance.
 *
 */
internal class SPNSSettingsProvider {

    /**
     * Get an instance of the SpnsPreferences. The instance is guaranteed to be the same across the calls.
     *
     * @param context any context
     * @return a valid SpnsPreferences instance
     */
    @Synchronized
    fun getInstance(context: Context): SpnsPreferences {
        // Method-level @Synchronized already serializes callers; the inner check still ensures
        // only one SpnsPreferences is ever created.
        var localInstance = SpnsPreferences.sInstance
        if (localInstance == null) {
            synchronized(this@SPNSSettingsProvider) {
                localInstance = SpnsPreferences.sInstance
                if (localInstance == null) {
                    // Created from the first caller's context; later calls reuse it whatever
                    // context they pass.
                    localInstance = SpnsPreferences(context)
                    SpnsPreferences.sInstance = localInstance
                }
            }
        }
        return localInstance!!
    }

}
