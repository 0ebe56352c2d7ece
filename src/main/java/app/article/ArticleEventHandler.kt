/*
 * Handles events that an article's web page sends over the bridge and routes each one to the view
 * model, navigation, authentication, tracking or the audio and video players. Before it
 * dispatches, it refreshes the screen-level gallery overlay state. Article metadata is stored per
 * WebArticle, and event-relay tracking later reads it; relay events for a page without metadata
 * are dropped. The Boolean result tells the caller whether the event was handled here.
 */
package app.article

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import ads.compose.DynamicString
import app.article4.ContentState
import app.article4.RegistrationStart
import app.article4.SearchState
import app.article4.TrackedEvent
import app.article4.HtmlAnalyticsEvent
import app.article4.HtmlCdpEvent
import app.article4.LoginStart
import app.article4.MediaDataEvent
import app.article4.MediaPlayerMetadataUpdate
import app.article4.ListState
import app.article4.VideoPlayerEnterFullscreenEvent
import app.audio.AudioPlayer
import app.auth2.AuthFlow
import app.auth2.login
import app.config.FeatureFlag
import app.events.SendAnalyticsUIEvent
import app.events.ArticleMetadata
import app.events.SendCdpAnalyticsEvent
import app.events.EditConsents
import app.events.EventRelayType
import app.events.InitialDataRequest
import app.events.OpenImageGalleryEvent
import app.events.MediaPlayerEventData
import app.events.MediaPlayerMetadataEvent
import app.events.MessageEvent
import app.events.MediaPlayerState
import app.events.OpenUrlEvent
import app.events.PlayerEvent
import app.events.SendToEventRelayEvent
import app.events.StartAudioMiniPlayerEvent
import app.events.StartLoginEvent
import app.events.StartRegistrationEvent
import app.events.StartVideoMiniPlayerEvent
import app.home.ui.ImageGalleryData
import app.home.ui.GalleryImageData
import app.solratix.InkWebViewBridge
import app.nav3.NavigationActions
import player.VideoController
import app.player.session.PlaybackSession
import app.serial.MetadataHolder
import logging.AppLogger
import feed.model.LoginPromoType
import feed.model.WebArticle
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * Returns true for the event types it acts on fully. It returns false for EditConsents,
 * InitialDataRequest, OpenImageGalleryEvent and any other type.
 */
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
) : (InkWebViewBridge, WebArticle, PlayerEvent) -> Boolean {

    override fun invoke(
        bridge: InkWebViewBridge,
        webContent: WebArticle,
        event: PlayerEvent,
    ): Boolean {
        // The tracker may be null. Every reduce below uses a safe call, so tracking is skipped
        // without affecting the rest of the handling.
        val dispatcher = viewModel.eventTracker

        // Screen-level gallery overlay data. Only update when we actually receive a gallery event.
        // Non-gallery dispatches (metadata, analytics, etc.) should not wipe the modal content.
        val galleryEvent = event as? OpenImageGalleryEvent
        // Only image entries with a non-empty url are kept, and a missing caption or photographer
        // becomes an empty string. For example, three pictures with urls "a", "", null give one
        // image. If nothing usable remains, the result is null, which clears the overlay.
        // preSelectedIndex is taken from the event as given.
        val updatedGallery: ImageGalleryData? = when {
            galleryEvent != null ->
                galleryEvent.pictures
                    .takeIf { it.isNotEmpty() }
                    ?.let { items ->
                        ImageGalleryData(
                            preSelectedIndex = galleryEvent.preSelectedIndex.toInt(),
                            images = items.mapNotNull { img ->
                                img.url
                                    ?.takeIf { it.isNotEmpty() }
                                    ?.let { GalleryImageData(it, img.caption ?: "", img.photographer ?: "") }
                            }.toImmutableList(),
                        )
                    }?.takeIf { gd -> gd.images.isNotEmpty() }

            else ->
                galleryImageData.value
        }
        // For non-gallery events this writes back the value already held.
        galleryImageData.value = updatedGallery

        // OpenImageGalleryEvent has no branch here; it reaches else and returns false after the
        // gallery state update above.
        when (event) {
            is ArticleMetadata -> {
                // The source is the navigation's eventRelaySource only for the first article and
                // only when isFirstLoad is false. In every other case it is "swipe". For example,
                // metadata for the second page always gets "swipe".
                viewModel.articleDataById[webContent] = ArticleViewModel.withSource(
                    event,
                    if (webContent == viewModel.state.contents.firstOrNull() && !viewModel.isFirstLoad) viewModel.navArgs.eventRelaySource else "swipe",
                )
                // Counts only entries whose value is non-null, and the count is used only for the
                // log line.
                val registeredCount = viewModel.articleDataById.values.count { it != null }
                AppLogger.debug { "registerArticleMetadata - received metadata for $webContent count $registeredCount" }
                // Metadata for pages other than the current one is stored but not tracked here.
                if (webContent == viewModel.state.currentArticle()) {
                    AppLogger.debug { "article metadata registered - track (if needed) " }
                    viewModel.trackCurrentArticle()
                }
                viewModel.updateArticleStates()
                val inlineAudioEnabled = viewModel.runtimeFlagConfig.isEnabled(FeatureFlag.InlineAudio)
                val hasMultipleArticles = viewModel.state.contents.size > 1
                // Inline audio is prepared (the read-aloud player connected) only when no action is
                // pending, the flag is on, and there are at least two articles. For example, with 3
                // articles and no pending action, the inline audio is prepared.
                if (!viewModel.hasPendingAction && inlineAudioEnabled && hasMultipleArticles) {
                    // connect runs in a coroutine on the view model's scope, so this handler
                    // returns without waiting for it.
                    viewModel.viewModelScope.launch {
                        audioPlayerMediaController.connect()
                    }
                }
                return true
            }

            is OpenUrlEvent -> {
                viewModel.openUrlOverlay(context, event.url)
                return true
            }

            is EditConsents -> {
                // The flag set here blocks the inline-audio preparation in later ArticleMetadata
                // events.
                viewModel.hasPendingAction = true
                return false
            }

            is StartRegistrationEvent -> {
                // In fullscreen the login promo screen is shown instead of starting
                // authentication. The login, audio and video branches follow the same pattern.
                if (uiState.isFullscreen) {
                    navigator.navigateToLoginPromo(LoginPromoType.Register)
                } else {
                    // The start is reported to the tracker before the flow begins. The error
                    // handler gets 0 here and 1 in the login branch.
                    dispatcher?.reduce(SearchState(RegistrationStart("Article"), null, 14))
                    authenticationState.startFlow(
                        viewModel::completeAuth,
                        ArticleErrorHandler(viewModel, activity, 0),
                    )
                }
                return true
            }

            is StartLoginEvent -> {
                if (uiState.isFullscreen) {
                    navigator.navigateToLoginPromo(LoginPromoType.Login)
                } else {
                    dispatcher?.reduce(SearchState(LoginStart("Article"), null, 14))
                    authenticationState.login(
                        viewModel::completeAuth,
                        ArticleErrorHandler(viewModel, activity, 1),
                    )
                }
                return true
            }

            is MediaPlayerMetadataEvent -> {
                // The payload is built for every reducer event, but it is only used when the state
                // is Playing.
                val updateData = MediaDataEvent(event.mediaId, event.mediaType, event.mediaTitle, webContent.url)
                // States other than Playing and EnterFullscreen are ignored, but the event still
                // counts as handled.
                when (event.state) {
                    MediaPlayerState.Playing -> {
                        dispatcher?.reduce(ListState(MediaPlayerMetadataUpdate(updateData), null, 0))
                    }

                    MediaPlayerState.EnterFullscreen -> {
                        dispatcher?.reduce(ListState(VideoPlayerEnterFullscreenEvent(event.mediaId), null, 0))
                    }

                    else -> {}
                }
                return true
            }

            is StartAudioMiniPlayerEvent -> {
                if (uiState.isFullscreen) {
                    navigator.navigateToLoginPromo(LoginPromoType.AudioMiniPlayer)
                } else {
                    AppLogger.debug { "Start audio player" }

                    // force-close the video player if it's open
                    videoPlayerMediaController.activeVideo.value = null
                    // activeVideo, lastPlayerData and playerDataFlow are all cleared, so observers
                    // of either the state or the flow see no video.
                    videoPlayerMediaController.lastPlayerData = null
                    videoPlayerMediaController.playerDataFlow.tryEmit(null)

                    // The flag chooses between the native AudioPlayer and the webview playback
                    // session.
                    if (viewModel.runtimeFlagConfig.isEnabled(FeatureFlag.MediaControllerAudio)) {
                        // The previous play job is cancelled before a new one starts, and the new
                        // job is stored so the next start can cancel it. A null playlist becomes
                        // empty, and entries without mediaUrl are dropped: three entries with one
                        // null url pass two urls.
                        viewModel.audioPlayerJob?.cancel()
                        viewModel.audioPlayerJob = viewModel.viewModelScope.launch {
                            audioPlayerMediaController.play(
                                event,
                                event.playlist.orEmpty().mapNotNull { it.mediaUrl },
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

            is StartVideoMiniPlayerEvent -> {
                if (uiState.isFullscreen) {
                    navigator.navigateToLoginPromo(LoginPromoType.VideoMiniPlayer)
                } else {
                    AppLogger.debug { "Start video player" }
                    // The same flag decides which audio path to stop. The webview session is
                    // paused only if it has reported player data, that is, something has played
                    // there.
                    if (viewModel.runtimeFlagConfig.isEnabled(FeatureFlag.MediaControllerAudio)) {
                        audioPlayerMediaController.endPlayback()
                    } else {
                        if (webviewAudioPlayerMediaController.state.value.latestMediaPlayerEventData != null) {
                            webviewAudioPlayerMediaController.sendCommand {
                                PlaybackSession.Command.Pause
                            }
                        }
                    }

                    // init minimized player
                    if (!event.mediaId.isNullOrEmpty()) {
                        // lastPlayerData is set to a Loading state before being emitted, so the
                        // flow's value and the stored field are the same object.
                        videoPlayerMediaController.activeVideo.value = event
                        videoPlayerMediaController.lastPlayerData = MediaPlayerEventData(
                            state = MediaPlayerState.Loading,
                            mediaId = event.mediaId,
                            mediaTitle = event.title,
                            thumbnailUrl = event.thumbnailUrl,
                            currentTime = event.elapsedTime,
                            duration = event.duration,
                        )
                        videoPlayerMediaController.playerDataFlow.tryEmit(videoPlayerMediaController.lastPlayerData)
                    } else {
                        // A null or empty mediaId clears all three video fields, so no earlier
                        // video stays shown.
                        AppLogger.info("VideoPlayer", "Unable to start video mini-player - No mediaId provided - $event")
                        videoPlayerMediaController.activeVideo.value = null
                        videoPlayerMediaController.lastPlayerData = null
                        videoPlayerMediaController.playerDataFlow.tryEmit(null)
                    }
                }
                return true
            }

            is SendToEventRelayEvent -> {
                // Unknown event types map to null and only log a warning. The event is still
                // reported as handled.
                val eventType = EventRelayType.fromValue(event.eventType)
                if (eventType != null) {
                    AppLogger.info("ArticleScreen", "HTML sending EventRelay event $event")
                    val metadata = event.event
                    val articleMetadata = viewModel.articleDataById[webContent]
                    // Without stored metadata for this page, the relay event is dropped silently.
                    if (articleMetadata != null) {
                        viewModel.articleStore.eventRelay.trackerFor(articleMetadata)
                            .trackEvent(eventType, event.eventKey, metadata)
                    }
                } else {
                    AppLogger.warn("ArticleScreen", "Invalid event relay eventType received $event")
                }
                return true
            }

            is SendAnalyticsUIEvent -> {
                val analyticsData = event.analyticsEventData
                val metricName = analyticsData.name
                val metadata = MetadataHolder(analyticsData.parameters)
                AppLogger.debug { "handleAnalyticsEventFromJsBridge: $metricName: $metadata" }
                // The analytics name and parameters are forwarded to the tracker as an HTML
                // analytics event.
                dispatcher?.reduce(ContentState(HtmlAnalyticsEvent(metricName, metadata)))
                return true
            }

            is SendCdpAnalyticsEvent -> {
                val cdpData = event.cdpEventData
                val raw = cdpData.eventType
                val metadata = MetadataHolder(cdpData.cdpMetadata)
                // Advertising data is optional, and a missing block gives null extras.
                val extras = cdpData.advertising?.let { MetadataHolder(it) }
                AppLogger.debug { "handleCdpEventFromJsBridge: $raw: $metadata $extras" }
                dispatcher?.reduce(TrackedEvent(HtmlCdpEvent(raw), metadata, extras))
                return true
            }

            is MessageEvent -> {
                // Null or empty messages show nothing.
                if (!event.message.isNullOrEmpty()) {
                    viewModel.showMessage(DynamicString(event.message))
                }
                return true
            }

            is InitialDataRequest -> {
                // The page is ready: it gets the media players' current state. The request's own
                // answer stays the message handler's.
                viewModel.viewModelScope.launch {
                    // The state is sent asynchronously, after this handler has already returned
                    // false.
                    sendInitialMediaPlayerEvent(webContent.id, bridge, audioPlayerMediaController,
                        videoPlayerMediaController, webviewAudioPlayerMediaController)
                }
                return false
            }

            else -> return false
        }
    }
}
