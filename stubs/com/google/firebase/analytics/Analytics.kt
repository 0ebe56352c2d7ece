// Stand-in for the Kotlin extension of Firebase Analytics (com.google.firebase:firebase-analytics)
// on com.google.firebase.Firebase: `Firebase.analytics` hands out the one FirebaseAnalytics stand-in.
package com.google.firebase.analytics

import com.google.firebase.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance
