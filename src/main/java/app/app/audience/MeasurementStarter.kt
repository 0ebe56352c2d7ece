package app.audience

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import consent.ConsentCategory

internal class MeasurementStarter(private val owner: AudienceScreenTracker) {

    /**
     * Suspends while collecting and runs the update again each time the consent or the enabled
     * state emits.
     */
    suspend fun start() {
        combine(
            owner.consentsProvider.changes().map { data -> data?.consentsStatus?.lastOrNull { it.key == ConsentCategory.SPAM_AUDIENCE_MEASUREMENT }?.granted },
            owner.enabledState
        ) { anonymousTracking, enabled ->
            val updater = AnonymousTrackingUpdater(owner)
            updater.update(anonymousTracking, enabled)
        }.collect()
    }
}
