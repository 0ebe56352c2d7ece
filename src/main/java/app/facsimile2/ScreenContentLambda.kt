/*
 * Holds eight untyped slots plus changedBits and a variant, and once invoked with a Composer,
 * casts the slots back and calls one of seven composables. Each typed constructor stores its
 * parameters in a shuffled slot order and fixes the variant. The matching branch of invoke reads
 * the slots in the inverse order, so the composable gets the arguments in the constructor's order.
 * Variant 3 and the fallback branch are reached only through the generic constructor. Because the
 * slots are Any?, a mismatched argument shows up only when invoke runs.
 */
package app.facsimile2

import app.audioplayer.ExpandedAudioPlayerStyle
import app.collections.FeedUiStateMap
import app.collections.ItemList
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.feed.FacsimileComposables
import app.home.HomeUiState
import app.home.ui.HomeScreenKt
import app.solratix.InkWebViewBridge
import app.solratix.InkWebViewClient
import app.solratix.WebViewState
import app.layout.ContentPadding
import app.pager.PagerStateHolder
import app.render.SnackbarController
import app.runtime.ContentLambda
import app.screens.PromptDialogKt
import app.theme.AppColorPalette
import app.theme.AppElevations
import app.theme.AppShapes
import app.theme.AppTypography
import app.theme2.ThemeMode
import app.ui.Modifier2
import app.units.DpConverters
import app.article.LazyDelegates
import app.webnav.WebViewNavigator
import app.window.WindowSize
import audio.player.AudioPlaybackInfo
import audio.player.AudioPlayerData

// Lambda that passes through all parameters (simple wrappers)
class ScreenContentLambda private constructor(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?,
    private val seventh: Any?,
    private val eighth: Any?,
    private val changedBits: Int,
    private val variant: Int
) : Function2<Composer?, Int?, Unit> {

    /**
     * Variant 1: first gets a fixed value that the WebContent branch never reads. The other seven
     * parameters fill second through eighth in order.
     */
    constructor(
        webViewState: WebViewState,
        webViewNavigator: WebViewNavigator,
        webViewBridge: InkWebViewBridge,
        client: InkWebViewClient,
        offset: Float?,
        pullRefreshEnabled: Function0<Boolean>,
        webViewFactory: Function1<*, *>,
        changedBits: Int
    ) : this(
        androidx.compose.foundation.layout.b_2.a,
        webViewState,
        webViewNavigator,
        webViewBridge,
        client,
        offset,
        pullRefreshEnabled,
        webViewFactory,
        changedBits,
        1
    )

    /**
     * Variant 4: controls goes into first, then style, playbackInfo, modifier and contentPadding.
     * The three callbacks are stored reversed, with onSpeedSelected in sixth and onControlClick in
     * eighth.
     */
    constructor(
        style: ExpandedAudioPlayerStyle,
        playbackInfo: AudioPlaybackInfo,
        controls: ItemList,
        modifier: Modifier2,
        contentPadding: ContentPadding,
        onControlClick: Function1<*, *>,
        onSeek: Function1<*, *>,
        onSpeedSelected: Function1<*, *>,
        changedBits: Int
    ) : this(
        controls,
        style,
        playbackInfo,
        modifier,
        contentPadding,
        onSpeedSelected,
        onSeek,
        onControlClick,
        changedBits,
        4
    )

    /**
     * Variant 2: the callbacks are stored as onSpeedSelected, onDismiss, onPageChanged, onSeek and
     * onControlClick in fourth through eighth, and invoke puts them back in order.
     */
    constructor(
        playerData: AudioPlayerData,
        pagerState: PagerStateHolder,
        modifier: Modifier2,
        onControlClick: Function1<*, *>,
        onSeek: Function1<*, *>,
        onSpeedSelected: Function1<*, *>,
        onDismiss: Function0<*>,
        onPageChanged: Function1<*, *>,
        changedBits: Int
    ) : this(
        playerData,
        pagerState,
        modifier,
        onSpeedSelected,
        onDismiss,
        onPageChanged,
        onSeek,
        onControlClick,
        changedBits,
        2
    )

    /**
     * Used by callers that give the variant themselves. The seventh parameter goes into eighth and
     * content into seventh, so for variant 3 the seventh argument becomes the ThemeMode and
     * content becomes the trailing lambda.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        sixth: Any?,
        eighth: Any?,
        content: ContentLambda,
        changedBits: Int,
        variant: Int
    ) : this(first, second, third, fourth, fifth, sixth, content, eighth, changedBits, variant)

    /**
     * Variant 0: first through eighth hold tabs, items, downloadedItems, loadingStatus, the two
     * maps, onWebViewAttemptLoadExternally and onUiEvent.
     */
    constructor(
        tabs: ItemList,
        loadingStatus: DownloadMode,
        items: ItemList,
        facsimileFeedUiStateMap: FeedUiStateMap,
        editionFeedUiStateMap: FeedUiStateMap,
        downloadedItems: ItemList,
        onUiEvent: Function1<*, *>,
        onWebViewAttemptLoadExternally: Function1<*, *>,
        changedBits: Int
    ) : this(
        tabs,
        items,
        downloadedItems,
        loadingStatus,
        facsimileFeedUiStateMap,
        editionFeedUiStateMap,
        onWebViewAttemptLoadExternally,
        onUiEvent,
        changedBits,
        0
    )

    /**
     * Variant 5 example: onUserMessageShown lands in eighth and onAudioPlaybackError in sixth.
     * Because invoke passes eighth as HomeScreen's fourth argument, onUserMessageShown is back at
     * its constructor position.
     */
    constructor(
        uiState: HomeUiState,
        fullScreenModeListener: Function2<*, *, *>,
        onLeavingCoreContent: Function0<*>,
        onUserMessageShown: Function1<*, *>,
        onLaunchAppReview: Function0<*>,
        onDestinationSelected: Function2<*, *, *>,
        onNavHostSetup: Function1<*, *>,
        onAudioPlaybackError: Function1<*, *>,
        changedBits: Int
    ) : this(
        uiState,
        fullScreenModeListener,
        onLeavingCoreContent,
        onLaunchAppReview,
        onDestinationSelected,
        onAudioPlaybackError,
        onNavHostSetup,
        onUserMessageShown,
        changedBits,
        5
    )

    /**
     * The Int argument p2 is ignored. Every branch ORs 1 into changedBits, so the flags given to
     * ComposerUtils.updateChangedFlags always have their lowest bit set.
     */
    override fun invoke(composer: Composer?, p2: Int?) {
        // Variants 0 to 5 each have their own branch. Any other value, such as 6, falls through to
        // HomeScaffold.
        when(variant) {
            // Reads first, fourth, second, fifth, sixth, third, eighth and seventh, which reverses
            // the storage order of the variant-0 constructor.
            0 -> FacsimileComposables.FacsimileFeed(
                first as ItemList,
                fourth as DownloadMode,
                second as ItemList,
                fifth as FeedUiStateMap,
                sixth as FeedUiStateMap,
                third as ItemList,
                eighth as Function1<*, Unit>,
                seventh as Function1<*, Unit>,
                composer, ComposerUtils.updateChangedFlags(changedBits or 1)
            )
            // first is skipped here. sixth is cast to Float?, so a null offset passes through.
            1 -> LazyDelegates.WebContent(
                second as WebViewState,
                third as WebViewNavigator,
                fourth as InkWebViewBridge,
                fifth as InkWebViewClient,
                sixth as Float?,
                seventh as Function0<Boolean>,
                eighth as Function1<*, Unit>,
                composer,
                ComposerUtils.updateChangedFlags(changedBits or 1)
            )
            // Passes eighth, seventh, fourth, fifth and sixth, which the variant-2 constructor
            // filled with onControlClick, onSeek, onSpeedSelected, onDismiss and onPageChanged.
            2 -> DpConverters.AudioPlayerPager(
                first as AudioPlayerData,
                second as PagerStateHolder,
                third as Modifier2,
                eighth as Function1<*, Unit>,
                seventh as Function1<*, Unit>,
                fourth as Function1<*, Unit>,
                fifth as Function0<Unit>,
                sixth as Function1<*, Unit>,
                composer,
                ComposerUtils.updateChangedFlags(changedBits or 1)
            )
            // Only reachable through the generic constructor, which put the ThemeMode argument in
            // eighth and content in seventh.
            3 -> PromptDialogKt.AppTheme(
                first as WindowSize,
                second as AppColorPalette,
                third as AppColorPalette,
                fourth as AppShapes,
                fifth as AppTypography,
                sixth as AppElevations,
                eighth as ThemeMode,
                seventh as ContentLambda,
                composer,
                ComposerUtils.updateChangedFlags(changedBits or 1)
            )
            // first holds controls, so the ItemList becomes the third argument of
            // ExpandedAudioPlayer.
            4 -> PromptDialogKt.ExpandedAudioPlayer(
                second as ExpandedAudioPlayerStyle,
                third as AudioPlaybackInfo,
                first as ItemList,
                fourth as Modifier2,
                fifth as ContentPadding,
                eighth as Function1<*, Unit>,
                seventh as Function1<*, Unit>,
                sixth as Function1<*, Unit>,
                composer,
                ComposerUtils.updateChangedFlags(changedBits or 1)
            )
            // Passes seventh (onNavHostSetup) and then sixth (onAudioPlaybackError) after
            // onDestinationSelected, which is their order in the constructor.
            5 -> HomeScreenKt.HomeScreen(
                first as HomeUiState,
                second as Function2<*, *, *>,
                third as Function0<Unit>,
                eighth as Function1<*, Unit>,
                fourth as Function0<Unit>,
                fifth as Function2<*, *, *>,
                seventh as Function1<*, Unit>,
                sixth as Function1<*, Unit>,
                composer,
                ComposerUtils.updateChangedFlags(changedBits or 1)
            )
            else -> HomeScreenKt.HomeScaffold(
                first as Function0<Unit>,
                second as Function0<Unit>,
                third as HomeUiState,
                fourth as Function0<Unit>,
                fifth as Function2<*, *, *>,
                sixth as SnackbarController,
                eighth as ContentLambda,
                seventh as ContentLambda,
                composer,
                ComposerUtils.updateChangedFlags(changedBits or 1)
            )
        }
    }
}
