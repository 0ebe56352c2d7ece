/*
 * Sends named events to Firebase: each value is cut to its first 500 characters, logged locally,
 * copied into a Bundle and sent through a FirebaseAnalytics instance created on first use.
 */
package app.analytics3

import android.os.Bundle
import logging.LogTag
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class AnalyticsLogger {
    internal val firebase: Lazy<FirebaseAnalytics> = lazy { Firebase.analytics }

    fun logEvent(name: String, map: Map<String, String>) {
        val map = map.mapValues { it.value.take(500) }

        LogTag.log("Analytics.Event", "$name $map")

        val bundle = Bundle()
        for ((key, value) in map) {
            bundle.putString(key, value)
        }
        firebase.value.logEvent(name, bundle)
    }
}
