/*
 * Holds everything needed to call one composable again: an index that picks the target, three
 * untyped captured arguments and the changed mask from the first call. The object is itself a
 * (Composer, Int) -> Unit, so it fits wherever the Compose runtime expects a block of that shape.
 * When invoked, it casts the captures back to the target's parameter types and calls the target
 * with the current composer. The constructors only fill the three slots, so the slot order fixed
 * at construction must match the branch that callIndex selects. The file-level suppressions let
 * this code reach declarations whose visibility would otherwise reject the reference.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.actionbar.ActionBarContent
import app.actionbar.layout.ActionBarLayout
import app.actionbar.state.ActionBarState
import app.article.ArticleScaffold
import app.article.EditionProductComposables
import app.article.viewmodel.ArticleViewModel
import app.audioplayer.ExpandedAudioPlayerStyle
import app.auth2.AuthFlow
import app.auth.IdentityEvent
import app.design.teaser.ImageTeaserData
import app.design.teaser.TeaserData
import app.talvizo.TalviZoData
import app.talvizo.TalviZoStyle
import app.talvizo.TalviZoViews
import app.error.ErrorComposables
import app.facsimile.FacsimileComposables
import app.facsimile.state.EditionFeedUiEvent
import app.facsimile2.EditionFeedUiState
import app.facsimile2.EditionProductScreenNavArgs
import app.facsimile.state.FacsimileFeedUiEvent
import app.facsimile2.FacsimileFeedUiState
import app.facsimile.state.PapersUiEvent
import app.facsimile2.PapersUiState
import app.feed.ui.PromptDialogKt
import app.feed4.FilterData
import app.filter.FilterEvent
import app.filter.month.MonthFilter
import app.home.ui.ImageGalleryData
import app.home.ui.ImageGalleryStyle
import app.home.ui.ImageGalleryViews
import app.icon.NavigationIcon
import app.icon.TopBarStyle
import app.login.promo.LoginPromoViewModel
import app.navbar.NavigationItem
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation2.NavResultListener
import app.page.content.ImageComposables
import app.prompt.SelectableItemData
import app.settings.SettingsViewModel
import app.shell.content.ResultUtils
import app.facsimile.ThemeMode
import app.tooltip.TooltipStyle
import app.ui.util.CollectionUtils
import app.ui.util.LogoutSection
import app.ui.util.SettingsRoute
import app.util.AppUtils
import audio.player.AudioPlayerTrackInfo
import audio.player.ui.AudioPlayerComposables
import feed.model.ArticleEntry
import feed.model.EditionFeedItem
import feed.model.FacsimileFeedItem
import feed.model.LinkEntry
import feed.model.PapersCollection
import fi.fenravo.ink.features.appwidgets.news.ui.configuration.AlvoTecConfigurationActivity
import kotlinx.collections.immutable.ImmutableList
import newsfeed.section.NewsfeedSectionScreenNavArgs
import ui.shared.util.ScrollBehavior

/**
 * Restart lambda shared by many composables: [callIndex] selects which composable is
 * invoked again with the three captured arguments and the updated [changed] flags.
 */
