/*
 * Runs one screen callback per kind: the bound receiver is cast to the type that kind expects, and
 * a single action runs on it, such as navigating, tracking a screen view, launching a load or
 * resetting state. Kind and receiver must match, because a mismatched receiver fails the cast with
 * ClassCastException. Only kinds 19 and 20 return a value, and every other kind returns Unit. Any
 * kind outside 0 to 28 treats the receiver as HomeViewModel.
 */
package app.article

import androidx.lifecycle.viewModelScope
import app.browse.BrowseHolder
import app.crashlytics.ConsentsLoadCoroutine
import app.crashlytics.CrashlyticsManager
import app.facsimile2.FacsimileViewModel
import app.feedholder.FindFeedHolder
import app.findfeed.FindFeedScreen
import app.home.HomeViewModel
import app.log.Logger
import logging.AppLogger
import app.login.promo.LoginPromoViewModel
import app.nav3.NavigationActions
import app.facsimile2.PapersLoadCoroutine
import app.feed4.ErrorState
import app.feed4.LoadedState
import app.feed4.SearchViewModel
import app.serial.MetadataHolder
import app.settings.FontSizeViewModel
import app.settings.SettingsViewModel
import app.screens3.SubscriptionViewModel
import app.article3.ArticleSwipeTracker
import app.tabs.SettingsTabHolder
import app.tracking.ActionEvent
import app.tracking.ConfigSource
import app.tracking.DismissAction
import app.tracking.NamedScreen
import app.article4.ScreenView
import app.tracking.SearchScreen
import app.tracking.SettingsScreen
import app.tracking.SubscriptionScreen
import app.tracking.TrackingEvent
import app.web.NavigatorEventCoroutine
import app.web.WebViewNavigator
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch

