/*
 * Turns app events into analytics logs, but only while the analytics feature flag is on and
 * product-development consent is given. reduce dispatches on the event type. Most branches build a
 * shared parameter map through buildParams: app and device data, login state, CDP segments, cookie
 * consents, page metadata, permission states, followed tags and a timestamp. Screen views are
 * recorded in lastScreenView, and later search and content events take their page metadata from
 * it, so their page keys depend on a screen view having come first. Video metadata updates fill
 * videoPlayers and currentVideoId, which pause and exit-fullscreen events then read to build their
 * own smaller parameter maps.
 */
package app.audience

import android.Manifest
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import app.analytics3.AnalyticsLogger
import app.analytics3.FirebaseAnalyticsMetadata as AnalyticsMetadata
import androidx.core.content.ContextCompat
import app.article4.ContentState
import app.article4.FilterState
import app.article4.ListState
import app.article4.MediaDataEvent
import app.article4.MediaPlayerMetadataUpdate
import events.VideoPlayerExitFullscreenEvent
import app.article4.Reducer
import app.article4.ScreenView
import app.article4.Search
import app.article4.SearchState
import app.article4.SourceAction
import app.article4.TrackedEvent
import app.article4.VideoPlayerEnterFullscreenEvent
import events.VideoPlayerPauseEvent
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.config.SettingsKey
import mapping.analyticsEventName
import mapping.buildPageMetadata
import mapping.describeEvent
import app.identity.ContextHolder
import app.notifications.SpnsNotifications
import app.serial.MetadataHolder
import tags.SemanticsTags
import events.EventSource
import app.http.HeaderParser
import app.util.SegmentProvider as SegmentMapper
import consent.ConsentCategory
import consent.ConsentManager
import consent.ConsentStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.datetime.Clock
import timber.log.Timber
import session2.AccountConfig

/**
 * Holds mutable state across reduce calls (last screen view, current video, stored media data), so
 * results depend on the order in which events arrive.
 */