class ComposableContentLambda(
    val changed: Int,
    val callIndex: Int,
    val firstCapture: Any?,
    val secondCapture: Any?,
    val thirdCapture: Any?
) : Function2<Composer, Int, Unit> {

    /**
     * Builds the action bar entry for index 22. The parameter list takes the modifier first, but
     * it goes into the second slot and the layout into the first, which is the arrangement branch
     * 22 reads back. For example, (m, l, s, 5) gives firstCapture = l, secondCapture = m,
     * thirdCapture = s and changed = 5.
     */
    constructor(
        modifier: Modifier,
        layout: ActionBarLayout,
        state: ActionBarState,
        changed: Int
    ) : this(changed, 22, layout, modifier, state)

    // The boolean only tells this overload apart; the second and third captures come in swapped order.
    constructor(
        firstCapture: Any?,
        thirdCapture: Any?,
        secondCapture: Any?,
        changed: Int,
        callIndex: Int,
        unused: Boolean
    ) : this(changed, callIndex, firstCapture, secondCapture, thirdCapture)

    /**
     * Dispatches on callIndex and builds the mask for the target from the stored changed field.
     * OR-ing 1 sets the lowest bit, which the Compose changed encoding uses to force the restarted
     * call. updateChangedFlags then adjusts the per-parameter bits before they are passed on.
     */
    override fun invoke(composer: Composer, _composer: Int) {
        // Each cast below throws ClassCastException if a capture is not of the branch's type, so
        // callIndex and the three captures must be set together. Casts to function types such as
        // (LinkEntry) -> Unit are checked only against the erased Function1 class. A lambda with
        // other parameter types therefore passes here and fails only when the target calls it.
        when (callIndex) {
            0 -> {
                val linkEntry = firstCapture as LinkEntry
                val modifier = secondCapture as Modifier
                val onItemClick = thirdCapture as (LinkEntry) -> Unit
                // For changed = 4, changed or 1 gives 5 before updateChangedFlags adjusts it.
                // Every branch uses the same expression.
                ResultUtils.renderLinkEntry(linkEntry, modifier, onItemClick, composer, updateChangedFlags(changed or 1))
            }

            1 -> {
                val papersCollection = firstCapture as PapersCollection
                val modifier = secondCapture as Modifier
                val onLinkEntryClick = thirdCapture as (PapersCollection) -> Unit
                // Same slot layout as branch 0: data, modifier, then a callback that receives the
                // whole collection.
                ResultUtils.renderPapersCollection(papersCollection, modifier, onLinkEntryClick, composer, updateChangedFlags(changed or 1))
            }

            2 -> {
                val item = firstCapture as ArticleEntry
                val modifier = secondCapture as Modifier
                val onUiEvent = thirdCapture as (ArticleEntry) -> Unit
                // renderArticle takes the callback before the modifier, so the order changes only
                // at the call. Slot two still holds the modifier and slot three the callback.
                ResultUtils.renderArticle(item, onUiEvent, modifier, composer, updateChangedFlags(changed or 1))
            }

            3 -> {
                // The star projection assumes nothing about element types. Only the list itself is
                // checked, so a list of any element type passes this cast.
                val feedItems = firstCapture as ImmutableList<*>
                val lazyListState = secondCapture as LazyListState
                val onEvent = thirdCapture as (app.feed.FeedEvent) -> Unit
                app.feed.LaunchFeedEffect(feedItems, lazyListState, onEvent, composer, updateChangedFlags(changed or 1))
            }

            4 -> {
                val error = firstCapture as app.feed.FeedLoadError
                val onErrorRetry = secondCapture as () -> Unit
                val onConnectivityErrorLinkClick = thirdCapture as () -> Unit
                // Both callbacks are () -> Unit, so only their slot order tells them apart: slot
                // two is the retry action and slot three the connectivity link handler.
                app.feed.ErrorState(error, onErrorRetry, onConnectivityErrorLinkClick, composer, updateChangedFlags(changed or 1))
            }

            5 -> {
                val itemData = firstCapture as SelectableItemData
                val modifier = secondCapture as Modifier
                val onClick = thirdCapture as () -> Unit
                PromptDialogKt.PromptItem(
                    itemData, modifier, onClick, composer, updateChangedFlags(
                        changed or 1
                    )
                )
            }

            // Navigation screens (6, 7, 14, 19, 23, 27) all take a NavigationActions and a
            // NavigationEvents, but not in the same slots. Here the nav args come first and the
            // navigator second, while in 7, 14, 19, 23 and 27 the navigator is in slot one.
            6 -> {
                val args = firstCapture as NewsfeedSectionScreenNavArgs
                val navigator = secondCapture as NavigationActions
                val snackbarController = thirdCapture as NavigationEvents
                CollectionUtils.NewsfeedSectionScreen(
                    args,
                    navigator,
                    snackbarController,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            7 -> {
                val navigator = firstCapture as NavigationActions
                val snackbarController = secondCapture as NavigationEvents
                // Despite its local name, the third slot must hold an ArticleViewModel.
                val saveState = thirdCapture as ArticleViewModel
                ArticleScaffold.ArticleScreen(
                    navigator,
                    snackbarController,
                    saveState,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            8 -> {
                // Two casts apply: the capture is read as TeaserData and then narrowed to
                // ImageTeaserData for the call, so it must be an ImageTeaserData. A teaser of
                // another subtype passes the first cast and throws at the second.
                val teaserData = firstCapture as TeaserData
                // The callback comes from slot three and the modifier from slot two. This branch,
                // along with 9, 12, 13, 16, 17, 18, 25 and 26, reads slot three before slot two. A
                // capture built for any of them must still put each value in the slot named here.
                val onClick = thirdCapture as () -> Unit
                val modifier = secondCapture as Modifier
                ImageComposables.TeaserItem(
                    teaserData as ImageTeaserData, onClick, modifier, composer, updateChangedFlags(
                        changed or 1
                    )
                )
            }

            9 -> {
                val selectedTheme = firstCapture as ThemeMode
                val onSelectTheme = thirdCapture as (ThemeMode) -> Unit
                val onDismiss = secondCapture as () -> Unit
                // Slot three holds the selection callback, which receives the chosen ThemeMode,
                // and slot two holds the dismiss callback. Both are passed after the current theme
                // from slot one.
                CollectionUtils.ThemeSelectionDialog(
                    selectedTheme,
                    onSelectTheme,
                    onDismiss,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            10 -> {
                // Branches 10 and 11 have the same shape: one feed item, the shared feed ui state
                // and an event sink. They differ only in the facsimile and edition types.
                val facsimileFeedItem = firstCapture as FacsimileFeedItem
                val feedUiState = secondCapture as FacsimileFeedUiState
                val onUiEvent = thirdCapture as (FacsimileFeedUiEvent) -> Unit
                PromptDialogKt.FacsimileItem(
                    facsimileFeedItem, feedUiState, onUiEvent, composer, updateChangedFlags(
                        changed or 1
                    )
                )
            }

            11 -> {
                val editionFeedItem = firstCapture as EditionFeedItem
                val feedUiState = secondCapture as EditionFeedUiState
                val onUiEvent = thirdCapture as (EditionFeedUiEvent) -> Unit
                PromptDialogKt.EditionItem(
                    editionFeedItem,
                    feedUiState,
                    onUiEvent,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            12 -> {
                val uiState = firstCapture as PapersUiState
                val onUiEvent = thirdCapture as (PapersUiEvent) -> Unit
                // Two callbacks go in: the general event sink from slot three and a
                // download-specific handler, typed on PapersUiEvent.Download, from slot two.
                val onStartEditionDownload = secondCapture as (PapersUiEvent.Download) -> Unit
                FacsimileComposables.FacsimileScreen(
                    uiState,
                    onUiEvent,
                    onStartEditionDownload,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            13 -> {
                val monthFilter = firstCapture as MonthFilter
                val onClick = thirdCapture as () -> Unit
                val modifier = secondCapture as Modifier
                AppUtils.MonthFilterChip(
                    monthFilter,
                    onClick,
                    modifier,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            14 -> {
                val navigator = firstCapture as NavigationActions
                val navArgs = secondCapture as EditionProductScreenNavArgs
                val snackbarController = thirdCapture as NavigationEvents
                EditionProductComposables.EditionProductScreen(
                    navigator,
                    navArgs,
                    snackbarController,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            15 -> {
                // SetContent is a member of the activity, so the activity itself travels in slot
                // one and receives the call.
                val activity = firstCapture as AlvoTecConfigurationActivity
                val windowSizeClass = secondCapture as WindowSizeClass
                // This cast requires the runtime's ComposableLambda class, so an ordinary
                // (Composer, Int) -> Unit, including an instance of this class, would not pass it.
                val content = thirdCapture as ComposableLambda
                activity.SetContent(
                    windowSizeClass,
                    content,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            16 -> {
                val style = firstCapture as ExpandedAudioPlayerStyle
                val trackInfo = thirdCapture as AudioPlayerTrackInfo
                val modifier = secondCapture as Modifier
                AudioPlayerComposables.ExpandedAudioPlayerContent(
                    style,
                    trackInfo,
                    modifier,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            17 -> {
                val item = firstCapture as NavigationItem
                val onClick = thirdCapture as (NavigationItem) -> Unit
                // The whole list of navigation items travels with the single item being drawn. The
                // call passes them as item, list, callback, although the callback is read before
                // the list.
                val navigationItems = secondCapture as ImmutableList<NavigationItem>
                ResultUtils.NavigationBarItem(
                    item, navigationItems, onClick, composer, updateChangedFlags(
                        changed or 1
                    )
                )
            }

            18 -> {
                val icon = firstCapture as NavigationIcon
                val style = thirdCapture as TopBarStyle
                val modifier = secondCapture as Modifier
                ScrollBehavior.NavigationIconButton(
                    icon,
                    style,
                    modifier,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            19 -> {
                val navigator = firstCapture as NavigationActions
                val snackbarController = secondCapture as NavigationEvents
                val viewModel = thirdCapture as LoginPromoViewModel
                ArticleScaffold.LoginPromoScreen(
                    navigator,
                    snackbarController,
                    viewModel,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            20 -> {
                // Both texts are plain Strings, so the cast accepts any String, including an empty
                // one. Only the slot order separates the title from the body text.
                val title = firstCapture as String
                val text = secondCapture as String
                val style = thirdCapture as TooltipStyle
                ErrorComposables.ErrorTooltip(
                    title,
                    text,
                    style,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            21 -> {
                val state = firstCapture as FilterData
                // Slot two holds composable content as a raw (Composer, Int) -> Unit, the same
                // shape this class implements. An instance of ComposableContentLambda therefore
                // fits there as the filter action content.
                val filterActionContent = secondCapture as (Composer, Int) -> Unit
                val onFilterEvent = thirdCapture as (FilterEvent) -> Unit
                ActionBarContent.FilterBar(
                    state,
                    filterActionContent,
                    onFilterEvent,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            22 -> {
                // The layout comes from slot one and the modifier from slot two, but the call
                // passes modifier, layout, state. That is the order in which the first secondary
                // constructor takes its parameters.
                val layout = firstCapture as ActionBarLayout
                val modifier = secondCapture as Modifier
                val state = thirdCapture as ActionBarState
                ActionBarContent.ActionBar(
                    modifier,
                    layout,
                    state,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            23 -> {
                val navigator = firstCapture as NavigationActions
                val snackbarController = secondCapture as NavigationEvents
                val resultRecipient = thirdCapture as NavResultListener
                ActionBarContent.ActionBarResult(
                    navigator,
                    snackbarController,
                    resultRecipient,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            24 -> {
                // Branches 24 and 25 both take the same data type in slot one. Branch 24 reads a
                // () -> Unit from slot three and branch 25 a style, so one data object can back
                // either entry with a different third slot.
                val data = firstCapture as TalviZoData
                val modifier = secondCapture as Modifier
                val onCoverClick = thirdCapture as () -> Unit
                TalviZoViews.themedCover(
                    data,
                    modifier,
                    onCoverClick,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            25 -> {
                val data = firstCapture as TalviZoData
                val style = thirdCapture as TalviZoStyle
                val modifier = secondCapture as Modifier
                TalviZoViews.bulletPoints(
                    data,
                    style,
                    modifier,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            26 -> {
                val authenticationState = firstCapture as AuthFlow
                val onEvent = thirdCapture as (IdentityEvent) -> Unit
                val modifier = secondCapture as Modifier
                LogoutSection(
                    authenticationState,
                    onEvent,
                    modifier,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            27 -> {
                val navigator = firstCapture as NavigationActions
                val snackbarController = secondCapture as NavigationEvents
                val viewModel = thirdCapture as SettingsViewModel
                SettingsRoute(
                    navigator,
                    snackbarController,
                    viewModel,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            28 -> {
                val galleryData = firstCapture as ImageGalleryData
                val modifier = secondCapture as Modifier
                val callback = thirdCapture as () -> Unit
                // Uses the data, modifier, callback slot layout of branches 0 and 24, with a plain
                // () -> Unit callback.
                ImageGalleryViews.TabRow(
                    galleryData, modifier, callback, composer, updateChangedFlags(
                        changed or 1
                    )
                )
            }

            else -> {
                // Reached for every callIndex not matched above, such as 29 or -1, so an unknown
                // index does not throw on its own. It throws only if the captures fail these
                // casts, for example a non-String in slot one or two or a value other than an
                // ImageGalleryStyle in slot three.
                val caption = firstCapture as String
                val photographer = secondCapture as String
                val style = thirdCapture as ImageGalleryStyle
                ImageGalleryViews.TitleSubtitle(
                    caption,
                    photographer,
                    style,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
        }
    }
}
