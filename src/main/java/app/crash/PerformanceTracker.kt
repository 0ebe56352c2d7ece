package app.crash

/** The graph's name for the performance-monitoring holder (consents, scopes, Firebase Performance on first use). */
typealias PerformanceTracker = app.crashlytics.CrashlyticsDependencies