class AnalyticsEventTracker(
    private val context: Context,
    private val consentsProvider: ConsentManager,
    private val analyticsProvider: AnalyticsLogger,
    private val userProfileProvider: AccountConfig,
    private val segmentMapper: SegmentMapper,
    private val cdpManager: CdpTracker,
    private val appConfig: SettingsKey,
    private val runtimeFlagConfig: FeatureFlags,
    private val notificationsProvider: SpnsNotifications,
    private val permissionDataProvider: ContextHolder,
) : Reducer {

    /**
     * Written only by the ScreenView branch and read by the search and content branches; null
     * until the first screen view.
     */
    private var lastScreenView: ScreenContext? = null
    /**
     * Set by metadata updates and enter-fullscreen events; while it is null, pause and
     * exit-fullscreen events log nothing.
     */
    private var currentVideoId: String? = null
    /**
     * Starts from lastScreenView, which is null at construction, and is assigned the same
     * ScreenContext on each screen view.
     */
    private val coroutineScope = MutableStateFlow<ScreenContext?>(lastScreenView)
    /**
     * Keyed by media id; a later update for the same id replaces the earlier entry, and no shown
     * code removes entries.
     */
    private val videoPlayers = HashMap<String, MediaDataEvent>()
    /**
     * Values are collected as nullable and every null-valued entry is dropped at the end, so
     * absent data removes the key rather than sending an empty value. Later puts overwrite earlier
     * ones with the same key, so page metadata keys take precedence over the app and user keys put
     * before them.
     */
    private fun buildParams(
        pageMetadata: AnalyticsMetadata?,
        consents: List<ConsentStatus>,
        segments: List<String>?,
        appSource: String?,
        ecid: String?,
    ): Map<String, String> = buildMap {
        // Read on every call, so the value reflects the orientation at the moment the event is
        // logged.
        val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        putAll(mapOf(
            Pair("app_name", context.getString(2131886137)),
            Pair("app_type", "installed"),
            Pair("app_id", context.packageName),
            Pair("app_version", "7.32.0"),
        ))
        putAll(mapOf(
            Pair("user_orientation", if (isLandscape) "landscape" else "portrait"),
            Pair("platform", "android"),
        ))
        // A null profile gives user_logged_in "0" and null userId and adId, so the shogun and
        // user_adID keys are dropped.
        userProfileProvider.userProfile.let { profile ->
            val isLoggedIn = if (profile != null) 1 else 0
            val userAgent = SemanticsTags.fromContext(context)
            val userId = profile?.hashedAccountId
            val adId = profile?.adId
            // Keys are the consent category codes; if two statuses share a code, associate keeps
            // the last one.
            val cookieConsents = consents.associate { it.key.code to it.toCode() }
            putAll(mapOf<String, String?>(
                Pair("user_logged_in", isLoggedIn.toString()),
                Pair("user_user_agent", userAgent),
                Pair("shogun", userId),
                Pair("user_adID", adId),
                Pair("cdp_segments", run {
                    // With no segment list the result is an empty list, which joins to an empty
                    // string, so the key is kept with an empty value.
                    val ids = segments ?: return@run emptyList()
                    val maps = segmentMapper.campaignConfig()
                    // The lookup maps are merged in this order, so on a duplicate id the later map
                    // wins, with the other whitelisted segment mapping last.
                    val fullMap = buildMap {
                        putAll(maps.getSegmentToGenderMap())
                        putAll(maps.getSegmentToAgeMap())
                        putAll(maps.getSegmentToCountyMap())
                        putAll(maps.getSegmentToCityMap())
                        putAll(maps.otherWhitelistedSegmentMapping)
                    }
                    // Ids without a mapping are skipped. Example: ids [a, b, c], where a maps to
                    // "female" and c maps to "oslo", give "female,oslo", while cdp_segment_count
                    // still reports 3 because it counts the raw list.
                    ids.mapNotNull { fullMap[it] }
                }.joinToString(",")),
                Pair("cdp_gender", segments?.let { ids ->
                    segmentMapper.campaignConfig().getSegmentToGenderMap().let { m ->
                        ids.mapNotNull { m[it] }.joinToString(",")
                    }
                }.orEmpty()),
                Pair("cdp_age", segments?.let { ids ->
                    segmentMapper.campaignConfig().getSegmentToAgeMap().let { m ->
                        ids.mapNotNull { m[it] }.joinToString(",")
                    }
                }.orEmpty()),
                Pair("cdp_county", segments?.let { ids ->
                    segmentMapper.campaignConfig().getSegmentToCountyMap().let { m ->
                        ids.mapNotNull { m[it] }.joinToString(",")
                    }
                }.orEmpty()),
                Pair("cdp_city", segments?.let { ids ->
                    segmentMapper.campaignConfig().getSegmentToCityMap().let { m ->
                        ids.mapNotNull { m[it] }.joinToString(",")
                    }
                }.orEmpty()),
                Pair("cdp_segment_count", (segments?.size ?: 0).toString()),
                Pair("cdp_ecid", ecid),
            ) + buildMap {
                // Each consent becomes a key such as cookieConsent_<code>, merged after the map
                // above, so it wins over any same-named key there.
                cookieConsents.forEach { (key, value) ->
                    put("cookieConsent_$key", value)
                }
            })
        }
        // Null metadata adds no page keys at all; non-null metadata with null fields adds keys
        // that are dropped later with the other null values.
        val primaryParams = pageMetadata?.let {
            mapOf<String, String?>(
                "tag_id" to it.tagId?.toString(),
                "node_id" to it.nodeId?.toString(),
                "page_full_url" to it.pageFullUrl,
                "audience_project_section_android" to it.audienceProjectSectionAndroid,
                "page_external_url" to it.pageExternalUrl,
                "page_paywall_status" to it.pagePaywallStatus,
                "page_author" to it.pageAuthor,
                "page_content_length" to it.pageContentLength,
                "page_themetags" to it.pageThemetags,
                "page_publish_date" to it.pagePublishDate?.toString(),
                "content_id" to it.contentId?.toString(),
                "page_variant" to it.pageVariant,
                "page_full_category" to it.pageFullCategory,
                "page_category" to it.pageCategory,
                "page_title" to it.pageTitle,
                "page_type" to it.pageType,
                "facsimile_page_title" to it.facsimilePageTitle,
                "facsimile_product_id" to it.facsimileProductId,
                "facsimile_product_name" to it.facsimileProductName,
                "facsimile_issue_number" to it.facsimileIssueNumber,
                "facsimile_page_number" to it.facsimilePageNumber,
                "facsimile_issue_id" to it.facsimileIssueId,
            )
        }.orEmpty()
        putAll(primaryParams)
        // Always present: a null source gives an empty string instead of being dropped.
        put("application_source", appSource.orEmpty())
        val ctx = permissionDataProvider.context
        // Comparing with 0 checks for PackageManager.PERMISSION_GRANTED.
        val hasFineLocation = ContextCompat.checkSelfPermission(
            ctx,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == 0
        val hasCoarseLocation = hasFineLocation || ContextCompat.checkSelfPermission(
            ctx,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == 0
        // True when either fine or coarse location is granted; the coarse check is skipped once
        // fine is granted.
        put("user_location_consent", (hasFineLocation || hasCoarseLocation).toString())
        // Notifications need no runtime permission before Android 13.
        val hasNotification = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(
                    ctx,
                    Manifest.permission.POST_NOTIFICATIONS,
                ) == 0
        put("user_notification_consent", hasNotification.toString())
        val followedTags = notificationsProvider.getFollowedTags()
        // A null tag list becomes an empty string; otherwise tags are joined with the default ", "
        // separator.
        put("user_notification_tags", followedTags?.joinToString() ?: "")
        // Milliseconds since the epoch, taken when the map is built.
        val timestamp = Clock.System.now().toEpochMilliseconds()
        put("custom_timestamp", timestamp.toString())
    }.mapNotNull { (key, value) ->
        value?.let { key to it }
    }.toMap()

    /**
     * The flag and the consent are checked again on every call, so turning either off stops
     * logging from the next event onward, with no state updated.
     */
    override fun reduce(event: EventSource) {
        if (!runtimeFlagConfig.isEnabled(FeatureFlag.ANALYTICS)) return

        // Without this consent, events are dropped entirely, including screen views, so
        // lastScreenView and the video state stay unchanged.
        val hasAnalyticsConsent = consentsProvider.hasAllConsents(ConsentCategory.SPPD_PRODUCT_DEVELOPMENT)
        if (hasAnalyticsConsent) {
            when (event) {
                is SearchState -> {
                    val action = event.action
                    val eventName = analyticsEventName(action)
                    val actionLabel = describeEvent(action)
                    // Only Search actions carry a term; for other actions no search_term key is
                    // added.
                    val searchTerm = if (action is Search) action.term else null
                    // Actions that carry their own source use it. Other actions fall back to the
                    // metadata of the last recorded screen view, which is null before the first
                    // one.
                    val source = if (action is SourceAction) {
                        action.source
                    } else {
                        lastScreenView?.interaction?.metadata
                    }
                    val pageMetadata = source?.buildPageMetadata()
                    // When no metadata can be built, a default-constructed AnalyticsMetadata is
                    // passed instead of null, unlike the filter branch, which passes null.
                    val params = buildParams(
                        pageMetadata = pageMetadata ?: AnalyticsMetadata(),
                        consents = consentsProvider.getStatuses(),
                        segments = cdpManager.segments,
                        appSource = event.source,
                        ecid = cdpManager.sessionId,
                    ).toMutableMap()
                    // Added after buildParams, so these values overwrite any same-named keys it
                    // produced.
                    actionLabel?.let { params["event_label"] = it }
                    searchTerm?.let { params["search_term"] = it }
                    Timber.d("%s", "Analytics - params for $eventName: $params")
                    // A null event name is logged as an empty string rather than skipped.
                    analyticsProvider.logEvent(eventName.orEmpty(), params.toMap())
                }
                is ContentState -> {
                    // Content events have no metadata source of their own and always use the last
                    // screen view's metadata.
                    val payload = lastScreenView?.interaction?.metadata
                    val metadata = payload?.buildPageMetadata()
                    val params = buildParams(
                        pageMetadata = metadata ?: AnalyticsMetadata(),
                        consents = consentsProvider.getStatuses(),
                        segments = cdpManager.segments,
                        appSource = event.source,
                        ecid = cdpManager.sessionId,
                    ).toMutableMap()
                    // putIfAbsent keeps the buildParams value on a key clash. Example: if the
                    // content has page_title "A" and buildParams already produced page_title "B",
                    // "B" is sent. Values are turned into strings with toString.
                    event.content.parameters.content.mapValues { (_, value) ->
                        value.toString()
                    }.forEach { (key, value) ->
                        params.putIfAbsent(key, value)
                    }
                    analyticsProvider.logEvent(event.content.label, params.toMap())
                }
                is TrackedEvent -> when (val action = event.action) {
                    is ScreenView -> {
                        // Read once so the stored ScreenContext and the logged parameters use the
                        // same segment list.
                        val segments = cdpManager.segments
                        val screenContext = ScreenContext(event, segments)
                        // Null event metadata means no page keys; page_title is then filled from
                        // the screen type below.
                        val pageMetadata = event.metadata?.buildPageMetadata()
                        val params = buildParams(
                            pageMetadata = pageMetadata,
                            consents = consentsProvider.getStatuses(),
                            segments = segments,
                            appSource = event.source,
                            ecid = cdpManager.sessionId,
                        ).toMutableMap()
                        val screenName = action.type.name
                        val mutableParams = params.toMutableMap()
                        // Falls back to the action type's name. Example: with no page title and a
                        // type named HOME, both page_title and screen_name become "HOME".
                        mutableParams["page_title"] = params["page_title"] ?: screenName
                        mutableParams["screen_name"] = params["page_title"] ?: screenName
                        // Every value is cut to its first 500 characters before it is sent to
                        // either sink.
                        val truncated = mutableParams.mapValues { (_, value) ->
                            value.take(500)
                        }
                        // The same truncated map goes both to HeaderParser.logEvent and, through a
                        // Bundle, to the Firebase instance below.
                        HeaderParser.logEvent("Analytics.ScreenView", SCREEN_VIEW_EVENT, truncated)
                        // Screen views go straight to the Firebase instance instead of through
                        // analyticsProvider.logEvent, as the other branches do.
                        val firebaseAnalytics = analyticsProvider.firebase.value
                        val bundle = android.os.Bundle()
                        truncated.forEach { (key, value) ->
                            bundle.putString(key, value)
                        }
                        firebaseAnalytics.logEvent(SCREEN_VIEW_EVENT, bundle)
                        // Stored only after logging; later search and content events in reduce
                        // read this context's metadata.
                        lastScreenView = screenContext
                        coroutineScope.value = screenContext
                        Timber.d("%s", "Analytics - Screen view $action")
                    }
                    else -> {}
                }
                is ListState -> {
                    when (val action = event.action) {
                        is MediaPlayerMetadataUpdate -> {
                            // Only updates when the media data has an id; a missing id leaves both
                            // videoPlayers and currentVideoId unchanged.
                            action.mediaData?.mediaId?.let { id ->
                                videoPlayers[id] = action.mediaData ?: return@let
                                currentVideoId = id
                            }
                        }
                        is VideoPlayerEnterFullscreenEvent -> {
                            // Sets the current id even if no metadata was stored for it; a later
                            // pause then logs with empty parameters.
                            currentVideoId = action.mediaId
                        }
                        is VideoPlayerPauseEvent -> currentVideoId?.let { videoId ->
                            val eventName = analyticsEventName(action)
                            val player = videoPlayers[videoId]
                            // With no stored entry the map is empty; null media fields are
                            // dropped, while the timestamp is always included.
                            val params = player?.let { state ->
                                mapOf(
                                    Pair("video_id", state.mediaId),
                                    Pair("video_media_type", state.mediaType),
                                    Pair("video_name", state.mediaTitle),
                                    Pair("video_page", state.articleUrl),
                                    Pair(
                                        "custom_timestamp",
                                        Clock.System.now()
                                            .toEpochMilliseconds().toString(),
                                    ),
                                ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
                            }.orEmpty()
                            analyticsProvider.logEvent(eventName.orEmpty(), params)
                        }
                        // Uses the same parameter building as the pause branch, keyed by
                        // currentVideoId.
                        VideoPlayerExitFullscreenEvent -> currentVideoId?.let { videoId ->
                            val eventName = analyticsEventName(action)
                            val player = videoPlayers[videoId]
                            val params = player?.let { state ->
                                mapOf(
                                    Pair("video_id", state.mediaId),
                                    Pair("video_media_type", state.mediaType),
                                    Pair("video_name", state.mediaTitle),
                                    Pair("video_page", state.articleUrl),
                                    Pair(
                                        "custom_timestamp",
                                        Clock.System.now()
                                            .toEpochMilliseconds().toString(),
                                    ),
                                ).mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
                            }.orEmpty()
                            analyticsProvider.logEvent(eventName.orEmpty(), params)
                        }
                        else -> {
                            // Other list actions are only written to the debug log and are not
                            // sent to analytics.
                            Timber.d("%s", "Incompatible MediaPlayerEvent: $action")
                        }
                    }
                }
                is FilterState -> {
                    val action = event.action
                    val eventName = analyticsEventName(action)
                    val actionLabel = describeEvent(action)
                    // Null page metadata means filter events carry no page keys, only the user,
                    // app and permission data.
                    val params = buildParams(
                        pageMetadata = null,
                        consents = consentsProvider.getStatuses(),
                        segments = cdpManager.segments,
                        appSource = event.source,
                        ecid = cdpManager.sessionId,
                    ).toMutableMap()
                    actionLabel?.let { params["event_label"] = it }
                    Timber.d("%s", "Analytics - params for $eventName: $params")
                    analyticsProvider.logEvent(eventName.orEmpty(), params.toMap())
                }
                else -> Timber.d("%s", "Analytics - Ignoring event $event")
            }
        }
    }

    companion object {
        /**
         * Used as the event name both for HeaderParser and for Firebase.
         */
        private const val SCREEN_VIEW_EVENT = "screen_view"
    }
}
