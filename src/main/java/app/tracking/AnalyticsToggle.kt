package app.tracking

/** A reporting service that consent switches on and off (crash reporting: app.crashlytics.CrashlyticsManager). */
interface AnalyticsToggle {
    fun setEnabled(enabled: Boolean)
}
