/*
 * Handles two-argument UI callbacks for section tabs and for opening a facsimile, casting its four
 * captured values according to kind. For kinds 0 and 1, item is the tab's Document and extra is
 * its page index. Scrolling is launched in the captured coroutine scope, and a SelectedTabChanged
 * event is sent at once. For any other kind, item is a uuid string and extra is a flag that
 * decides whether the facsimile opens directly or is prepared first.
 */
package newsfeed.section

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import app.feed3.UiEventHandler
import app.facsimile3.FacsimileFeedViewModel
import app.feed.ActionLambda2
import app.feed.SelectedTabChanged
import feed.model.Document
import app.nav3.NavigationActions
import app.newsfeed.SelectFeedSectionJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Two-argument callback shared by the section tab rows (kinds 0 and 1)
 * and the facsimile opener (any other kind).
 */
class NewsfeedSectionCallback(
    val scopeOrActivity: Any?,
    val callbackOrViewModel: Any?,
    val stateOrHandler: Any?,
    val listOrNavigator: Any?,
    val kind: Int,
) : (Any?, Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?, extra: Any?) {
        when (kind) {
            0 -> {
                val feedType = item as Document
                // index must be a valid position in lazyListStates as well as in the pager, or
                // reselecting the current tab throws.
                val index = extra as Int
                val coroutineScope = scopeOrActivity as CoroutineScope
                val onUiEvent = callbackOrViewModel as (Any?) -> Unit
                val pagerState = stateOrHandler as PagerState
                val lazyListStates = listOrNavigator as List<LazyListState>
                coroutineScope.launch {
                    // Reselecting the current tab scrolls its list to the top, otherwise switch pages
                    if (pagerState.currentPage == index) {
                        lazyListStates[index].animateScrollToItem(0)
                    } else {
                        pagerState.animateScrollToPage(index)
                    }
                }
                // The event is sent without waiting for the launched scroll, so handlers see the
                // new tab before the animation ends.
                onUiEvent(SelectedTabChanged(feedType))
            }
            1 -> {
                val feedType = item as Document
                val index = extra as Int
                val coroutineScope = scopeOrActivity as CoroutineScope
                val onUiEvent = callbackOrViewModel as (Any?) -> Unit
                val pagerState = stateOrHandler as PagerState
                val lazyListStates = listOrNavigator as List<LazyListState>
                // Same as kind 0, except that the scroll work is handed to SelectFeedSectionJob.
                coroutineScope.launch(block = SelectFeedSectionJob(pagerState, index, lazyListStates))
                onUiEvent(SelectedTabChanged(feedType))
            }
            else -> {
                val uuid = item as String
                val openDirectly = extra as Boolean
                // These casts run before the activity check, so the captured values must have
                // these types even when the activity is null.
                val viewModel = callbackOrViewModel as FacsimileFeedViewModel
                val navigator = listOrNavigator as NavigationActions
                val activity = scopeOrActivity as Activity?
                if (activity != null) {
                    if (openDirectly) {
                        viewModel.openFacsimile(activity, uuid)
                    } else {
                        viewModel.prepareFacsimile(
                            uuid,
                            true,
                            activity,
                            ActionLambda2(stateOrHandler as UiEventHandler, navigator, uuid, 3),
                        )
                    }
                }
            }
        }
    }
}
