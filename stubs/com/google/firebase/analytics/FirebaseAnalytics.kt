// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which the registry does
// not serve: only the members the app calls. Nothing is sent to an analytics service; each logged
// event is written to the device log under the tag "FirebaseAnalytics" with its parameters.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {
    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.associateWith { params.get(it) }.orEmpty()
        Log.i("FirebaseAnalytics", "$name $values")
    }

    companion object {
        internal val instance by lazy { FirebaseAnalytics() }
    }
}
