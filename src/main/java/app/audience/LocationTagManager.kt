/*
 * Keeps a cached copy of location tags in a data store, gated by a combined
 * feature-flag-and-consent flow. At construction, two coroutines start in the app scope. One
 * clears the cache whenever gating turns false, and the other writes each tracked location value
 * while gating is true. As a reducer, it also refreshes the cache from the tracker on each UI
 * action. Reads return null while gating is false, even if the store still holds tags.
 */
package app.audience

import app.article4.Reducer
import app.article4.UiAction
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.facsimile.CampaignRepository
import consent.ConsentManager
import consent.ConsentType
import events.EventSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import location.LocationTags
import location.LocationTracker
import logging.LogTag
import app.coroutines.AppScope

internal class LocationTagManager(
    consentsProvider: ConsentManager,
    runtimeFlagConfig: FeatureFlags,
    private val locationCache: CampaignRepository,
    appScope: AppScope,
    private val locationTracker: LocationTracker,
) : Reducer {
    private val scope: CoroutineScope = appScope
    /**
     * Collected in init and read again in reduce, where first() takes the tracker's current or
     * next emission.
     */
    private val locationFlow = locationTracker.trackingState

    // Location tags are only used while the feature flag is on and advertising consent is given.
    private val consentEnabled: StateFlow<Boolean> =
        runtimeFlagConfig.flowOf(FeatureFlag.LocationTags)
            .combine(
                consentsProvider.consentsState.map { consentsProvider.hasAllConsents(ConsentType.SPAD_ADVERTISING) },
            ) { flag, consent -> flag to consent }
            .map { (flag, consent) -> flag && consent }
            .stateIn(scope, SharingStarted.Eagerly, false)

    /**
     * consentEnabled starts at false, so location values emitted before the flag and consent flows
     * report true are skipped and not written.
     */
    init {
        scope.launch {
            // Drops the cached tags whenever location tagging gets disabled.
            consentEnabled.collect { enabled ->
                if (!enabled) updateCachedLocationTags(null)
            }
        }
        scope.launch {
            // Keeps the cached tags in sync with the tracked location.
            locationFlow.collect { tags ->
                if (consentEnabled.value) updateCachedLocationTags(tags)
            }
        }
    }

    override fun reduce(event: EventSource) {
        // Only UiAction events trigger a refresh, and nothing happens while gating is off.
        if (consentEnabled.value && event.action is UiAction) {
            scope.launch {
                // Launched so reduce returns without suspending.
                updateCachedLocationTags(locationFlow.first())
            }
        }
    }

    /**
     * Provides current cached location tags, or null while location tagging is disabled.
     */
    suspend fun getCachedLocationTags() =
        if (consentEnabled.value) {
            // Takes a single snapshot from the store and yields null when nothing is stored under
            // the key.
            locationCache.dataStore.observe(locationCache.key, LocationTags::class).first()?.tags
        } else {
            null
        }

    /**
     * Updates cached location tags; null removes them.
     */
    suspend fun updateCachedLocationTags(tags: LocationTags?) {
        if (tags != null) {
            locationCache.dataStore.write(locationCache.key, tags, LocationTags::class)
        } else {
            // Removes by the Java class and the same key used for the write.
            locationCache.dataStore.remove(LocationTags::class.java, locationCache.key)
        }
        LogTag.d("Location", "Updated cached location tags $tags")
    }
}
