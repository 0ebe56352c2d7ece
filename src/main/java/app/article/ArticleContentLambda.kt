/*
 * Captures the full argument list of one ArticleContent call and replays that call when invoked
 * with a Composer, so it fits the (Composer, Int) -> Unit shape it implements. The three changed
 * masks are fixed at construction and run through updateChangedFlags on each invocation. The
 * changedFlags argument of invoke is not used. The file-level suppression is there for the
 * updateChangedFlags import.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.article

import android.net.Uri
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.audio.AudioPlayer
import app.events.PlayerEvent
import app.home.ui.ArticleInsets
import app.solratix.InkWebViewBridge
import player.VideoController
import app.player.session.PlaybackSession
import app.ui.shared.ArticleTopBarItem
import feed.model.ArticleModel
import kotlinx.collections.immutable.ImmutableList

/**
 * Every constructor parameter is forwarded unchanged and in the same order to ArticleContent.
 * Adding or reordering a parameter there needs the same change here and in the call inside invoke.
 */
internal class ArticleContentLambda(
    private val pageIndex: Int,
    private val article: ArticleModel,
    private val articleRef: ArticleRef,
    private val isSelected: Boolean,
    private val isVisible: Boolean,
    private val isLoaded: Boolean,
    private val topBarOffset: Float?,
    private val showTopBar: Boolean,
    private val showBottomBar: Boolean,
    private val isOffline: Boolean,
    private val pagerState: PagerState,
    private val audioPlayerMediaController: AudioPlayer,
    private val videoPlayerMediaController: VideoController,
    private val webviewAudioPlayerMediaController: PlaybackSession,
    private val articleInsets: ArticleInsets,
    private val topBarItems: ImmutableList<ArticleTopBarItem>,
    private val reloadEventsProvider: () -> Unit,
    private val onPageLoaded: ((ArticleModel) -> Unit)?,
    private val onAttemptLoadExternally: (Uri) -> Unit,
    private val onWebBridgeEvent: (InkWebViewBridge, ArticleModel, PlayerEvent) -> Boolean,
    private val onActionClick: (ArticleTopBarItem, ArticleModel) -> Unit,
    private val onBackAction: (ArticleModel) -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // OR-ing 1 into the first mask sets bit 0, the Compose flag that forces the body to run
        // instead of being skipped. changed1 and changed2 pass through without it.
        ArticleContent(pageIndex, article, articleRef, isSelected, isVisible, isLoaded, topBarOffset, showTopBar, showBottomBar, isOffline, pagerState, audioPlayerMediaController, videoPlayerMediaController, webviewAudioPlayerMediaController, articleInsets, topBarItems, reloadEventsProvider, onPageLoaded, onAttemptLoadExternally, onWebBridgeEvent, onActionClick, onBackAction, composer, updateChangedFlags(changed or 1), updateChangedFlags(changed1), updateChangedFlags(changed2))
    }
}
