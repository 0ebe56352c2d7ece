/*
 * Combines the audience-measurement consent flow with the owner's enabled flow and applies each
 * latest pair through AnonymousTrackingUpdater; start suspends for as long as it collects.
 */
package app.audience

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import consent.ConsentCategory

internal class MeasurementStarter(private val owner: AudienceScreenTracker) {

    suspend fun start() {
        combine(
            owner.consentsProvider.consentStates(ConsentCategory.SPAM_AUDIENCE_MEASUREMENT),
            owner.enabledState
        ) { anonymousTracking, enabled ->
            val updater = AnonymousTrackingUpdater(owner)
            updater.update(anonymousTracking, enabled)
        }.collect()
    }
}
