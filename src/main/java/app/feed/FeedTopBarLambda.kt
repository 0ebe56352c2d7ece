/*
 * Works like FeedScreenLambda but with six captured arguments: caseId selects one of five
 * composable calls, the first invoke argument is cast to the composer, and the second is ignored.
 * changedFlags goes to ComposerUtils.updateChangedFlags with its lowest bit set. Each case casts
 * every slot to the type its target expects, so a slot of the wrong type throws ClassCastException
 * when the lambda runs, not when it is built.
 */
package app.feed

import app.bridge2.AppUtils
import app.keys.VisibilityEventHandler
import feed.model.NewsItem

class FeedTopBarLambda(
    private val caseId: Int,
    private val captured0: Any?,
    private val captured1: Any?,
    private val captured2: Any?,
    private val captured3: Any?,
    private val captured4: Any?,
    private val captured5: Any?,
    private val changedFlags: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer2
        // caseId values other than 0 to 3 all render TickerHeader.
        when (caseId) {
            0 -> {
                ErrorComposables.NewsfeedScaffold(
                    uiState = captured0 as NewsfeedUiState,
                    topBar = captured1 as ComposableContent,
                    pagerState = captured2 as PagerState,
                    scrollBehavior = captured3 as TopBarScrollBehavior,
                    onFeedLongPress = captured4 as (Any?) -> Unit,
                    onRetry = captured5 as (Any?) -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // Here slots follow their positions: status, item list, the two maps, then the two
            // callbacks.
            1 -> {
                ConfigurationScaffold.FeedItemsScreen(
                    captured0 as LoadingStatus,
                    captured1 as KgItemList,
                    captured2 as ImmutableMap,
                    captured3 as ImmutableMap,
                    captured4 as (Any?) -> Unit,
                    captured5 as (Any?) -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // captured2 may be null; slots 3 and 4 share the VisibilityEventHandler type, so
            // swapping them still compiles.
            2 -> {
                WidgetSection.NewsItemWidget(
                    captured0 as NewsItem,
                    captured1 as WidgetStyle,
                    captured2 as String?,
                    captured3 as VisibilityEventHandler,
                    captured4 as VisibilityEventHandler,
                    captured5 as LongPressHandler,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            // Callbacks are out of slot order: play and pause come from slots 4 and 5, seek and
            // next from slots 2 and 3.
            3 -> {
                UiHelpers.AudioPlayer(
                    playerData = captured0 as AudioPlayerData,
                    modifier = captured1 as Modifier2,
                    onPlay = captured4 as (Any?) -> Unit,
                    onPause = captured5 as (Any?) -> Unit,
                    onSeek = captured2 as () -> Unit,
                    onNext = captured3 as () -> Unit,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            else -> {
                // Three strings are passed: slots 1 and 2 must be non-null, while slot 4 may be
                // null.
                AppUtils.TickerHeader(
                    captured0 as TickerType,
                    captured1 as String,
                    captured2 as String,
                    captured3 as Modifier2,
                    captured4 as String?,
                    captured5 as TickerItem,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
        }
    }
}
