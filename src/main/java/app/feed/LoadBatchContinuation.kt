/*
 * Builds a Xandr banner view for each not-yet-known ad slot of every current batch, then starts
 * one multi-ad load per batch label. Everything is kept in the factory's shared maps. `ads` maps
 * slot ids to views, `batches` maps labels to `BatchInfo`, and `listeners` maps ids to
 * status-collector jobs, all launched in the factory's scope. Within a batch, all new banners are
 * created and added to the label's `ANMultiAdRequest` before that request is loaded, so `load()`
 * sees every unit. A label is loaded only while its state is `Initialized`; the `Loading` state
 * stops a second load.
 */
package app.feed

import ads.banner.AdLoadState
import ads.banner.BannerAdViewWrapper
import android.content.Context
import android.util.Size
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.State
import app.banner.AdStatusCollector
import app.banner.BannerAdFactory
import app.banner.BannerAdLambda
import app.banner.BatchClearTimeout
import app.banner.BatchInfo
import app.banner.BatchRequest
import app.banner.BatchState
import app.listeners.BannerAdListener
import app.xandr.BatchRequestListener
import com.appnexus.opensdk.ANClickThroughAction
import com.appnexus.opensdk.ANMultiAdRequest
import com.appnexus.opensdk.AdSize
import com.appnexus.opensdk.ResultCode
import com.appnexus.opensdk.XandrAd
import com.appnexus.opensdk.transitionanimation.TransitionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.AppLogger
import logging.LogTag

/** This size scaled to [width], its sides' ratio kept; a size without width stays as it is. */
private fun Size.scaledTo(width: Int): Size = if (this.width <= 0) this else Size(width, height * width / this.width)

/** A size string of the feed ("300x250") as the SDK's size; one that isn't is none. */
private fun adSizeOf(size: String): AdSize? =
    size.split('x').mapNotNull { it.trim().toIntOrNull() }.takeIf { it.size == 2 }?.let { AdSize(it[0], it[1]) }

/** A keyword value of the feed's Xandr metadata as the values sent: a string, or a list's strings. */
private fun keywordValues(value: Any): List<String> = when (value) {
    is String -> listOf(value)
    is List<*> -> value.filterIsInstance<String>()
    else -> emptyList()
}

/**
 * Creates a Xandr banner for every ad slot of the current batches, adds each banner to the
 * multi-ad request of its batch and then loads every batch once.
 */