// Bound member reference used as a screen callback; [kind] selects which member of the bound receiver is invoked.
class ScreenActionLambda(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val kind: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val nav = receiver as WebViewNavigator
                // The coroutine is launched in the navigator's own scope, so it is cancelled
                // together with that scope.
                nav.coroutineScope.launch(block = NavigatorEventCoroutine(nav, null))
            }

            1 -> {
                val viewModel = receiver as ArticleViewModel
                val page = viewModel.currentState().currentArticle()
                // Without a current article there is nothing to report, so only a warning is
                // logged.
                if (page != null) {
                    viewModel.onArticleNoLongerVisible(page)
                } else {
                    AppLogger.tree.warn("CurrentArticleNoLongerVisible called without current article")
                }
            }

            2 -> {
                val viewModel = receiver as ArticleViewModel
                AppLogger.tree.debug("%s", "onResume")
                viewModel.resumeUpdates()
                // Pages are rebuilt and the index shifted only when ads were hidden. For example,
                // index 5 with hidden positions 1, 3 and 7 counts two earlier ads, so the index
                // moves to 7.
                if (viewModel.hiddenAdPositions.isNotEmpty()) {
                    AppLogger.tree.debug("%s", "Reset ad states")
                    // Ads before the current page are restored, so the current index shifts by their count.
                    val withDelta = viewModel.currentState().currentPageIndex + viewModel.hiddenAdPositions.count { adPage ->
                        adPage < viewModel.currentState().currentPageIndex
                    }
                    viewModel.updateState(viewModel.currentState().copy(pages = viewModel.buildPages(), currentPageIndex = withDelta))
                    // Cleared after the state update so that a later resume does not shift the
                    // index a second time.
                    viewModel.hiddenAdPositions.clear()
                }
            }

            3 -> {
                val viewModel = receiver as ArticleViewModel
                // Kinds 3 and 4 perform the same upward navigation.
                viewModel.navigator.navigateUp()
            }

            4 -> {
                val viewModel = receiver as ArticleViewModel
                viewModel.navigator.navigateUp()
            }

            5 -> {
                val viewModel = receiver as FacsimileViewModel
                viewModel.backToFacsimileList()
            }

            6 -> {
                val viewModel = receiver as FacsimileViewModel
                // Passing the view model's exceptionHandler routes uncaught failures of the papers
                // load to that handler.
                viewModel.viewModelScope.launch(viewModel.exceptionHandler, block = PapersLoadCoroutine(viewModel, null))
            }

            7 -> {
                val viewModel = receiver as FacsimileViewModel
                viewModel.onBackPressed()
            }

            8 -> {
                val holder = receiver as SettingsTabHolder
                // Reopens whichever tab the current UI state marks as selected.
                holder.open(holder.uiState.value.selectedTab)
            }

            9 -> {
                val tracker = receiver as ArticleSwipeTracker
                val name = tracker.eventName
                // The screen name also serves as the key for looking up the tracking metadata.
                tracker.eventTracker.track(TrackingEvent(ScreenView(NamedScreen(name)), tracker.dependency.metadataFor(name)))
            }

            10 -> {
                val tracker = receiver as ArticleSwipeTracker
                tracker.eventTracker.track(ActionEvent(DismissAction(tracker.eventName)))
            }

            11 -> {
                val holder = receiver as BrowseHolder
                // Same reopen as kind 8, but this holder is opened by the selected tab's id.
                holder.open(holder.uiState.value.selectedTab.id)
            }

            12 -> {
                val viewModel = receiver as LoginPromoViewModel
                // Closes using the id of the source held in the current state.
                viewModel.close(viewModel.currentState().source.id)
            }

            13 -> {
                val viewModel = receiver as SearchViewModel
                // Because of the safe call, no event is sent when eventTracker is null.
                viewModel.eventTracker?.track(TrackingEvent(ScreenView(SearchScreen), viewModel.trackingMetadata, viewModel.pageDetails))
            }

            14 -> {
                val holder = receiver as SearchViewModel
                val query = holder.currentState().query
                AppLogger.tree.debug("%s", "retrySearch - existing query: $query")
                // A non-blank query sets the actions flow to ErrorState and a blank one to
                // LoadedState; both carry the existing query.
                val newResult = if (!query.text.isBlank()) ErrorState(query) else LoadedState(query)
                val targetFlow = holder.actions
                targetFlow.value = newResult
            }

            15 -> {
                val holder = receiver as SearchViewModel
                holder.onNavigationBack()
            }

            16 -> {
                val holder = receiver as SearchViewModel
                val query = holder.currentState().query
                AppLogger.tree.debug("%s", "loadMore - canLoadMore: ${holder.currentState().canLoadMore}")
                // ErrorState is chosen only when all three hold: the query is non-blank,
                // canLoadMore is true and isLoading is false. If any one fails, LoadedState is
                // set.
                val newResult = if (!query.text.isBlank() && holder.currentState().canLoadMore && !holder.currentState().isLoading) ErrorState(query) else LoadedState(query)
                val targetFlow = holder.actions
                targetFlow.value = newResult
            }

            17 -> {
                val holder = receiver as FindFeedHolder
                // Kinds 17 and 18 both dismiss the holder.
                holder.dismiss()
            }

            18 -> {
                val holder = receiver as FindFeedHolder
                holder.dismiss()
            }

            19 -> {
                val holder = receiver as ConfigSource
                // Kinds 19 and 20 return the configured ad slots instead of Unit, or an empty
                // value when none are configured.
                return holder.config.adSlots.orEmpty()
            }

            20 -> {
                val holder = receiver as ConfigSource
                return holder.config.adSlots.orEmpty()
            }

            21 -> {
                val holder = receiver as FontSizeViewModel
                // The metadata is fixed except for page_full_url, which the lazily held urlBuilder
                // builds from the fontSize segment.
                holder.eventTracker.track(TrackingEvent(ScreenView(SettingsScreen), MetadataHolder(mapOf("page_title" to "Font Size", "page_type" to "Font Size", "page_category" to "fontSize", "page_full_category" to "/fontSize/", "page_full_url" to holder.urlBuilder.value.build("fontSize")))))
            }

            22 -> {
                val holder = receiver as SettingsViewModel
                // Works like kind 21 but for the settings page, and adds a second metadata holder
                // carrying the page type. Nothing is sent when eventTracker is null.
                holder.eventTracker?.track(TrackingEvent(ScreenView(SettingsScreen), MetadataHolder(mapOf("page_title" to "Settings", "page_type" to "Settings", "page_category" to "settings", "page_full_category" to "/settings/", "page_full_url" to holder.urlBuilder.value.build("settings"))), MetadataHolder(buildMap { put("page", mapOf("pageType" to "Settings")) })))
            }

            23 -> {
                val viewModel = receiver as SubscriptionViewModel
                AppLogger.tree.debug("%s", "onResume()")
                // The skip flag is consumed once: one resume goes untracked and resets the flag,
                // so the next resume tracks the screen.
                if (viewModel.skipScreenTracking) {
                    AppLogger.tree.debug("%s", "preventing screen tracking on purpose")
                    viewModel.skipScreenTracking = false
                } else {
                    AppLogger.tree.debug("%s", "track screen")
                    viewModel.eventTracker?.track(TrackingEvent(ScreenView(SubscriptionScreen), viewModel.trackingMetadata, viewModel.pageDetails))
                }
            }

            24 -> {
                val holder = receiver as NavigationActions
                holder.back()
            }

            25 -> {
                val screen = receiver as FindFeedScreen
                // Kinds 25 and 26 toggle tracker visibility, and kind 26 also reports the selected
                // feed together with the state's source.
                screen.feedTracker.setVisible(false)
            }

            26 -> {
                val screen = receiver as FindFeedScreen
                screen.feedTracker.setVisible(true)
                val comparisonResult = screen.currentState().source
                val newUrl = screen.selectedFeed
                screen.selectedFeed = newUrl
                screen.feedTracker.trackSelection("find_feed", newUrl, comparisonResult, true)
            }

            27 -> {
                val screen = receiver as FindFeedScreen
                val originalState = screen.currentState()
                // Clears any message by copying the state with all other fields kept, before the
                // refresh starts.
                screen.updateState(originalState.copy(message = null))
                screen.refresh()
            }

            28 -> {
                val manager = receiver as CrashlyticsManager
                Logger.log("CrashlyticsManager", "listenCrashlyticsSettings")
                // Consent loading is launched on the manager's background scope and is not awaited
                // here.
                manager.scopeProvider.backgroundScope().launch(block = ConsentsLoadCoroutine(manager, null))
            }

            else -> {
                val viewModel = receiver as HomeViewModel
                // Either job may be absent; each one present is cancelled without a cause.
                viewModel.refreshJob?.cancel(null)
                viewModel.updateJob?.cancel(null)
            }
        }
        return Unit
    }
}
