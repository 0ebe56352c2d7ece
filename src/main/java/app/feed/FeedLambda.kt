/*
 * Implements one single-argument callback type whose behaviour is picked by `arity`. Each branch
 * casts `p1` and the three captured slots to the types it expects, so a caller must fill the slots
 * in the layout its branch reads, or the first cast throws ClassCastException. The branches cover
 * several jobs: syncing the visible-item map, building and reusing banner ad views, routing
 * profile actions to settings, filling lazy lists, settling the top app bar after a fling,
 * counting restore completions, handling location permission results, a parallax header, consent
 * gating and configuring the consent builder. Several branches keep state across calls in `Ref`
 * holders or an `AtomicInteger` held in a slot, so the same instance must be reused for that state
 * to build up.
 */
package app.feed

import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import android.Manifest
import android.app.Activity
import android.view.ViewGroup
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import topbar.action.ActionEvent
import app.article.ArticleCacheEvictor
import app.article.ArticleCacheRef
import app.auth.SessionInstaller
import app.banner.AdRenderer
import app.banner.AdRequest
import ads.banner.BannerAdViewWrapper
import app.cmp.ConsentManager
import app.cmp.client.SpClientAdapter
import app.collections.ItemList
import app.config.ApiConfig
import app.connectivity.CoroutineScopes
import app.consent.ConsentsListener
import app.consentstate.ConsentState
import app.consentstate.ConsentValue
import app.consentutil.shouldShowRationale
import app.destinations.SettingsDestination
import app.effects.ArticleCacheDisposer
import app.settings.ItemClickEvent
import app.settings.TermsEvent
import app.settings.ThemeSelectEvent
import app.settings.UiEvent
import app.facsimile2.LazyItemContent
import app.feed4.SearchFilterViewModel
import app.feed4.SearchUiState
import app.feed4.SelectionResultJob
import app.solratix.InkWebView
import app.solratix.InkWebViewBridge
import app.input.ScrollEvent
import app.keys.ItemKeySelector
import app.layout.LoadedBannerAdRef
import app.lists.ItemListHolder
import app.log.Logger
import app.menu.MenuUiState
import app.nav3.NavigationActions
import app.navext.navigateTo
import app.navigation2.NavResultHandler
import app.navoptions.NavOptionsConfig
import app.restore.KeyAtIndex
import app.restore.RestoreProcessorHolder
import app.session2.SessionInstallerConfig
import session2.SessionManager2
import app.settings.items.EventType
import app.settings.items.SettingsItem
import app.settings.items.ThemeSetting
import app.tasks.HolderTask
import app.topbar.TopBarUiState
import app.topbar.TopBarViewModel
import app.ui3.RelativeTimeFormatter
import app.util.AppLogger
import app.webview.load.ResponseRequestJob
import app.webview.load.ResultSource
import app.webview.model.LocationResult
import com.adobe.marketing.mobile.AdobeCallback
import com.sourcepoint.cmplibrary.creation.SpCmpBuilder
import com.sourcepoint.cmplibrary.model.exposed.SpConfig
import feed.model.ArticleContent
import feed.model.Document
import feed.model.FeedContent
import feed.model.FeedSelection
import feed.model.SettingsAction
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch

/**
 * Callback shared by several feed screens; [arity] selects which of the captured values are used and how.
 */
