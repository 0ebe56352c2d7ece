package app.tracking

import com.google.firebase.perf.FirebasePerformance

/** Holds the performance monitor that consent switches on and off (app.crashlytics.CrashlyticsDependencies). */
interface PerformanceTracking {
    val monitor: Lazy<FirebasePerformance>
}
