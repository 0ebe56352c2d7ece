/*
 * Fetches feeds and campaign pages on the IO dispatcher and reshapes each NewsFeed according to
 * three feature flags. Banners are removed when the banner flag is off. Ad placeholders are either
 * dropped or stamped with keywords and a running position. keywordResolver then rewrites the items
 * as the last step. Ad keywords come from the request builder under a 1.5-second limit, with a
 * built-in default set used if that fails.
 */
package app.cache2

import android.util.Size
import app.adrequest.AdRequestBuilder
import app.banner.AdKeywords
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.connectivity.AppDispatchers
import app.flow.continuation.FeedLaneRepository
import app.collections.toItemList
import app.serial.MetadataHolder
import feed.model.AdPlaceHolder
import feed.model.Banner
import feed.model.Document
import feed.model.NewsFeed
import feed.model.CampaignPage
import feed.model.VideoSizes
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import logging.AppLogger as Logger
import mapping.KeywordResolver

/**
 * Stateless apart from its injected collaborators, so the same instance can serve concurrent
 * calls.
 */
internal class ContentProcessor(
    private val api: FeedLaneRepository,
    private val settingsRepository: AppDispatchers,
    private val config: AdRequestBuilder,
    private val keywordResolver: KeywordResolver,
    private val preferences: FeatureFlags,
) {

    suspend fun fetchByRequest(
        document: Document,
        flagOne: Boolean
    ): Result<NewsFeed> =
        withContext(Dispatchers.IO) {
            val syncBuilder = api.fetchByRequest(document, flagOne)
            // A failed repository result is passed back as it is, and no flags are read and no
            // keywords are loaded.
            if (syncBuilder.isFailure) return@withContext syncBuilder

            val responseBody = syncBuilder.getOrThrow()
            // Flags are read once per call, so every step of this call works from the same flag
            // values.
            val flagThree = preferences.isEnabled(FeatureFlag.ADS)
            val flagTwo = preferences.isEnabled(FeatureFlag.BANNERS)
            val flagFour = preferences.isEnabled(FeatureFlag.VIDEO_AD_SCALING)

            // Each step below returns a new copy, and processed is rebound to it, so the order of
            // steps decides what the next step sees.
            var processed = responseBody

            // Apply banner filtering if needed
            if (!flagTwo) {
                processed = removeSkippedItems(processed)
            }

            // Apply ad keyword positioning
            processed = appendPositionKeywords(
                feed = processed,
                enabled = flagThree,
                customScaling = flagFour
            )

            // Apply keyword resolution
            processed = processed.copy(
                items = keywordResolver.resolve(processed.items).toItemList()
            )

            Result.success(processed)
        }

    suspend fun fetchWithKeys(laneId: String, posKey: String): Result<NewsFeed> =
        withContext(Dispatchers.IO) {
            // The repository result is returned untouched, with none of the banner, ad or keyword
            // processing.
            api.fetchLaneData(laneId, posKey, false)
        }

    suspend fun fetchCampaignPage(
        pageTitle: String,
        flagOne: Boolean
    ): Result<CampaignPage> =
        withContext(Dispatchers.IO) {
            // Failures short-circuit here, just as in fetchByRequest.
            val initialResponse = api.fetchByKey(pageTitle, flagOne)
            if (initialResponse.isFailure) return@withContext initialResponse

            val rawPage = initialResponse.getOrThrow()
            val flagTwo = preferences.isEnabled(FeatureFlag.ADS)
            val flagFour = preferences.isEnabled(FeatureFlag.BANNERS)
            val flagThree = preferences.isEnabled(FeatureFlag.VIDEO_AD_SCALING)

            // Process containers
            val processedContainers = rawPage.items.map { container ->
                if (container is NewsFeed) {
                    appendPositionKeywords(container, flagTwo, flagThree)
                } else {
                    container
                }
            }.map { container ->
                // Apply banner filtering if needed
                if (container is NewsFeed && !flagFour) {
                    removeSkippedItems(container)
                } else {
                    container
                }
            }.map { container ->
                // Apply keyword resolution
                if (container is NewsFeed) {
                    container.copy(items = keywordResolver.resolve(container.items).toItemList())
                } else {
                    container
                }
            }

            Result.success(CampaignPage(rawPage.title, processedContainers.toImmutableList()))
        }

    /**
     * Loads the ad keywords for [metadata], falling back to defaults when loading
     * fails or takes longer than 1.5 seconds.
     */
    suspend fun loadAdKeywords(metadata: MetadataHolder?): AdKeywords {
        return try {
            withTimeout(1500) {
                config.buildRequest(metadata)
            }
        } catch (e: Throwable) {
            // If the caller was cancelled, this rethrows instead of falling back. A timeout from
            // withTimeout leaves the outer coroutine active, so it reaches the fallback.
            currentCoroutineContext().ensureActive()
            Logger.instance.log("error getting AdKeywords ${e.message}")
            // The fallback takes the app version and the firm-id flag from config and uses empty
            // or null values for the other fields.
            AdKeywords(
                persistentListOf(),
                config.appVersionName,
                "full",
                null,
                persistentMapOf(),
                config.hasMoPubFirmIds,
                null,
                null,
                null,
                null,
                persistentMapOf(),
                null,
                persistentMapOf(),
                false,
            )
        }
    }

    /**
     * Appends `position` keywords to the [NewsFeed] object.
     */
    private suspend fun appendPositionKeywords(
        feed: NewsFeed,
        enabled: Boolean,
        customScaling: Boolean
    ): NewsFeed {
        // With ads off, no keywords are fetched. Placeholders are simply removed.
        if (!enabled) {
            // Disabled: drop all ad placeholders
            return feed.copy(items = feed.items.filter { it !is AdPlaceHolder }.toItemList())
        }
        val keywords = loadAdKeywords(feed.xandrMetadata)

        // A forced (width, height) fills all three VideoSizes slots with the same Size.
        val forcedVideoAdSize =
            keywords.forcedVideoAdSize?.let { (width, height) ->
                val size = Size(width, height)
                VideoSizes(size, size, size)
            }
        // Only placeholders advance the counter, and they are numbered in list order. For items
        // [ad, story, ad], the ads get "1" and "2".
        var position = 1

        val ad = feed.copy(
            items = feed.items.map { item ->
                if (item is AdPlaceHolder) {
                    val itemWithPosition = item.copy(
                        keywords = keywords.copy(
                            xandrKeywords = (keywords.xandrKeywords +
                                    ("position" to persistentListOf(position++.toString()))).toImmutableMap()
                        ),
                        useCustomVideoScaling = customScaling
                    )

                    // When a size is forced, it overrides the video sizes of both the mobile and
                    // tablet variants.
                    if (forcedVideoAdSize != null) {
                        val newMobile = itemWithPosition.mobile
                            .copy(videoSizes = forcedVideoAdSize)

                        val newTablet = itemWithPosition.tablet
                            .copy(videoSizes = forcedVideoAdSize)

                        itemWithPosition.copy(
                            mobile = newMobile,
                            tablet = newTablet
                        )
                    } else {
                        itemWithPosition
                    }
                } else {
                    item
                }
            }.toItemList()
        )
        return ad
    }

    /**
     * Removes all [Banner] items from the [NewsFeed].
     */
    private fun removeSkippedItems(feed: NewsFeed): NewsFeed {
        // Only Banner items are removed, and all other items keep their order.
        return feed.copy(
            items = feed.items.filter { it !is Banner }.toItemList()
        )
    }
}
