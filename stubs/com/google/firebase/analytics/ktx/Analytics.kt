// Stand-in for the Kotlin extension of Firebase Analytics (com.google.firebase:firebase-analytics),
// which the registry does not serve: `Firebase.analytics` hands out the one FirebaseAnalytics stand-in.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance
