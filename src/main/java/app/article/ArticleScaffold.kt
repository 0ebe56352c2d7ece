package app.article

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.glance.action.Action
import androidx.glance.appwidget.action.actionStartActivity
import fi.fenravo.ink.common.DeepLinkActivity

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemGestures
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.LayoutDirection
import kotlin.jvm.internal.Ref
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import ads.compose.RemoveFromSavedAction
import ads.compose.SaveAction
import ads.compose.ShareAction
import app.home.ui.ImageGalleryViews
import ads.compose.updateDisabledState
import androidx.lifecycle.viewModelScope
import feed.model.RemoveFromSaved
import feed.model.SaveAsset
import feed.model.LoginPromoType
import kotlinx.coroutines.launch
import ads.compose.ShowMoreAction
import app.article2.ArticleActionMenuScreen
import app.articlemenu.CommentsArgs
import androidx.hilt.navigation.compose.hiltViewModel
import app.feed.compose.FeedComposables
import app.feed.compose.FullscreenAd
import feed.model.AdPosition
import app.feed3.NewsfeedEditionViewModel
import app.nav3.LruRefCache
import app.theme2.LocalAppTheme
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.nav3.SystemUiState
import com.ramcosta.composedestinations.result.OpenResultRecipient
import feed.model.ShowMoreOptions
import feed.model.SocialShare
import feed.model.WebArticle
import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.audio.AudioPlayer
import app.auth2.AuthFlow
import app.events.PlayerEvent
import app.home.ui.ImageGalleryData
import app.player.session.PlaybackSession
import app.solratix.InkWebViewBridge
import player.VideoController
import topbar.action.BarActionIcon

/** The article side's screens that open as destinations. */
object ArticleScaffold {

    /**
     * The article screen (`app.article2.ArticleScreen`): the view model's pages in a pager (swiped
     * only with the swiping flag), each article in its web view with the page's bridge, above it
     * the shown article's top bar actions. The page the pager settles on is tracked, and hidden
     * when the screen goes; the view model's messages show as snackbars. Each page's web view,
     * state and bridge are kept in [articleRefCache]; the action menu's pick ([menuResults]) goes
     * to [ArticleMenuHandler]; each page's bridge events go to [onWebBridgeEvent] (the screen's
     * [rememberArticleEventHandler]). The system back goes to [ArticleScreenCallback]: it closes
     * the open gallery ([galleryImageData]), else leaves the screen once. The shown page follows the
     * players' state ([audioPlayer], [videoController], [playbackSession]).
     */
    @Composable
    fun ArticleScreen(
        navigationActions: NavigationActions,
        navigationEvents: NavigationEvents,
        articleRefCache: LruRefCache,
        menuResults: OpenResultRecipient<String>,
        viewModel: ArticleViewModel,
        onWebBridgeEvent: (InkWebViewBridge, WebArticle, PlayerEvent) -> Boolean,
        galleryImageData: MutableState<ImageGalleryData?> = remember(viewModel) { mutableStateOf(null) },
        audioPlayer: AudioPlayer? = null,
        videoController: VideoController? = null,
        playbackSession: PlaybackSession? = null,
        systemUiState: SystemUiState? = null,
    ) {
        val state = viewModel.state
        val context = LocalContext.current
        val clipboardManager = LocalClipboardManager.current
        val cacheKeys = remember(viewModel) { ArticleCacheKeyGenerator(viewModel.navArgs, navigationActions) }
        val cacheEvictor = remember(viewModel) { ArticleCacheEvictor(articleRefCache, cacheKeys) }
        menuResults.onNavResult(
            ArticleMenuHandler(state, context, viewModel, navigationActions, clipboardManager, cacheEvictor, 0, false, cacheKeys, articleRefCache),
        )
        val backNavigated = remember(viewModel) { mutableStateOf(false) }
        val onBack: () -> Unit = {
            ArticleScreenCallback(viewModel, cacheKeys, viewModel.state, cacheEvictor, navigationActions, galleryImageData, backNavigated, 0)
                .invoke(EventSource.SYSTEM_BACK)
        }
        BackHandler { onBack() }
        val pagerState = rememberPagerState(state.currentIndex) { state.contents.size }
        // A swipe to the right on the first page (from outside the system's back-gesture edge) goes back as the
        // system back does; its travel draws the back-swipe feedback at the touch's height.
        val swipe = remember(viewModel) { Ref.BooleanRef() }
        val swipeStart = remember(viewModel) { mutableFloatStateOf(0f) }
        val swipeY = remember(viewModel) { mutableFloatStateOf(0f) }
        val swipeX = remember(viewModel) { mutableFloatStateOf(0f) }
        val swipeYTravel = remember(viewModel) { mutableFloatStateOf(0f) }
        val gestureEdge = WindowInsets.systemGestures.getLeft(LocalDensity.current, LayoutDirection.Ltr)
        val swipeEffect = BackSwipeEffectModifier(backgroundColor = MaterialTheme.colorScheme.primary,
            indicatorColor = MaterialTheme.colorScheme.onPrimary, dragDelta = { Offset(swipeX.floatValue, swipeY.floatValue) })
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.settledPage }.collect { if (viewModel.state.contents.isNotEmpty()) viewModel.onPageShown(it) }
        }
        DisposableEffect(viewModel) {
            onDispose { viewModel.state.currentArticle()?.let(viewModel::onArticleHidden) }
        }
        navigationEvents.ShowMessages(state.userMessages)
        // An open gallery (the page's openImageGalleryEvent) covers the pages until it is closed or the back closes it.
        Box(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize()) {
                val article = state.currentArticle()
                Row {
                    // Share, ShowMore, Save and RemoveFromSaved are the actions handled here (ArticleActionHandler, still out,
                    // handles the others), each tracked: ShowMore opens the action menu, offering report
                    // and comments as the article's metadata allows; Save and RemoveFromSaved save or unsave the article's asset
                    // (signed out, Save opens the login promo, as the feed's save toggle does).
                    state.articleTopBarData[article]?.topBarItems?.filter { it is ShareAction || it is ShowMoreAction || it is SaveAction || it is RemoveFromSavedAction }?.forEach { action ->
                        val icon = (action.descriptor as BarActionIcon).icon
                        IconButton(
                            onClick = {
                                // Read on the tap: the page sends its metadata after the bar is drawn.
                                val metadata = viewModel.articleDataById[article]
                                if (action is SaveAction || action is RemoveFromSavedAction) {
                                    viewModel.trackEvent(if (action is SaveAction) SaveAsset.Instance else RemoveFromSaved.Instance)
                                    if (action is SaveAction && !viewModel.state.isLoggedIn) navigationActions.navigateToLoginPromo(LoginPromoType.SavedAssets)
                                    else metadata?.assetMetadata?.assetId?.let { viewModel.viewModelScope.launch { updateDisabledState(action is SaveAction, viewModel, it) } }
                                } else if (action is ShareAction) {
                                    viewModel.trackEvent(SocialShare.Instance)
                                    metadata?.sharingMetadata?.let { viewModel.shareArticle(context, it) }
                                } else {
                                    viewModel.trackEvent(ShowMoreOptions.Instance)
                                    val menu = ArticleActionMenuScreen(CommentsArgs(
                                        !metadata?.assetMetadata?.reportArticleMistakeUrl.isNullOrEmpty(), metadata?.commentsEnabled ?: false))
                                    navigationActions.navController.navigate(menu.route) { launchSingleTop = true }
                                }
                            },
                            modifier = Modifier.testTag(action.descriptor.testTag),
                        ) {
                            Icon(painterResource(icon.iconResource), contentDescription = null)
                        }
                    }
                }
                val pagerModifier = Modifier.weight(1f)
                    .pointerInput(pagerState, gestureEdge) { observeDrag(gestureEdge, swipe, onBack, swipeStart, swipeY, pagerState, swipeX, swipeYTravel) }
                    .then(swipeEffect)
                HorizontalPager(pagerState, pagerModifier, userScrollEnabled = state.runtimeFlag) { page ->
                    val item = state.contents[page]
                    if (item is WebArticle) {
                        val cacheRef = remember(item) { ArticleCacheRef().also { articleRefCache.cache.put(cacheKeys.keyFor(item), it) } }
                        ArticleContent(
                            item,
                            cacheRef,
                            onWebBridgeEvent,
                            { url -> viewModel.handleUrlNavigation(0, url, navigationActions, false) },
                            isDark = LocalAppTheme.current.isDark,
                            contentFontScale = state.contentFontScale,
                            isSelected = page == pagerState.currentPage,
                            audioPlayer = audioPlayer,
                            videoController = videoController,
                            playbackSession = playbackSession,
                            systemUiState = systemUiState,
                        )
                    } else if (item is AdPosition) {
                        // A fullscreen ad page: the ad SDK's ad for its slot, or the page leaves the pager.
                        FullscreenAd(item, viewModel.fullscreenAdViewFactory, page == pagerState.currentPage, Modifier.fillMaxSize(), viewModel::onAdUnavailable)
                    }
                }
            }
            galleryImageData.value?.let { ImageGalleryViews.TabRow(it, Modifier.fillMaxSize()) { galleryImageData.value = null } }
        }
    }

    /**
     * The article screen's handler of its pages' bridge events, on the screen's current state: audio
     * starts through the read-aloud [audioPlayer] or the web player's [playbackSession] (the one the
     * home screen shows), video through [videoController]; gallery events fill the screen's gallery.
     */
    @Composable
    fun rememberArticleEventHandler(
        viewModel: ArticleViewModel,
        navigationActions: NavigationActions,
        authFlow: AuthFlow,
        audioPlayer: AudioPlayer,
        videoController: VideoController,
        playbackSession: PlaybackSession,
        galleryImageData: MutableState<ImageGalleryData?> = remember(viewModel) { mutableStateOf(null) },
    ): (InkWebViewBridge, WebArticle, PlayerEvent) -> Boolean {
        val context = LocalContext.current
        return ArticleEventHandler(viewModel, context, viewModel.state, navigationActions, authFlow, context as Activity,
            audioPlayer, videoController, playbackSession, galleryImageData)
    }

    /**
     * An edition's page (`app.navigation.screens.NewsfeedEditionScreen`), on its view model
     * `app.feed3.NewsfeedEditionViewModel` (the view-model graph builds it from the same nav args):
     * drawn as the news feed is.
     */
    @Composable
    fun EditionContent(navigationActions: NavigationActions, navigationEvents: NavigationEvents) {
        FeedComposables.newsfeed(hiltViewModel<NewsfeedEditionViewModel>(), navigationActions, app.auth2.rememberAuthFlow(), navigationEvents)
    }

    /**
     * The news widget's tap on an item or on its section header: [url] opens in the app, handed to
     * `DeepLinkActivity` as a link, which forwards it to the main activity's router.
     */
    fun openAction(context: Context, url: String?): Action =
        actionStartActivity(Intent(Intent.ACTION_VIEW, url?.let(Uri::parse), context, DeepLinkActivity::class.java))
}
