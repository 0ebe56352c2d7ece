/*
 * Writes the audience-measurement consent into the owner's measurement state, but only while
 * tracking is enabled.
 */
package app.audience

import measurement.AudienceMeasureState
import timber.log.Timber

internal class AnonymousTrackingUpdater(private val owner: AudienceScreenTracker) {

    suspend fun update(anonymousTracking: Boolean?, enabled: Boolean) {
        if (enabled) {
            // Anonymous tracking is off only when consent is exactly true; false or null turns it
            // on.
            val shouldEnableAnonymousTracking = anonymousTracking != true
            val state = owner.audienceMeasureAnalyticsProvider.state.value
            (state as AudienceMeasureState).anonymousTracking = shouldEnableAnonymousTracking
            Timber.d(
                "%s",
                "AudienceMeasure - setAnonymousTracking is $shouldEnableAnonymousTracking"
            )
        }
    }
}
