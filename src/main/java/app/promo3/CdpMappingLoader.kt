/*
 * Publishes the latest remote-config segment mapping as a StateFlow. The "cdp_mapping" string is
 * decoded once at construction for the initial value, then again on each provider emission, and
 * null results are dropped, so the flow keeps the last good mapping.
 */
package app.promo3

import app.remoteconfig.RemoteConfigProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

import kotlinx.serialization.json.Json
import app.promo3.CampaignConfig as SegmentMap

class CdpMappingLoader(
    val remoteConfigProvider: RemoteConfigProvider,
    coroutineScope: CoroutineScope
) {

    val cdpMapping: StateFlow<SegmentMap?>

    /**
     * Only the initial value, from a direct call, can be null, since the filter stops later nulls;
     * Eagerly starts collecting in the given scope at once.
     */
    init {
        // Re-reads the mapping on each emission of the provider's flow
        cdpMapping = remoteConfigProvider.fetchChannel
            .map { loadCdpMapping() }
            .filter { it != null }
            .stateIn(scope = coroutineScope, started = SharingStarted.Eagerly, initialValue = loadCdpMapping())

    }

    /**
     * Returns null when the key has no value or when decoding throws, because runCatching turns
     * any failure into null.
     */
    fun loadCdpMapping(): SegmentMap? {
        return runCatching {
            remoteConfigProvider.getStringValue("cdp_mapping")?.let { mappingString ->
                Json.decodeFromString(
                    SegmentMapSerializer,
                    mappingString
                )
            }
        }.getOrNull()
    }
}
