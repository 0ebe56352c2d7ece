package app.analytics3

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logging.AppLogger
import measurement.AudienceMeasureState

/**
 * Stand-in for the AudienceProject measurement SDK, which no registry serves: it keeps the
 * measurement switched off until [enable] and logs each screen view it is given instead of
 * sending it, counted anonymously or not as [state] says.
 */
class AudienceMeasureAnalytics(private val context: Context) {
    @Volatile
    var enabled: Boolean = false
        private set

    suspend fun enable() {
        enabled = true
        AppLogger.info("Audience measurement enabled for %s", context.packageName)
    }

    /** The measurement's running state. */
    val state: StateFlow<Any> = MutableStateFlow(AudienceMeasureState())

    private val anonymous get() = (state.value as AudienceMeasureState).anonymousTracking

    fun logScreenView() {
        if (enabled) AppLogger.debug("Audience measurement: screen view (anonymous: %s)", anonymous)
    }

    fun logSectionScreenView(section: String) {
        if (enabled) AppLogger.debug("Audience measurement: screen view in section %s", section)
    }
}
