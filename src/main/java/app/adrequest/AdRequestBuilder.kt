/*
 * Assembles the AdKeywords for an ad request from several sources: the suspend-read ad settings,
 * the cached location tags, the optional [metadata2] map, the segments from the tracking context
 * and the subscription state. buildRequest reads the settings once per call. Each nullable setting
 * is passed through as it is, so a missing settings object leaves the override fields null, the
 * extra keywords empty and the debug banner off. The three fetch methods each read the settings
 * again and return one override field.
 */
package app.adrequest

import app.article4.TrackingContext
import app.audience.LocationTagManager
import app.banner.AdKeywords
import app.serial.MetadataHolder
import logging.AppLogger
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toPersistentList
import session2.ListenerTask
import settings.ReadAdsSettingsSuspend

/**
 * appVersionName is the only public constructor value, and it is sent unchanged as appVersion in
 * every built request.
 */
internal class AdRequestBuilder(
    private val trackingDataProvider: TrackingContext,
    private val dataSource: ReadAdsSettingsSuspend,
    private val locationTagsProvider: LocationTagManager,
    private val subscriptionInfoProvider: ListenerTask,
    val appVersionName: String,
) {
    /** Whether the ad SDK loads its ads eagerly (the account-limited setting, off). */
    val hasMoPubFirmIds: Boolean get() = IS_ACCOUNT_LIMITED

    /** How many ad places of a feed page are requested together (no file gives a number: one by one). */
    val adDensity: Int get() = AD_BATCH_SIZE


    /**
     * These values are fixed: every request gets appType "full" and loadEagerly false, and the
     * batch size is one.
     */
    companion object {
        private const val INTERNET_CONNECTIVITY_AVAILABLE = "full"
        private const val IS_ACCOUNT_LIMITED: Boolean = false
        private const val AD_BATCH_SIZE = 1
        private const val CONTROL_SETTING_SCHEMA_VERSION = 1

        private const val XANDR_METADATA_ERROR = "Incorrect xandrMetadata: "
        /**
         * A leading "kv" is removed from each key before the "h" filter runs, so "kvh1" becomes
         * "h1" and is dropped. If "kvx" and "x" both exist, mapKeys keeps the later one.
         */
        private const val CDP_METADATA_FIRST_LEVEL_KEY = "kv"
        private const val IN_APP_TEST_FIRST_LEVEL_KEY = "h"
    }

    /**
     * Builds the ad keywords from the ad settings, the location tags and the optional [metadata2].
     */
    suspend fun buildRequest(metadata2: MetadataHolder?): AdKeywords {
        // dataSource may return null. Each value below then falls back to null, an empty map or
        // false.
        val settings = dataSource()
        // Location tag key-values without the first-level key prefix and without in-app test keys
        val metadata = locationTagsProvider.getCachedLocationTags().orEmpty()
            .mapKeys { (k, _) -> k.removePrefix(CDP_METADATA_FIRST_LEVEL_KEY) }
            .filterNot { (k, _) -> k.startsWith(IN_APP_TEST_FIRST_LEVEL_KEY) }
            .mapValues { (_, v) -> v.toImmutableList() }
            .toImmutableMap()
        // Each entry maps to a non-empty list of strings. A String is wrapped in a one-item list.
        // A List keeps only its String elements and is dropped if none remain. Any other value is
        // logged and dropped. For example, a=["x",3] gives a=["x"] and logs a=3. A null
        // [metadata2] or null content gives an empty map.
        val xandrMetadata = metadata2?.content?.mapNotNull { entry ->
            val entryVal = when (val value = entry.value) {
                is List<*> -> {
                    // Each non-String element is logged on its own before filtering, so one entry
                    // can log several times.
                    value.forEach {
                        if (it !is String) AppLogger.logger.log("$XANDR_METADATA_ERROR${entry.key}=$it")
                    }
                    value.filterIsInstance<String>().toPersistentList()
                        .let { strings ->
                            if (strings.isNotEmpty()) entry.key to strings as Any
                            else null
                        }
                }

                is String -> entry.key to persistentListOf(value) as Any
                else -> {
                    AppLogger.logger.log("$XANDR_METADATA_ERROR${entry.key}=$value")
                    null
                }
            }
            entryVal
        }
            .orEmpty()
            .toMap()
            .toImmutableMap()
        // Segments are always read, but without consent the run block yields null and orEmpty
        // sends an empty list instead.
        val cmp = trackingDataProvider.cdpManager
        // Segments are only sent when the consent map has spad set to "1"
        val cdpSegments =
            cmp.segments
                .run { if (trackingDataProvider.buildConsentMap()["spad"] == "1") this else null }.orEmpty()
                .toImmutableList()
        val ketItem = settings?.appTestMode
        val ketPair = settings?.extraKeywords.orEmpty().toImmutableMap()
        val stageUrl = settings?.forcedCreativeId
        // A forced size is kept only when both sides are positive, so (300, 0) or (0, 250) becomes
        // null.
        val renderIdSize = settings?.forcedAdSize?.takeIf { it.first > 0 && it.second > 0 }
        val customAdSize = settings?.forcedVideoAdSize?.takeIf { it.first > 0 && it.second > 0 }
        val producitvePlacement = settings?.forcedPlacementId
        // Any null link in this chain gives null; otherwise the legacy info is sent as its
        // toString text.
        val subscriptionId = subscriptionInfoProvider.state.profile?.subscriptionDetails?.legacyAdSubscriptionInfo?.toString()
        // A null settings object and a null showBannerStatus both mean false.
        val showBannerWithPlaceholder = settings?.showBannerStatus ?: false
        return AdKeywords(
            cdpSegments = cdpSegments,
            appVersion = appVersionName,
            appType = INTERNET_CONNECTIVITY_AVAILABLE,
            appTestMode = ketItem,
            extraKeywords = ketPair,
            loadEagerly = IS_ACCOUNT_LIMITED,
            forcedPlacementId = producitvePlacement,
            forcedAdSize = renderIdSize,
            forcedVideoAdSize = customAdSize,
            forcedCreativeId = stageUrl,
            locationKeywords = metadata,
            legacyAdSubscriptionInfo = subscriptionId,
            xandrKeywords = xandrMetadata,
            showDebugBannerStatus = showBannerWithPlaceholder,
        )
    }

    /**
     * Each helper calls dataSource again, so its value can differ from one used by an earlier
     * buildRequest.
     */
    suspend fun fetchPrimaryValue(): String? = dataSource()?.appTestMode

    suspend fun fetchSecondaryValue(): String? = dataSource()?.forcedCreativeId

    suspend fun fetchExtraValue(): String? = dataSource()?.forcedPlacementId
}
