// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which the
// registry does not serve: only the collection switch the app turns with the user's consent.
// Nothing is measured or sent; the switch is kept for this process.
package com.google.firebase.perf

class FirebasePerformance private constructor() {
    @Volatile
    var isPerformanceCollectionEnabled: Boolean = true
        private set

    fun setPerformanceCollectionEnabled(enable: Boolean) {
        isPerformanceCollectionEnabled = enable
    }

    companion object {
        private val shared by lazy { FirebasePerformance() }

        @JvmStatic
        fun getInstance(): FirebasePerformance = shared
    }
}
