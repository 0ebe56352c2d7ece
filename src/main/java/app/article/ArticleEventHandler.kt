package app.article

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import ads.compose.DynamicString
import app.analytics.AnalyticsTrackingEvent
import app.analytics.ArticleRegistrationEvent
import app.analytics.AuthTrackingEvent
import app.analytics.CdpTrackingEvent
import app.article4.HtmlAnalyticsEvent
import app.article4.HtmlCdpEvent
import app.article4.LoginStartEvent
import app.article4.MediaDataEvent
import app.article4.MediaPlayerMetadataUpdate
import app.analytics.MediaTrackingEvent
import app.article4.VideoPlayerEnterFullscreenEvent
import app.audio.AudioPlayer
import app.auth2.AuthFlow
import app.config.FeatureFlag
import app.events.AnalyticsEvent
import app.events.ArticleMetadata
import app.events.CdpEvent
import app.article4.ContentState
import app.events.EditConsents
import app.events.EventRelayType
import app.events.ImageGalleryEvent
import app.events.MediaPlayerEventData
import app.events.MediaPlayerState
import app.events.OpenUrlEvent
import app.events.PlayerEvent
import app.article4.Reducer
import app.events.SendToEventRelayEvent
import app.events.StartAudioPlayerEvent
import app.events.StartLoginEvent
import app.events.StartRegistrationEvent
import app.events.StartVideoPlayerEvent
import app.home.ui.ImageGalleryData
import app.home.ui.ImageGalleryImageData
import app.solratix.InkWebViewBridge
import app.nav3.NavigationActions
import player.VideoController
import app.player.session.PlaybackSession
import app.serial.MetadataHolder
import logging.AppLogger
import feed.model.ArticleModel
import feed.model.Login
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

