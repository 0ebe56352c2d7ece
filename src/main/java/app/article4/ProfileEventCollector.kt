/*
 * Watches the account's profile flow and reports subscriber access to the reducer as AccessChanged
 * events wrapped in EventSource. start suspends for as long as the flow keeps emitting.
 */
package app.article4

import events.EventSource
import profile.ProfileCollector
import session2.AccountConfig

internal class ProfileEventCollector(
    private val eventTracker: Reducer,
    private val userProfileProvider: AccountConfig
) : ProfileCollector {
    /**
     * Starts null so the first profile always reports, even when access is false.
     */
    private var cachedValue: Boolean? = null

    override suspend fun start() {
        userProfileProvider.profileFlow.collect { profile ->
            // No profile is no subscription.
            val hasAccessToAsset = profile?.subscriptionDetails?.isSubscriber ?: false
            // Drops repeats, so only real access changes reach the reducer.
            if (hasAccessToAsset != cachedValue) {
                cachedValue = hasAccessToAsset
                eventTracker.reduce(EventSource(AccessChanged(hasAccessToAsset)))
            }
        }
    }
}