class FeedLambda(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val arity: Int,
) : (Any?) -> Any? {

    /**
     * Puts the title in primary, the handler in secondary and the theme item in tertiary, which is
     * the layout branch 14 reads.
     */
    constructor(onEvent: (Any?) -> Any?, title: String, item: ThemeSetting) : this(
        title,
        onEvent,
        item,
        14
    )

    /**
     * Puts the callback in secondary and the extra value in tertiary, the slot order branch 10
     * reads, even though the parameters arrive in a different order. The arity is passed through,
     * so the caller still picks the branch.
     */
    constructor(list: List<*>?, tertiaryValue: Any?, callback: (Any?) -> Any?, arity: Int) : this(
        list,
        callback,
        tertiaryValue,
        arity
    )

    @OptIn(ExperimentalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST", "ReturnCount", "CyclomaticComplexMethod", "LongMethod")
    override fun invoke(p1: Any?): Any? {
        // Any arity outside 0 to 18 falls to the else branch, which expects a consent builder as
        // its argument.
        when (arity) {
            0 -> {
                val updatedItems = p1 as Map<Any?, Any?>
                val visibleItems = primary as SnapshotStateMap<Any?, Any?>
                val onUiEvent = secondary as (Any?) -> Unit
                val feedType = tertiary as Document
                // Clearing before putAll replaces the contents, so keys missing from updatedItems
                // do not linger. The event is sent only after the map holds the new entries.
                visibleItems.clear()
                visibleItems.putAll(updatedItems)
                onUiEvent(VisibleItemsChanged(feedType, updatedItems))
                return Unit
            }
            1 -> {
                val adId = primary as String
                val loadedBannerAdViewRef = tertiary as LoadedBannerAdRef
                AppLogger.debug("InkAds", "[$adId] AndroidView.factory")
                val bannerAdView = secondary as BannerAdViewWrapper
                // Setup (expiry listener, layout params, lazy ad load) runs only when this wrapper
                // is not already the one in the ref. A reused wrapper is returned without loading
                // its ad again.
                if (bannerAdView != loadedBannerAdViewRef.value) {
                    bannerAdView.setAdExpiredListener(ExpiredListener(bannerAdView, 8, loadedBannerAdViewRef))
                    bannerAdView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    bannerAdView.loadLazyAd()
                    loadedBannerAdViewRef.value = bannerAdView
                }
                // A view can have only one parent. Detaching it from any earlier container lets
                // AndroidView attach the reused instance again.
                if (bannerAdView.parent != null) {
                    (bannerAdView.parent as? ViewGroup)?.removeView(bannerAdView)
                }
                return bannerAdView
            }
            2 -> {
                val action = p1 as ActionEvent
                val uiState = primary as MenuUiState
                val navigator = secondary as NavigationActions
                val onTrackOpenSettingsEvent = tertiary as () -> Unit
                // If no action matches, this is null, neither type check passes, and the call does
                // nothing.
                val matchingAction = uiState.actions.firstOrNull { it.action == action }
                // Tracking runs before navigation, and only for the two profile action types.
                if (matchingAction is SettingsProfileAction ||
                    matchingAction is SettingsProfileLoggedIn) {
                    onTrackOpenSettingsEvent()
                    navigateTo(navigator.navController, SettingsDestination, NavOptionsConfig(13))
                }
                return Unit
            }
            3 -> {
                val scope = p1 as LazyListScope
                val items = primary as ItemList
                val dateTimeFormatHelper = tertiary as RelativeTimeFormatter
                // Each row gets a key computed per index from the list and a content type from
                // ItemListHolder. Each row is drawn by LazyItemContent with the formatter and the
                // click handler from secondary.
                val itemKey = ItemKeySelector(14)
                scope.items(
                    items.size,
                    KeyAtIndex(3, itemKey, items),
                    ItemListHolder(items, 8),
                    composableLambdaInstance(
                        -632812321,
                        true,
                        LazyItemContent(items, dateTimeFormatHelper, secondary as (Any?) -> Unit, 0)
                    )
                )
                return Unit
            }
            4 -> {
                val articleRef = primary as ArticleCacheRef
                val articleCacheFactory = secondary as ArticleCacheEvictor
                val content = tertiary as FeedContent
                // This branch does no cleanup itself; it builds and returns a disposer object. The
                // cast to ArticleContent throws if the feed content is of another kind.
                return ArticleCacheDisposer(articleRef, articleCacheFactory, content as ArticleContent, 1)
            }
            5 -> {
                val change = p1 as ScrollEvent
                // isReady is true only when the Deferred exists, has completed and holds true. A
                // missing or unfinished Deferred gives null, and so does one whose getCompleted
                // throws, because runCatching swallows the exception.
                val deferred = primary as Deferred<Boolean>?
                val isReady = if (deferred != null) {
                    runCatching {
                        deferred.takeIf { it.isCompleted }?.getCompleted()
                    }.getOrNull()
                } else {
                    null
                }
                // Once ready, every scroll change is consumed. The web view is told to stop parent
                // touch interception only once, because the BooleanRef keeps that fact across
                // calls.
                if (isReady == true) {
                    change.consume()
                    val touchInterceptDisallowed = secondary as Ref.BooleanRef
                    if (!touchInterceptDisallowed.element) {
                        ((tertiary as LoadedBannerAdRef).value as InkWebView?)
                            ?.requestDisallowInterceptTouchEvent(true)
                        touchInterceptDisallowed.element = true
                    }
                }
                return Unit
            }
            6 -> {
                val searchValue = tertiary as MutableState<String>
                (primary as SoftwareKeyboardController?)?.hide()
                val value = searchValue.value
                (secondary as (String) -> Unit)(value)
                return Unit
            }
            7 -> {
                val scope = p1 as AnimationScope<Float, AnimationVector1D>
                val lastValue = primary as Ref.FloatRef
                val state = secondary as TopAppBarState
                val remainingVelocity = tertiary as Ref.FloatRef
                // For example, lastValue 10 and scope.value 25 give delta 15. With heightOffset
                // -40 the new offset is -25, consumed is 15 and the animation goes on. With a
                // delta of 50, the state caps the offset at 0, consumed is only 40, the gap of 10
                // exceeds 0.5 and the animation is cancelled. The velocity is kept for the caller.
                val delta = scope.value - lastValue.element
                val initialHeightOffset = state.heightOffset
                state.heightOffset = initialHeightOffset + delta
                val consumed = abs(initialHeightOffset - state.heightOffset)
                lastValue.element = scope.value
                remainingVelocity.element = scope.velocity
                if (abs(delta - consumed) > 0.5f) scope.cancelAnimation()
                return Unit
            }
            8 -> {
                // Each call counts one completion. Only the call that makes the count equal the
                // list size submits the holder task and fires the callback; calls before or after
                // it do nothing more.
                val registeredCount = primary as AtomicInteger
                if (registeredCount.incrementAndGet() == (secondary as List<*>).size) {
                    val holder = RestoreProcessorHolder.instance
                    // The task is submitted before the callback runs. Exceptions from the callback
                    // do not stop this branch, and it returns null in every case.
                    holder.executor().submit(HolderTask(13, holder))
                    val callback = tertiary as AdobeCallback<Any?>?
                    if (callback != null) {
                        try {
                            callback.call(null)
                        } catch (e: Exception) {
                            // failures of the completion callback are ignored
                        }
                    }
                }
                return null
            }
            9 -> {
                val selection = p1 as FeedSelection
                val coroutineScope = primary as CoroutineScope
                val resultBackNavigator = secondary as NavResultHandler
                // The work runs in a launched coroutine carrying the selection and the view model,
                // so this branch returns at once.
                coroutineScope.launch(
                    block = SelectionResultJob(resultBackNavigator, tertiary as SearchFilterViewModel, selection, null)
                )
                return Unit
            }
            10 -> {
                val scope = p1 as LazyListScope
                val onItemSelected = secondary as (Any?) -> Unit
                // A null list adds no rows. Passing null keys makes the lazy list key rows by
                // position.
                val list = primary as List<*>?
                if (list != null) {
                    scope.items(
                        list.size,
                        null,
                        ItemListHolder(list, 19),
                        composableLambdaInstance(
                            -632812321,
                            true,
                            LazyItemContent(list, tertiary as FeedSelection, onItemSelected, 1)
                        )
                    )
                }
                return Unit
            }
            11 -> {
                val assetId = p1 as String
                val uiState = primary as SearchUiState
                // With access, the asset id goes to the open handler; without it, the no-argument
                // tertiary handler runs instead.
                if (uiState.hasAccess) (secondary as (String) -> Unit)(assetId) else (tertiary as () -> Unit)()
                return Unit
            }
            12 -> {
                // The session client's auth plugin setup, split off as app.session2.SessionInstallerConfig.
                SessionInstallerConfig(primary as CoroutineScopes, secondary as SessionManager2, tertiary as ApiConfig)
                    .invoke(p1 as SessionInstaller)
                return Unit
            }
            13 -> {
                val pendingEvent = p1 as UiEvent
                val eventHandler = secondary as (Any?) -> Unit
                val pendingUiEvent = tertiary as Ref.ObjectRef<Any?>
                val consentState = primary as ConsentState?
                val currentValue = consentState?.status
                // A missing consent state, or one with no status, counts as Default, so the event
                // is forwarded unchanged.
                val isDefault = if (consentState != null && currentValue != null) {
                    currentValue == ConsentValue.Default
                } else {
                    true
                }
                // There are three outcomes. A Default status forwards the event. A status for
                // which shouldShowRationale is true sends TermsEvent instead of the original
                // event. Otherwise the event is stored in the ObjectRef, overwriting any earlier
                // pending one, and a consent request is launched.
                if (isDefault) {
                    eventHandler(pendingEvent)
                } else {
                    val latestValue = consentState?.status
                    if (latestValue != null && shouldShowRationale(latestValue)) {
                        eventHandler(TermsEvent)
                    } else {
                        pendingUiEvent.element = pendingEvent
                        consentState?.launchRequest()
                    }
                }
                return Unit
            }
            14 -> {
                val onEvent = secondary as (Any?) -> Unit
                val title = primary as String
                val item = tertiary as SettingsItem
                // Two events are sent in order: the item click marked as Option, then the theme
                // selection. The cast to ThemeSetting throws for any other kind of settings item.
                onEvent(ItemClickEvent(title, EventType.Option))
                onEvent(
                    ThemeSelectEvent(
                        (item as ThemeSetting).theme
                    )
                )
                return Unit
            }
            15 -> {
                val view = p1 as ViewGroup
                val fullscreenAdViewFactory = primary as AdRenderer
                val viewRef = secondary as LoadedBannerAdRef
                val adRequest = tertiary as AdRequest
                Logger.tree.log("%s", "Released $view")
                // The view released is the one held in the ref; the p1 view is only logged. The
                // ref is then cleared.
                fullscreenAdViewFactory.release(viewRef.value as ViewGroup?, adRequest)
                viewRef.value = null
                return Unit
            }
            16 -> {
                val granted = p1 as Map<String, Boolean>
                val scope = primary as CoroutineScope
                val webViewBridge = secondary as InkWebViewBridge
                val bridgeHelper = tertiary as ResultSource
                // Either permission is enough, and a key missing from the map counts as denied. If
                // both are denied, a negative LocationResult is sent at once and no job is
                // launched.
                val fineLoc = granted[Manifest.permission.ACCESS_FINE_LOCATION] == true
                val coarseLoc = granted[Manifest.permission.ACCESS_COARSE_LOCATION] == true
                if (!fineLoc && !coarseLoc) {
                    webViewBridge.send(LocationResult(false, null, null, false))
                } else {
                    scope.launch(block = ResponseRequestJob(bridgeHelper, webViewBridge, null))
                }
                return Unit
            }
            17 -> {
                val layer = p1 as GraphicsLayerScope
                val lazyListState = primary as LazyListState
                val scrolledY = secondary as Ref.FloatRef
                val previousOffset = tertiary as Ref.IntRef
                // The parallax runs only while the top of the list (index 0) is visible; later,
                // previousOffset stays frozen and the header keeps its last transform.
                if (lazyListState.firstVisibleItemIndex == 0) {
                    // Example: with previousOffset 0 and a current offset of 40, scrolledY becomes
                    // 40, translationY 20, scaleDown 1.4 and alpha about 0.71. Scrolling back to
                    // offset 10 adds -30, which gives scrolledY 10 and alpha about 0.91. A
                    // negative scrolledY such as -20 gives 1.25, which coerceIn caps at 1.
                    val offsetChange = (lazyListState.firstVisibleItemScrollOffset - previousOffset.element)
                        .toFloat()
                    scrolledY.element += offsetChange
                    layer.translationY = scrolledY.element * 0.5f
                    val scaleDown = scrolledY.element * 0.01f + 1f
                    val newAlpha = (1 / scaleDown).coerceIn(0f, 1f)
                    layer.alpha = newAlpha
                    previousOffset.element = lazyListState.firstVisibleItemScrollOffset
                }
                return Unit
            }
            18 -> {
                val action = p1 as ActionEvent
                val uiState = primary as TopBarUiState
                val navigator = tertiary as NavigationActions
                val matchingAction = uiState.actions.firstOrNull { it.action == action }
                // This matches branch 2 except that the settings action is reported to the top bar
                // view model instead of a tracking callback.
                if (matchingAction is SettingsProfileAction ||
                    matchingAction is SettingsProfileLoggedIn) {
                    (secondary as TopBarViewModel).onEvent(SettingsAction)
                    navigateTo(navigator.navController, SettingsDestination, NavOptionsConfig(13))
                }
                return Unit
            }
            else -> {
                // Fills the consent builder with the Activity held in the manager's reference, an
                // adapter that wraps the manager and the listener, and the config. The Activity
                // must still be referenced when this runs.
                val builder = p1 as SpCmpBuilder
                val consentManager = primary as ConsentManager
                val consentsListener = secondary as ConsentsListener
                val cmpConfig = tertiary as SpConfig
                builder.activity = consentManager.activityRef.get()!! as Activity
                builder.spClient = SpClientAdapter(consentManager, consentsListener)
                builder.spConfig = cmpConfig
                return Unit
            }
        }
    }
}
