package app.article4

import profile.ProfileCollector
import session2.AccountConfig

internal class ProfileEventCollector(
    private val eventTracker: Reducer,
    private val userProfileProvider: AccountConfig
) : ProfileCollector {
    /**
     * Starts null, so the first emitted value always differs and is always pushed.
     */
    private var cachedValue: Boolean? = null

    override suspend fun observeUserProfile() {
        userProfileProvider.userProfile.collect { hasAccessToAsset ->
            if (hasAccessToAsset != cachedValue) {
                cachedValue = hasAccessToAsset
                eventTracker.update { copy(hasAccessToAsset = hasAccessToAsset) }
            }
        }
    }
}
