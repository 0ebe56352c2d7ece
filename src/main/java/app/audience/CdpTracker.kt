package app.audience

import session2.AccountConfig
import app.facsimile.CampaignRepository
import cdp.AdLandingPageVisitMetadata
import cdp.AdVisitScreen
import cdp.CdpProvider
import cdp.EventDataBundle
import com.adobe.marketing.mobile.MobileCore
import app.config.FeatureFlag
import app.config.FeatureFlags
import consent.ConsentManager
import consent.ConsentType
import app.deviceid.DeviceIdProvider
import events.EventSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import logging.AppLogger
import logging.LogTag
import app.article4.ArticleTab
import app.article4.ButtonStyle
import app.article4.ResumedAction
import app.article4.FacsimileProductScreen
import app.article4.FeedScreen
import app.article4.HtmlCdpEvent
import feed.model.MenuItem2
import app.article4.PapersScreen
import app.article4.Reducer
import app.article4.ScreenView
import app.article4.SectionScreen
import app.article4.SettingsAction
import app.article4.SettingsTab
import app.article4.TrackedEvent
import app.article4.UserAgent
import kotlin.reflect.typeOf
import kotlin.time.toKotlinDuration

/**
 * Listens to events and sends them over to Adobe Experience Platform Mobile.
 * Collect segment data.
 */