class LoadBatchContinuation(
    private val batches: State<List<AdBatch>>,
    private val windowManager: WindowManager,
    private val repository: BannerAdFactory,
    private val preferSecondary: Boolean,
) {
    /**
     * Works batch by batch. The banner-creation pass for one batch ends before that batch's load
     * step runs, and the next batch starts only after that.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val bannerAdFactory = repository
        val secondarySize = preferSecondary
        batches.value.forEach { adBatch ->
            val bounds = windowManager.currentWindowMetrics.bounds
            val desiredWidthPx = bounds.width()

            adBatch.items.forEach { adLoader ->
                val mo = if (secondarySize) adLoader.tablet else adLoader.mobile
                val adId = adLoader.id
                val adUnit = mo.position
                val adSizes = mo.state

                //determine preferred sizes
                val flexibleAdSizePx = mo.action.portrait?.scaledTo(desiredWidthPx)
                val landscapeVideoPx = mo.action.landscape?.scaledTo(desiredWidthPx)
                val squareVideoPx = mo.action.square?.scaledTo(desiredWidthPx)

                // The `ads` map is the guard. A slot id that already has a view gets no new view,
                // no second request entry and no new collector, so a repeated call or an id shared
                // by several batches creates only one banner.
                if (!bannerAdFactory.ads.containsKey(adId)) {
                    val viewFactory = bannerAdFactory.adLoader
                    // Each size goes through `toString()` and `adSizeOf`, and entries that don't
                    // parse as "WxH" are dropped; if none parse, the view gets an empty size list.
                    val sizes = adSizes.mapNotNull { adSizeOf(it.toString()) }
                    val context = viewFactory.context as Context
                    LogTag.log("XandrWrapper", "[$adId] create BannerAd sizes=${sizes.size}")
                    val listener = BannerAdListener()
                    listener.adId = adId
                    listener.onLoaded = {}
                    listener.onExpanded = {}
                    listener.onCollapsed = {}
                    listener.onFailed = {}
                    listener.onClicked = {}

                    // The view is set up fully before it goes into `ads` or a batch request:
                    // sizes, demand types, fixed layout, inventory code and unit, the listener for
                    // ad and app events, click-through, transitions, release and click hooks.
                    val bannerView = BannerAdViewWrapper(context, null, 0)
                    bannerView.id = View.generateViewId()
                    bannerView.adId = adId
                    bannerView.setAdSizes(ArrayList(sizes))
                    bannerView.setAllowVideoDemand(true)
                    bannerView.setAllowNativeDemand(true)
                    bannerView.enableNativeRendering(true)
                    bannerView.setResizeAdToFitContainer(false)
                    bannerView.setExpandsToFitScreenWidth(false)
                    bannerView.setShouldResizeParent(false)
                    bannerView.setInventoryCodeAndMemberID(7458, adUnit)
                    bannerView.setAdListener(listener)
                    bannerView.setAppEventListener(listener)
                    bannerView.setAutoRefreshInterval(0)
                    bannerView.setClickThroughAction(ANClickThroughAction.OPEN_DEVICE_BROWSER)
                    bannerView.setTransitionType(TransitionType.NONE)
                    bannerView.onRelease = viewFactory::onBannerReleased
                    bannerView.viewClickListener = viewFactory.clickHandler.onClick as (Any?) -> Unit

                    val keywords = adLoader.keywords
                    // `put`/`putAll` overwrite on equal keys, so keys from `xandrKeywords` replace
                    // the three fixed ones and `locationKeywords` replace all others; without
                    // keywords the map is empty.
                    val keywordMap = keywords?.let {
                        buildMap<String, List<String>> {
                            put("appv", listOf(it.appVersion))
                            put("cdpSegments", it.cdpSegments)
                            put("appType", listOf(it.appType))
                            // A metadata value that is neither a string nor a list maps to an
                            // empty list, so that key adds no keyword later.
                            putAll(it.xandrKeywords.mapValues { (_, value) -> keywordValues(value) })
                            putAll(it.locationKeywords)
                        }
                    } ?: emptyMap()
                    val singleValueKeywords = keywords?.extraKeywords
                    val forceCreativeId = keywords?.forcedCreativeId
                    val fixedAdSize = keywords?.forcedAdSize?.let { Size(it.first, it.second) }
                    val placementId = keywords?.forcedPlacementId
                    // The "info" keyword is sent for every new banner and is "0" when the slot has
                    // no keywords.
                    val info = keywords?.legacyAdSubscriptionInfo ?: "0"
                    val portraitVideoSize = flexibleAdSizePx
                    val landscapeVideoSize = landscapeVideoPx
                    val squareVideoSize = squareVideoPx

                    if (placementId != null) {
                        bannerView.setPlacementID(placementId)
                    }
                    // A forced creative id that isn't an integer is ignored.
                    forceCreativeId?.toIntOrNull()?.let { bannerView.setForceCreativeId(it) }
                    keywordMap.forEach { (key, values) ->
                        values.forEach { bannerView.addCustomKeywords(key, it) }
                    }
                    bannerView.addCustomKeywords("info", info)
                    // Each entry of the extra keywords becomes one keyword, added after the mapped
                    // ones and "info".
                    singleValueKeywords?.forEach(bannerView::addCustomKeywords)
                    portraitVideoSize?.let {
                        bannerView.setPortraitBannerVideoPlayerSize(AdSize(it.width, it.height))
                    }
                    landscapeVideoSize?.let {
                        bannerView.setLandscapeBannerVideoPlayerSize(AdSize(it.width, it.height))
                    }
                    squareVideoSize?.let {
                        bannerView.setSquareBannerVideoPlayerSize(AdSize(it.width, it.height))
                    }
                    // A forced ad size is applied after the size list, so it is the last size
                    // setting made on the view.
                    fixedAdSize?.let { bannerView.setAdSize(it.width, it.height) }
                    // Registered before the batch and collector work, so a later call skips this
                    // slot.
                    bannerAdFactory.ads[adId] = bannerView
                    bannerView.enableLazyLoad()

                    // One BatchInfo per batch label is created lazily, by the first banner of
                    // that batch that is new. Later banners of the same label are added to the
                    // same multi-ad request.
                    val fetchBatch = bannerAdFactory.batches.getOrPut(adBatch.label) {
                        // The request takes its context from the cache store, not from the view
                        // factory. On success it runs `BannerAdLambda` for this label; on failure
                        // it only logs a warning.
                        val requestContext = bannerAdFactory.cacheStore.context
                        val multiAdRequest = ANMultiAdRequest(
                            requestContext,
                            7458,
                            BatchRequestListener(
                                { BannerAdLambda(adBatch.label, bannerAdFactory, 2).invoke() },
                                { AppLogger.w("MultiAdRequest failed (batchId=${adBatch.label})") }
                            )
                        )
                        BatchInfo(
                            BatchRequest(requestContext, multiAdRequest),
                            BatchState.Initialized,
                            null,
                            adBatch.index
                        )
                    }
                    // If the unit can't be added, the banner stays registered in `ads` and gets
                    // its collector, but it is not part of the batch load.
                    if (!(fetchBatch.request.multiAdRequest as ANMultiAdRequest).addAdUnit(bannerView)) {
                        AppLogger.w("Failed to add banner to ad batch. Ad lazy loading may be broken.")
                    }

                    // An eagerly loading banner loads its creative as soon as it is auctioned.
                    val loadEagerly = keywords != null && keywords.loadEagerly
                    val viewAdId = bannerView.adId
                    // Any earlier collector for the same id is cancelled first, so at most one
                    // collector job per id is kept in `listeners`.
                    bannerAdFactory.listeners.remove(viewAdId)?.cancel()
                    // The collector runs in the factory's scope and is not tied to this call.
                    bannerAdFactory.listeners[viewAdId] = bannerAdFactory.scope.launch {
                        AdStatusCollector(bannerView, bannerAdFactory, viewAdId, loadEagerly).invoke(this)
                    }
                }
            }
            AppLogger.i("Loading batch (${adBatch.label})")
            AppLogger.i("loadBatch(${adBatch.label})")

            (bannerAdFactory.batches[adBatch.label]
                    ?: run {
                        // This happens when no banner of this batch was newly created in any call,
                        // for example when all its ids already had views. Only this batch is
                        // skipped and the loop goes on.
                        AppLogger.w("No id matching the batchId provided for loadBatch() (${adBatch.label}")
                        return@forEach
                    }).also { fetchBatch ->
                if (fetchBatch.state == BatchState.Initialized) {
                    bannerAdFactory.batches[adBatch.label] = fetchBatch.copy(
                        state = BatchState.Loading,
                        clearJob = bannerAdFactory.scope.launch {
                            // A clear-timeout job is started in the factory's scope and stored
                            // with the `Loading` copy.
                            BatchClearTimeout(bannerAdFactory, adBatch.label).invoke(this)
                        }
                    )
                    AppLogger.i("Loading batch (${adBatch.label})")
                    // From here on, the old `fetchBatch` copy is used only for its request, which
                    // both copies share.
                    val batchRequest = fetchBatch.request
                    val adViews = batchRequest.adViews()

                    // Keyword values of every banner in the batch, grouped by key
                    val keywordSets = adViews.map { view ->
                        view.customKeywords
                            .map { it.first to it.second }
                            .groupBy { it.first }
                            .mapValues { (_, pairs) -> pairs.map { it.second }.toSet() }
                    }

                    // Keys with the same values on every banner are sent once with the batch request
                    val sharedKeywords = LinkedHashMap<String, Set<String>>()
                    val differingKeys = LinkedHashSet<String>()
                    keywordSets.forEach { keywordSet ->
                        keywordSet.forEach { (key, values) ->
                            if (!differingKeys.contains(key) && !sharedKeywords.containsKey(key)) {
                                // A key is shared only if every banner has exactly the same value
                                // set for it; a banner without the key gives null and makes it
                                // differ. For banners {appv:{1.0}, pos:{top}} and {appv:{1.0},
                                // pos:{mid}}, appv is shared and pos differs.
                                if (keywordSets.all { it[key] == values }) {
                                    sharedKeywords[key] = values
                                } else {
                                    // Remembered so the `all` check runs only once per key.
                                    differingKeys.add(key)
                                }
                            }
                        }
                    }
                    AppLogger.i("Shared keywords: $sharedKeywords")

                    val multiRequest = batchRequest.multiAdRequest as ANMultiAdRequest
                    // Shared keys are sent once, on the multi-ad request itself.
                    sharedKeywords.forEach { (key, values) ->
                        values.forEach { multiRequest.addCustomKeywords(key, it) }
                    }
                    // Each view's keywords are rewritten without the shared keys, keeping the rest
                    // in order. A batch with a single banner has all of its keys shared, so that
                    // view ends up with none.
                    adViews.forEach { view ->
                        val viewKeywords = view.customKeywords.map { it.first to it.second }
                        view.clearCustomKeywords()
                        viewKeywords.filterNot { sharedKeywords.containsKey(it.first) }
                            .forEach { (key, value) -> view.addCustomKeywords(key, value) }
                    }
                    // Every banner is set to `Auctioning` before the request is loaded.
                    batchRequest.adViews().forEach { view ->
                        view.status.value = AdLoadState.Auctioning
                    }

                    // If the SDK is already initialized the request loads at once; otherwise
                    // loading waits for the init callback.
                    if (BannerAdViewWrapper.isInitialized) {
                        multiRequest.load()
                    } else {
                        val onSdkReady = { (batchRequest.multiAdRequest as ANMultiAdRequest).load() }
                        val sdkContext = batchRequest.context as Context
                        if (!BannerAdViewWrapper.isInitialized) {
                            val initResult = runCatching {
                                // `runCatching` turns an exception thrown by `init` into a result
                                // value instead of letting it end `invoke`.
                                XandrAd.init(7458, sdkContext, true, false) { onSdkReady() }
                            }
                            // If `init` throws, the failure is passed to the request's
                            // `onRequestFailed` with code 0, and the request is not loaded.
                            if (initResult.exceptionOrNull() != null) {
                                AppLogger.i("XandrSdk init failed")
                                multiRequest.onRequestFailed(
                                    ResultCode.getNewInstance(0, "Xandr SDK Initialization failed")
                                )
                            }
                        } else {
                            onSdkReady()
                        }
                    }
                } else {
                    // Reached when this label's batch is already `Loading` or in any other state
                    // than `Initialized`.
                    AppLogger.w("Load batch called multiple times for (${adBatch.label})")
                }
            }
        }
    }
}
