package app.analytics3

import android.content.Context
import logging.AppLogger

/**
 * Stand-in for the AudienceProject measurement SDK, which no registry serves: it keeps the
 * measurement switched off until [enable] and logs each screen view it is given instead of
 * sending it.
 */
class AudienceMeasureAnalytics(private val context: Context) {
    @Volatile
    var enabled: Boolean = false
        private set

    suspend fun enable() {
        enabled = true
        AppLogger.info("Audience measurement enabled for %s", context.packageName)
    }

    fun logScreenView() {
        if (enabled) AppLogger.debug("Audience measurement: screen view")
    }

    fun logSectionScreenView(section: String) {
        if (enabled) AppLogger.debug("Audience measurement: screen view in section %s", section)
    }
}