class CdpTracker internal constructor(
    private val scope: CoroutineScope,
    private val appInfo: UserAgent,
    private val consents: ConsentManager,
    private val cdpProvider: CdpProvider,
    internal val userProfile: AccountConfig,
    private val locationManager: LocationTagManager,
    internal val storage: CampaignRepository,
    private val runtimeFlags: FeatureFlags,
    internal val adClickTracker: AudienceClickHandler,
    private val deviceIdProvider: DeviceIdProvider
) : Reducer {

    /**
     * Each of these jobs is null while the constructor runs, so the cancel calls in init never
     * cancel anything.
     */
    private var initJob: Job? = null
    private var mainJob: Job? = null
    private var collectJob: Job? = null
    private var eventJob: Job? = null
    /**
     * Set only by StoredSegmentsCollector from storage. It stays null until the first stored list
     * arrives.
     */
    internal var segments: List<String>? = null
    internal var sessionId: String? = null

    /**
     * Persists portion of metadata received in ScreenView or the page views HtmlCdpEvent, to keep them
     * around after the current event is processed to be able to reuse them for the following one.
     */
    private var pageViews: Map<String, Any?> = emptyMap()

    /**
     * Segment and profile collection run as children of initJob. The CDP state logger is launched
     * on its own and is never tracked.
     */
    init {
        initJob?.cancel()
        initJob = scope.launch {
            launch { StoredSegmentsCollector(this@CdpTracker).invoke(this) }
            launch { ProfileCollector(this@CdpTracker).invoke(this) }
        }
        scope.launch {
            cdpProvider.identityFlow
                .catch { AppLogger.debug("Error in CDP state flow.") }
                .collect { state -> AppLogger.debug("CDP state: $state") }
        }
        mainJob?.cancel()
        // The collector gets the tracker's outer scope, not this job's scope, so whatever it
        // launches there outlives mainJob.
        mainJob = scope.launch { AdClickEventCollector(this@CdpTracker).invoke(scope) }
    }

    override fun reduce(event: EventSource) {
        // Nothing is tracked, and pageViews is not updated, unless the feature flag is on and all
        // six consents are granted.
        if (!isEnabled) {
            return
        }

        val action = event.action

        val isScreenView = action is ScreenView
        // Only this exact page-view event, compared by equality, replaces the stored page
        // metadata. Other HtmlCdpEvents leave it unchanged.
        val isPageDetails = action == HtmlCdpEvent("web.webpagedetails.pageViews")
        if (isScreenView || isPageDetails) {
            // Missing metadata resets pageViews to an empty map rather than keeping the previous
            // page's values.
            pageViews = event.metadata?.content.orEmpty()
        }

        when {
            isScreenView -> {
                // Both checks are needed: the event must be a TrackedEvent and the action must be a
                // ScreenView. The return leaves reduce, and nothing else runs after the when.
                if (event !is TrackedEvent) return
                if (action !is ScreenView) return

                val accept = when (action.type) {
                    is ArticleTab,
                    is FeedScreen,
                    is SectionScreen,
                    is SettingsTab,
                    is PapersScreen,
                    is FacsimileProductScreen -> true
                    else -> false
                }

                // Only the six listed screen types are sent. Any other screen only updates
                // pageViews.
                if (!accept) return

                scope.launch {
                    // Sending happens asynchronously in the tracker scope, so reduce returns
                    // before the network call.
                    sendScreenView(action.type, cdpEvent = null)
                }
            }

            action is SettingsAction -> {
                if (action is SettingsAction) {
                    scope.launch {
                        sendEvent(event)
                    }
                }
            }

            action is HtmlCdpEvent -> {
                if (action is HtmlCdpEvent && event is TrackedEvent) {
                    // The advertising content is wrapped under the "advertising" key. It is null
                    // when the event has no advertising metadata.
                    val advertising = event.advertisingMetadata?.let { mapOf("advertising" to it.content) }
                    scope.launch {
                        sendHtmlEvent(htmlCdpEvent = event, audiences = advertising)
                    }
                }
            }

            // Screen views, settings actions and HTML events are matched before the lifecycle
            // branches below: the app's resume and pause.
            action == ResumedAction -> {
                // Start MobileCore lifecycle tracking.
                if (isEnabled && cdpProvider.mobileCoreRunning) {
                    cdpProvider.initialize()
                    runCatching {
                        MobileCore.lifecycleStart(null)
                    }.onFailure {
                        LogTag.log("CdpProvider", "Unable to lifecycleStart CDP MobileCore")
                    }
                }
            }

            action == ButtonStyle -> {
                // Pause MobileCore lifecycle tracking, only while MobileCore is running.
                val isMcRunning = cdpProvider.mobileCoreRunning
                // Pausing also requires initStarted, so lifecyclePause is never called before
                // initialize has begun.
                if (isEnabled && cdpProvider.initStarted && isMcRunning) {
                    runCatching {
                        MobileCore.lifecyclePause()
                    }.onFailure {
                        LogTag.log("CdpProvider", "Unable to lifecyclePause CDP MobileCore")
                    }
                }
            }

            else -> {
                AppLogger.debug("CDP - Ignoring event $event")
            }
        }
    }

    /** Sends a screen view of the given screen type with the stored page metadata. */
    private suspend fun sendScreenView(screen: MenuItem2, cdpEvent: Map<String, Any?>?) {
        buildPayload(screen)?.let { fetchAndSaveSegments(it.copy(htmlEventFields = cdpEvent)) }
    }

    /** Sends a settings action as an event of the settings screen, with the event's metadata. */
    private suspend fun sendEvent(event: EventSource) {
        buildPayload(SettingsTab.SETTINGS)?.let {
            fetchAndSaveSegments(it.copy(htmlEventFields = mapOf("action" to event.action.toString()) + event.metadata?.content.orEmpty()))
        }
    }

    /** Sends an event raised from an article's HTML: its type, its metadata and the audiences. */
    private suspend fun sendHtmlEvent(htmlCdpEvent: EventSource, audiences: Map<String, Any?>?) {
        val type = (htmlCdpEvent.action as HtmlCdpEvent).eventType
        buildPayload(ArticleTab.ARTICLE)?.let {
            fetchAndSaveSegments(it.copy(htmlEventFields = mapOf("eventType" to type) + htmlCdpEvent.metadata?.content.orEmpty() + audiences.orEmpty()))
        }
    }

    private suspend fun fetchAndSaveSegments(payload: EventDataBundle) {
        cdpProvider.sendEvent(payload).onSuccess { segments ->
            AppLogger.debug("Saving CDP segments to storage: $segments")
            // The write feeds StoredSegmentsCollector, which then updates segments. A failed fetch
            // writes nothing and keeps the old list.
            storage.dataStore.write(storage.key, segments, typeOf<List<String>>())
        }
    }

    /**
     * Builds payload only if sufficient consent was given to use CDP.
     * @return the payload for CDP or null if consent or consent strings are absent.
     */
    private suspend fun buildPayload(screen: MenuItem2) : EventDataBundle? {
        // Both values come from the cached consents. Each read may see a different snapshot.
        val consentString = consents.readCachedConsents()?.tcfPurposeConsentString
        val applies = consents.readCachedConsents()?.tcfGdprAppliesFlag

        if (consentString == null || applies == null) {
            AppLogger.v("We have consent but no consent strings! Not sending any data forward.")
            return null
        }

        val locationTags = locationManager.getCachedLocationTags()

        // The ad id is sent only with both advertising and device-information consent. Otherwise
        // the field is null.
        val adId = if (!consents.hasAllConsents(
                ConsentType.SPAD_ADVERTISING,
                ConsentType.PURPOSE1_DEVICE_INFORMATION
            )
        ) {
            null
        } else {
            deviceIdProvider.readAdId()
        }

        // The tracking id is set only when the profile status is exactly "OPTIN". Otherwise
        // fenravoAdId in the payload is null.
        val trackingIdentifier = userProfile.userProfile
            ?.takeIf { it.odcValue == "OPTIN" }
            ?.adId

        return EventDataBundle(
            appName = appInfo.productName,
            appVersion = "7.32.0",
            consentString = consentString,
            gdprApplies = applies,
            fenravoAdId = trackingIdentifier,
            sharedFenravoAppId = adId,
            eventType = screen,
            cdpMetadata = pageViews,
            locationTags = locationTags.orEmpty(),
            adLandingPageVisitMetadata = null,
            htmlEventFields = null
        )
    }

    /**
     * True if the CDP feature flag is on and all CDP-related consents are given.
     */
    private val isEnabled : Boolean get() {
        val cdpFlagEnabled = FeatureFlag.CDP.let { runtimeFlags.isEnabled(it) }

        return cdpFlagEnabled && consents.hasAllConsents(
            ConsentType.PURPOSE1_DEVICE_INFORMATION,
            ConsentType.SPAD_ADVERTISING,
            ConsentType.SPAM_AUDIENCE_MEASUREMENT,
            ConsentType.SPCX_CUSTOMER_EXPERIENCE,
            ConsentType.SPPD_PRODUCT_DEVELOPMENT,
            ConsentType.SPMA_MARKETING
        )
    }

    companion object {
        /**
         * Does nothing when buildPayload returns null, for example when the consent strings are
         * not cached.
         */
        suspend fun sendUpdatedPayload(tracker: CdpTracker, visit: MeasuredAdPageVisit) {
            tracker.buildPayload(AdVisitScreen)
                ?.let {
                    val payload = it.copy(
                        adLandingPageVisitMetadata = AdLandingPageVisitMetadata(
                            visit.duration.toKotlinDuration(),
                            visit.click.creativeId,
                            visit.click.placementId,
                            visit.click.auctionId,
                            visit.click.memberId,
                            visit.click.adType
                        )
                    )
                    tracker.fetchAndSaveSegments(payload)
                }
        }
    }
}
