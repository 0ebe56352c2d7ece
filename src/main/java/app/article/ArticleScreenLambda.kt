/*
 * Captures the arguments of one ArticleScreen call and replays that call when invoked with a
 * Composer, so it fits the (Composer, Int) -> Unit shape it implements. The changedFlags argument
 * of invoke is ignored, and the stored masks are used instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.article

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.banner.AdRenderer
import app.audio.AudioPlayer
import app.events.PlayerEvent
import app.solratix.InkWebViewBridge
import player.VideoController
import app.player.session.PlaybackSession
import feed.model.ArticleModel

/**
 * Parameters map one-to-one and in order onto ArticleScreen's arguments before the composer.
 * Several callbacks are nullable; onAdUnavailable is required.
 */
internal class ArticleScreenLambda(
    private val uiState: ArticleUiState,
    private val audioPlayerMediaController: AudioPlayer,
    private val videoPlayerMediaController: VideoController,
    private val webviewAudioPlayerMediaController: PlaybackSession,
    private val fullscreenAdViewFactory: AdRenderer,
    private val reloadEventsProvider: () -> Unit,
    private val articleCacheFactory: ArticleCacheEvictor,
    private val onWebBridgeEvent: ((InkWebViewBridge, ArticleModel, PlayerEvent) -> Boolean)?,
    private val onBackAction: ((ArticleModel) -> Unit)?,
    private val onActionClick: ((ArticleModel) -> Unit)?,
    private val onAttemptLoadExternally: ((Uri) -> Unit)?,
    private val onLoadError: ((ArticleModel, Int, String?) -> Unit)?,
    private val onReload: ((ArticleModel) -> Unit)?,
    private val onAdUnavailable: (ArticleModel) -> Unit,
    private val changed: Int,
    private val changed1: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Only the first mask gets bit 0 set, forcing ArticleScreen to run its body. changed1 only
        // passes through updateChangedFlags.
        ArticleScreen(uiState, audioPlayerMediaController, videoPlayerMediaController, webviewAudioPlayerMediaController, fullscreenAdViewFactory, reloadEventsProvider, articleCacheFactory, onWebBridgeEvent, onBackAction, onActionClick, onAttemptLoadExternally, onLoadError, onReload, onAdUnavailable, composer, updateChangedFlags(changed or 1), updateChangedFlags(changed1))
    }
}