internal class ArticleEventHandler(
    private val viewModel: ArticleViewModel,
    private val context: Context,
    private val uiState: ArticleUiState,
    private val navigator: NavigationActions,
    private val authenticationState: AuthFlow,
    private val activity: Activity,
    private val audioPlayerMediaController: AudioPlayer,
    private val videoPlayerMediaController: VideoController,
    private val webviewAudioPlayerMediaController: PlaybackSession,
    private val galleryImageData: MutableState<ImageGalleryData?>,
) : (InkWebViewBridge, ArticleModel, PlayerEvent) -> Boolean {

    override fun invoke(
        bridge: InkWebViewBridge,
        webContent: ArticleModel,
        event: PlayerEvent,
    ): Boolean {
        val dispatcher = viewModel.eventDispatcher

        // Screen-level gallery overlay data. Only update when we actually receive a gallery event.
        // Non-gallery dispatches (metadata, analytics, etc.) should not wipe the modal content.
        val galleryEvent = event as? ImageGalleryEvent
        // An event whose items are empty, or whose items all lack a non-empty url, yields null,
        // which clears the overlay. It does not keep the previous gallery.
        val updatedGallery: ImageGalleryData? = when {
            galleryEvent != null ->
                galleryEvent.items
                    .takeIf { it.isNotEmpty() }
                    ?.let { items ->
                        ImageGalleryData(
                            startIndex = galleryEvent.index.toInt(),
                            images = items.mapNotNull { img ->
                                img.url
                                    ?.takeIf { it.isNotEmpty() }
                                    ?.let { ImageGalleryImageData(it, img.caption ?: "", img.photographer ?: "") }
                            }.toImmutableList(),
                        )
                    }?.takeIf { gd -> gd.images.isNotEmpty() }

            else ->
                galleryImageData.value
        }
        // This write happens before the event is dispatched, so every event passes through it.
        // Non-gallery events write back the value they just read.
        galleryImageData.value = updatedGallery

        when (event) {
            is ArticleMetadata -> {
                // The first article in the list keeps the navigation source only after the first
                // load. Every other article, and the first one on first load, is tagged as reached
                // by "swipe".
                viewModel.articleDataById[webContent] = ArticleViewModel.withSource(
                    event,
                    if (webContent == viewModel.currentArticleRef().articleList.firstOrNull() && !viewModel.isFirstLoad) viewModel.navArgs.source else "swipe",
                )
                // This counts only the entries whose metadata is non-null. It is used only for the
                // debug log line.
                val registeredCount = viewModel.articleDataById.values.count { it != null }
                AppLogger.debug { "registerArticleMetadata - received metadata for $webContent count $registeredCount" }
                // Tracking fires only for the article currently shown. Metadata for preloaded
                // neighbours is stored but not tracked until the user reaches that article.
                if (webContent == viewModel.currentArticleRef().getCurrentArticleId()) {
                    AppLogger.debug { "article metadata registered - track (if needed) " }
                    viewModel.trackCurrentArticle()
                }
                viewModel.updateArticleStates()
                val inlineAudioEnabled = viewModel.flags.isEnabled(FeatureFlag.InlineAudio)
                val hasMultipleArticles = viewModel.currentArticleRef().articleList.size > 1
                // Inline audio is prepared only when no action is pending, the flag is on, and
                // there are at least two articles. For example, with 3 articles and no pending
                // action, the inline audio is prepared.
                if (!viewModel.hasPendingAction && inlineAudioEnabled && hasMultipleArticles) {
                    viewModel.viewModelScope.launch {
                        viewModel.prepareInlineAudio()
                    }
                }
                return true
            }

            is OpenUrlEvent -> {
                viewModel.openUrlOverlay(context, event.url)
                return true
            }

            is EditConsents -> {
                viewModel.consentPending = true
                // Returning false reports this event as not handled here, even though the pending
                // consent flag has been set.
                return false
            }

            is StartRegistrationEvent -> {
                // In fullscreen, the login promo route is shown instead of the auth flow starting
                // in place.
                if (uiState.isFullscreen) {
                    navigator.navigateToLoginPromo(Login.Register)
                } else {
                    dispatcher?.track(AuthTrackingEvent(ArticleRegistrationEvent("Article")))
                    authenticationState.startFlow(
                        viewModel::completeAuth,
                        ArticleErrorHandler(viewModel, activity, 0),
                    )
                }
                return true
            }

            is StartLoginEvent -> {
                if (uiState.isFullscreen) {
                    navigator.navigateToLoginPromo(Login.Login)
                } else {
                    dispatcher?.track(AuthTrackingEvent(LoginStartEvent("Article")))
                    startLoginFlow(
                        authenticationState,
                        viewModel::completeAuth,
                        ArticleErrorHandler(viewModel, activity, 1),
                    )
                }
                return true
            }

            is Reducer -> {
                // The payload is built for every reducer event, but it is only used when the state
                // is Metadata.
                val updateData = MediaDataEvent(event.uiState, event.articleMetadata, event.currentPosition, webContent.id)
                when (event.type) {
                    MediaPlayerState.Metadata -> {
                        dispatcher?.track(MediaTrackingEvent(MediaPlayerMetadataUpdate(updateData)))
                    }

                    MediaPlayerState.RequestingFullscreen -> {
                        dispatcher?.track(MediaTrackingEvent(VideoPlayerEnterFullscreenEvent(event.uiState)))
                    }

                    else -> {}
                }
                return true
            }

            is StartAudioPlayerEvent -> {
                if (uiState.isFullscreen) {
                    navigator.navigateToLoginPromo(Login.AudioMiniPlayer)
                } else {
                    AppLogger.debug { "Start audio player" }

                    // force-close the video player if it's open
                    videoPlayerMediaController.activeVideo.value = null
                    videoPlayerMediaController.lastPlayerData = null
                    videoPlayerMediaController.playerDataFlow.tryEmit(null)

                    if (viewModel.flags.isEnabled(FeatureFlag.MediaControllerAudio)) {
                        // Any earlier play job is cancelled first, so that two audio start
                        // requests cannot race each other.
                        viewModel.audioPlayerJob?.cancel()
                        viewModel.audioPlayerJob = viewModel.viewModelScope.launch {
                            audioPlayerMediaController.play(
                                event,
                                viewModel.articleTrackListsForSpecialMiniPlayer(),
                            )
                        }
                    } else {
                        webviewAudioPlayerMediaController.sendCommand {
                            webviewAudioPlayerMediaController.startCommand(event)
                        }
                    }
                }
                return true
            }

            is StartVideoPlayerEvent -> {
                if (uiState.isFullscreen) {
                    navigator.navigateToLoginPromo(Login.VideoMiniPlayer)
                } else {
                    AppLogger.debug { "Start video player" }
                    if (viewModel.flags.isEnabled(FeatureFlag.MediaControllerAudio)) {
                        audioPlayerMediaController.stop()
                    } else {
                        // A pause is sent only when a track is loaded, so no command reaches an
                        // idle session.
                        if (webviewAudioPlayerMediaController.state.currentTrack.value != null) {
                            webviewAudioPlayerMediaController.sendCommand {
                                PlaybackSession.Command.Pause
                            }
                        }
                    }

                    // init minimized player
                    if (!event.mediaId.isNullOrEmpty()) {
                        videoPlayerMediaController.activeVideo.value = event
                        videoPlayerMediaController.lastPlayerData = MediaPlayerEventData(
                            state = MediaPlayerState.Loading,
                            mediaId = event.mediaId,
                            progressInMillis = event.progressInMillis,
                            viewport = event.viewport,
                            previousScreen = event.previousScreen,
                            ingestFields = event.ingestFields,
                        )
                        // The flow receives the same object that was just stored in
                        // lastPlayerData.
                        videoPlayerMediaController.playerDataFlow.tryEmit(videoPlayerMediaController.lastPlayerData)
                    } else {
                        AppLogger.info("VideoPlayer", "Unable to start video mini-player - No mediaId provided - $event")
                        videoPlayerMediaController.activeVideo.value = null
                        videoPlayerMediaController.lastPlayerData = null
                        videoPlayerMediaController.playerDataFlow.tryEmit(null)
                    }
                }
                return true
            }

            is SendToEventRelayEvent -> {
                // Type strings that are not recognised are logged and dropped, but the event still
                // counts as handled.
                val eventType = EventRelayType.fromValue(event.type)
                if (eventType != null) {
                    AppLogger.info("ArticleScreen", "HTML sending EventRelay event $event")
                    val metadata = event.payload
                    val articleMetadata = viewModel.articleDataById[webContent]
                    // Relay events that arrive before this article's metadata are silently
                    // dropped.
                    if (articleMetadata != null) {
                        viewModel.eventRelay.forArticle(articleMetadata)
                            .send(eventType, event.name, metadata)
                    }
                } else {
                    AppLogger.warn("ArticleScreen", "Invalid event relay eventType received $event")
                }
                return true
            }

            is AnalyticsEvent -> {
                val analyticsData = event.data
                val metricName = analyticsData.name
                val metadata = MetadataHolder(analyticsData.parameters)
                AppLogger.debug { "handleAnalyticsEventFromJsBridge: $metricName: $metadata" }
                dispatcher?.track(AnalyticsTrackingEvent(HtmlAnalyticsEvent(metricName, metadata)))
                return true
            }

            is CdpEvent -> {
                val cdpData = event.data
                val raw = cdpData.eventType
                val metadata = MetadataHolder(cdpData.parameters)
                // Extras are optional. When they are absent, null is passed on rather than an
                // empty holder.
                val extras = cdpData.extras?.let { MetadataHolder(it) }
                AppLogger.debug { "handleCdpEventFromJsBridge: $raw: $metadata $extras" }
                dispatcher?.track(CdpTrackingEvent(HtmlCdpEvent(raw), metadata, extras))
                return true
            }

            is ContentState -> {
                // Null or empty content is ignored. The event is still reported as handled.
                if (!event.content.isNullOrEmpty()) {
                    viewModel.handleAction(DynamicString(event.content))
                }
                return true
            }

            else -> return false
        }
    }
}
