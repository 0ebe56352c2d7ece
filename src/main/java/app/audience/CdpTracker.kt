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
import consent.ConsentsData
import app.deviceid.DeviceIdProvider
import events.EventSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import logging.LogTag
import model.TickerBadgeModel
import app.article4.ArticleTab
import app.article4.FacsimileProductScreen
import app.article4.FeedScreen
import app.article4.HtmlCdpEvent
import feed.model.MenuItem2
import app.article4.PapersScreen
import app.article4.Reducer
import tracking.ScreenEvent
import app.article4.ScreenView
import app.article4.SectionScreen
import app.article4.SettingsAction
import app.article4.SettingsTab
import app.article4.TrackedEvent
import app.article4.UiAction
import app.article4.UserAgent
import kotlin.reflect.typeOf

/**
 * Listens to events and sends them over to Adobe Experience Platform Mobile.
 * Collect segment data.
 */
class CdpTracker(
    private val scope: CoroutineScope,
    private val appInfo: UserAgent,
    private val consents: ConsentManager,
    private val cdpProvider: CdpProvider,
    internal val userProfile: AccountConfig,
    private val locationManager: LocationTagManager,
    internal val storage: CampaignRepository,
    private val runtimeFlags: FeatureFlags,
    private val adClickTracker: AudienceClickHandler,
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
            cdpProvider.state
                .catch { LogTag.debug("Error in CDP state flow.") }
                .collect { state -> LogTag.debug("CDP state: $state") }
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
            // Branch order matters. A ScreenView that is also a TrackedEvent or UiAction takes the
            // earlier branch and sends no screen view.
            action is TrackedEvent -> {
                // Start MobileCore lifecycle tracking.
                if (isEnabled && cdpProvider.refreshing) {
                    cdpProvider.initialize()
                    runCatching {
                        MobileCore.lifecycleStart(null)
                    }.onFailure {
                        LogTag.log("CdpProvider", "Unable to lifecycleStart CDP MobileCore")
                    }
                }
            }

            action is UiAction -> {
                // Pause MobileCore lifecycle tracking, only while MobileCore is running.
                val isMcRunning = cdpProvider.refreshing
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

            isScreenView -> {
                // Both checks are needed: the event must be a ScreenEvent and the action must be a
                // ScreenView. The return leaves reduce, and nothing else runs after the when.
                if (event !is ScreenEvent) return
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
                    sendScreenView(cdpEvent = null)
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
                if (action is HtmlCdpEvent && event is MenuItem2) {
                    // The advertising content is wrapped under the "advertising" key. It is null
                    // when the event has no advertising metadata.
                    val userTrackingStatus = event.advertisingMetadata?.let { mapOf("advertising" to it.content) }
                    scope.launch {
                        sendHtmlEvent(htmlCdpEvent = event, audiences = userTrackingStatus)
                    }
                }
            }

            else -> {
                LogTag.debug("CDP - Ignoring event $event")
            }
        }
    }

    private suspend fun fetchAndSaveSegments(payload: EventDataBundle) {
        cdpProvider.fetchSegments(payload).onSuccess { segments ->
            LogTag.debug("Saving CDP segments to storage: $segments")
            // The write feeds StoredSegmentsCollector, which then updates segments. A failed fetch
            // writes nothing and keeps the old list.
            storage.store.write(storage.key, segments, typeOf<List<String>>())
        }
    }

    /**
     * Builds payload only if sufficient consent was given to use CDP.
     * @return the payload for CDP or null if consent or consent strings are absent.
     */
    private suspend fun buildPayload(badges: TickerBadgeModel) : EventDataBundle? {
        // Both values come from the cached consents. Each read may see a different snapshot.
        val consentString = consents.readCachedConsents()?.tcPurposeConsentString
        val applies = consents.readCachedConsents()?.tcfGdprAppliesFlag

        if (consentString == null || applies == null) {
            LogTag.verbose("We have consent but no consent strings! Not sending any data forward.")
            return null
        }

        val locationTags = locationManager.readLocationTags()

        // The ad id is sent only with both advertising and device-information consent. Otherwise
        // the field is null.
        val adId = if (!consents.hasConsents(
                ConsentsData.SPAD_ADVERTISING,
                ConsentsData.PURPOSE1_DEVICE_INFORMATION
            )
        ) {
            null
        } else {
            deviceIdProvider.readAdId()
        }

        // The tracking id is set only when the profile status is exactly "OPTIN". Otherwise
        // sessionId in the payload is null.
        val trackingIdentifier = userProfile.currentProfile
            ?.takeIf { it.consentStatus == "OPTIN" }
            ?.trackingIdentifier

        return EventDataBundle(
            appId = appInfo.productName,
            cpcVersion = "7.32.0",
            iabStrings = consentString,
            gdprBoolean = applies,
            sessionId = trackingIdentifier,
            adId = adId,
            badges = badges,
            pageViews = pageViews,
            locationTags = locationTags.orEmpty()
        )
    }

    /**
     * True if the CDP feature flag is on and all CDP-related consents are given.
     */
    private val isEnabled : Boolean get() {
        val consentNecessity = FeatureFlag.CDP.let { runtimeFlags.isEnabled(it) }

        return consentNecessity && consents.hasConsents(
            ConsentsData.PURPOSE1_DEVICE_INFORMATION,
            ConsentsData.SPAD_ADVERTISING,
            ConsentsData.SPAM_AUDIENCE_MEASUREMENT,
            ConsentsData.SPCX_CUSTOMER_EXPERIENCE,
            ConsentsData.SPPD_PRODUCT_DEVELOPMENT,
            ConsentsData.SPMA_MARKETING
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
                        pageVisit = AdLandingPageVisitMetadata(
                            visit.landingPage,
                            visit.adClick.campaignId,
                            visit.adClick.creativeId,
                            visit.adClick.adUnitPath,
                            visit.adClick.lineItemId,
                            visit.adClick.orderId
                        )
                    )
                    tracker.fetchAndSaveSegments(payload)
                }
        }
    }
}
