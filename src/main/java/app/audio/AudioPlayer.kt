/*
 * Connects to the app's audio media service through a Media3 MediaController, keeps one
 * PlayerMediaState for it, and forwards playback commands to it. connect() builds the controller
 * asynchronously, and handleConnected stores it, registers this object as a listener, loads the
 * current item's extras, and either derives the state from the available commands or starts
 * periodic updates. Each batch of player events in onEvents is folded into a copy of the state and
 * published once through setState, which feeds playerState and the snapshot flow mediaStateFlow.
 * mediaController, the two jobs and state are shared by all methods, and stopAndRelease clears the
 * controller and both jobs.
 */
package app.audio

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import app.audio2.JumpTo
import app.audio2.Next
import app.audio2.Previous
import app.audio2.Pause
import app.audio2.Play
import app.audio2.PlaybackCommand
import app.audio2.Seek
import app.audio2.SkipBackward
import app.audio2.SkipForward
import app.audio2.Speed
import app.audio2.Stop
import app.audio2.Toggle
import app.audio2.PlaybackStatus
import app.audio2.PlaybackSnapshot
import app.audio2.PlayerMediaState
import app.bridge2.MediaItemResolver
import app.coroutines.AppScope
import app.events.StartAudioMiniPlayerEvent
import app.facsimile.AudioPlayerSettings
import app.facsimile.PreferenceWithDefault
import app.storage.AppPreferences
import logging.LogTag
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import androidx.concurrent.futures.await
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Acts both as the Player.Listener added in handleConnected and as the MediaController.Listener
 * passed to the builder, so it receives player events as well as the disconnect callback.
 */
public class AudioPlayer(
    val context: Context,
    scope: AppScope,
    val mediaItemResolver: MediaItemResolver,
    val appPreferences: AppPreferences,
) : Player.Listener, MediaController.Listener {

    /**
     * Set only by handleConnected, and only for a connected controller; stopAndRelease sets it
     * back to null. Every command path reads it and does nothing when it is null.
     */
    var mediaController: MediaController? = null
    /**
     * At most one update job exists: startMediaStateUpdates cancels the previous one before
     * launching, and onEvents cancels it on every batch of events.
     */
    var mediaStateUpdateJob: Job? = null
    /**
     * Replaced on each extractExtras call, so only the latest item's metadata load keeps running.
     */
    var extrasJob: Job? = null

    val scope: CoroutineScope = scope

    /**
     * replay = 1 gives late subscribers the latest state. With DROP_OLDEST, tryEmit in setState
     * never fails; when the 5 extra slots are full, the oldest buffered states are dropped.
     */
    val playerEvents = MutableSharedFlow<PlayerMediaState>(
        replay = 1,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** On subscription the service's state is checked (checkServiceState); each new state is logged. */
    val playerState = playerEvents.distinctUntilChanged()
        .onEach { LogTag.debug("AudioPlayer", "playerMediaState $it") }
        .onStart { checkServiceState() }
        .shareIn(scope, SharingStarted.Eagerly, 1)

    /** The player's state as the article pages see it (TtsPlaybackStatus), with the current item's extras. */
    val mediaStateFlow = playerState
        .map { it.toSnapshot() }
        .distinctUntilChanged()
        .onEach { LogTag.debug("AudioPlayer", "mediaState $it") }
        .shareIn(scope, SharingStarted.Eagerly, 1)

    /** The stored player settings (the last used speed), built on first use. */
    val settingsPreference: Lazy<PreferenceWithDefault<AudioPlayerSettings?>> =
        lazy { PreferenceWithDefault<AudioPlayerSettings?>(appPreferences, "audio_player_settings_key", 0) }

    /**
     * The setter gets another JVM name because a property setter named setState would have the
     * same JVM signature as fun setState. Assign through setState so that the flows see the
     * change.
     */
    @set:JvmName("assignState")
    var state: PlayerMediaState = PlayerMediaState(
        PlaybackStatus.Disconnected,
        0L,
        0L,
        1.0F,
        false,
        0,
        0,
        null,
        emptyList(),
        emptySet(),
        null,
    )

    init {
        // Runs asynchronously, so construction does not wait for the stored speed.
        scope.launch { restoreSpeed() }
    }

    /**
     * Returns at once if a connected controller already exists. Any failure, including one thrown
     * in handleConnected, is caught and logged rather than thrown, so callers must check
     * mediaController afterwards, as play does.
     */
    suspend fun connect() {
        val current = mediaController
        if (current != null && current.isConnected) {
            return
        }
        runCatching {
            LogTag.debug("AudioPlayer", "connect to media service via token")
            val session = SessionToken(
                context,
                ComponentName(context, AudioPlayerMediaService::class.java),
            )
            LogTag.debug("AudioPlayer", "session token created")

            val controller = MediaController.Builder(context, session)
                .setListener(this)
                .buildAsync()
                .await()
            handleConnected(controller)
        }.onSuccess {
            LogTag.debug("AudioPlayer", "session token created")
        }.onFailure {
            LogTag.warn("AudioPlayer", "connect failed to get handle to controller. err " + it.message)
        }
    }

    /**
     * A controller that is no longer connected is neither stored nor given a listener, so the
     * state stays as it was.
     */
    private fun handleConnected(controller: MediaController) {
        LogTag.debug(
            "AudioPlayer",
            "got handle to controller connected: " + controller.isConnected +
                " isPlaying: " + controller.isPlaying +
                " playWhenReady: " + controller.playWhenReady,
        )
        if (controller.isConnected) {
            // The status becomes Connected first; the branches below may then replace it with the
            // state derived from commands or from updates.
            setState(state.copy(status = PlaybackStatus.Connected))
            mediaController = controller
            controller.addListener(this)

            val extras = controller.currentMediaItem?.mediaMetadata?.extras
            if (extras != null) {
                extractExtras(extras)
            }

            // An idle player gets its state derived once from its commands; a player that is
            // playing, or about to play, gets periodic updates instead.
            if (!controller.isPlaying && !controller.playWhenReady) {
                setState(updateStateFromCommands(state, controller))
            } else {
                startMediaStateUpdates()
            }
        }
    }

    fun startMediaStateUpdates() {
        val current = mediaController
        LogTag.debug(
            "AudioPlayer",
            "startMediaStateUpdateTimer - controller connected: " + current?.isConnected,
        )
        mediaStateUpdateJob?.cancel()
        // periodicUpdate is given the launched coroutine's own scope.
        mediaStateUpdateJob = scope.launch { periodicUpdate(this) }
    }

    fun extractExtras(extras: Bundle?) {
        LogTag.debug("AudioPlayer", "extractPlayListItemExtras has bundle: " + (extras != null))
        extrasJob?.cancel()
        extrasJob = scope.launch { loadMetadata(extras) }
    }

    /**
     * All events in one batch produce a single setState call. Updates stop on every batch and
     * restart only if the resulting status is Playing.
     */
    override fun onEvents(player: Player, events: Player.Events) {
        LogTag.debug("AudioPlayer", "onEvents - packed events " + events.size())
        LogTag.debug("AudioPlayer", "stopMediaStateUpdateTimer")
        mediaStateUpdateJob?.cancel()
        mediaStateUpdateJob = null

        // The handler reads and replaces the state through this ref while the loop runs. It is
        // built with 0 here and with 1 in updateStateFromCommands.
        val newState = Ref.ObjectRef<Any?>()
        newState.element = state
        val applyEvent = PlayerEventHandler(this, newState, player, 0)
        for (i in 0 until events.size()) {
            applyEvent.invoke(events.get(i))
        }

        setState(newState.element as PlayerMediaState)
        if (state.status == PlaybackStatus.Playing) {
            startMediaStateUpdates()
        }
    }

    fun setState(newState: PlayerMediaState) {
        state = newState
        playerEvents.tryEmit(newState)
    }

    /**
     * Does not publish anything; callers pass the result to setState. With no available commands,
     * current is returned unchanged.
     */
    fun updateStateFromCommands(current: PlayerMediaState, controller: Player): PlayerMediaState {
        val commands = controller.availableCommands
        LogTag.debug("AudioPlayer", "updateStateFromPlayerCommands available commands: " + commands.size())
        var newState = current
        if (commands.size() > 0) {
            val stateRef = Ref.ObjectRef<Any?>()
            stateRef.element = current
            val applyCommand = PlayerEventHandler(this, stateRef, controller, 1)
            for (i in 0 until commands.size()) {
                applyCommand.invoke(commands.get(i))
            }
            newState = stateRef.element as PlayerMediaState
        }
        return newState
    }

    override fun onDisconnected(controller: MediaController) {
        LogTag.debug("AudioPlayer", "onDisconnected status: " + state.status)
        // The controller is released before the reset, so events from stopping it are not folded
        // into the state that is reset below.
        stopAndRelease()
        // Everything except the current speed is reset.
        setState(
            state.copy(
                status = PlaybackStatus.Disconnected,
                progress = 0L,
                duration = 0L,
                isLive = false,
                playlistItemIndex = 0,
                playlistSize = 0,
                currentItemExtras = null,
                albumArts = emptyList(),
                availableCommands = emptySet(),
                error = null,
            ),
        )
    }

    /**
     * Does not change state; callers set the status themselves. The listener is removed before
     * stop and clearMediaItems, so onEvents does not receive the events they cause.
     */
    fun stopAndRelease() {
        LogTag.debug("AudioPlayer", "stopAndRelease - stop and cleanup everything")
        extrasJob?.cancel()
        mediaStateUpdateJob?.cancel()
        extrasJob = null
        mediaStateUpdateJob = null
        mediaController?.let {
            it.removeListener(this)
            it.stop()
            it.clearMediaItems()
            it.release()
        }
        mediaController = null
    }

    fun endPlayback() {
        LogTag.debug("AudioPlayer", "endPlayback status: " + state.status)
        // Without a controller there is nothing to end, and the state is left untouched.
        if (mediaController == null) return
        setState(state.copy(status = PlaybackStatus.Stopped, currentItemExtras = null))
        stopAndRelease()
    }

    fun onPlayerEvent(command: PlaybackCommand) {
        LogTag.debug("AudioPlayer", "onPlayerEvent $command")
        val controller = mediaController ?: return
        when (command) {
            Play -> controller.play()
            Pause -> controller.pause()
            Toggle -> {
                if (controller.isPlaying) controller.pause() else controller.play()
            }
            is JumpTo -> controller.seekTo(command.item, 0L)
            Next -> controller.seekToNextMediaItem()
            Previous -> controller.seekToPreviousMediaItem()
            is Seek -> controller.seekTo((controller.duration * command.progress).toLong())
            Stop -> {
                setState(state.copy(status = PlaybackStatus.Stopped, currentItemExtras = null))
                stopAndRelease()
            }
            is Speed -> {
                // The new speed is applied at once and saved asynchronously. If no settings are
                // stored yet, a default AudioPlayerSettings is created, and only its speed is
                // changed.
                controller.setPlaybackSpeed(command.speed)
                val settingsStore = settingsPreference.value
                scope.launch {
                    saveSettings(settingsStore) { (it ?: AudioPlayerSettings()).copy(playbackSpeed = command.speed) }
                }
            }
            is SkipForward -> controller.seekTo(controller.currentPosition + command.increment)
            is SkipBackward -> controller.seekTo(controller.currentPosition - command.decrement)
        }
    }

    /**
     * Returns PlayerResult.ServiceError if no connected controller exists after connect(), or if
     * primaryItemId is null or empty; otherwise it returns whatever the resolver's startPlayback
     * returns.
     */
    suspend fun play(
        item: TrackInfo,
        primaryItemId: String?,
        ignoredIds: List<String>,
        resumePositionMs: Long,
    ): Any {
        connect()

        val controller = mediaController
        if (controller == null || !controller.isConnected) {
            LogTag.warn("AudioPlayer", "controller not available")
            return PlayerResult.ServiceError
        }

        if (primaryItemId == null || primaryItemId.length == 0) {
            LogTag.warn("AudioPlayer", "can't start playing, when primary item is null")
            return PlayerResult.ServiceError
        }

        // The queue is emptied first, so the resolver starts building the playlist from nothing.
        controller.clearMediaItems()

        return mediaItemResolver.startPlayback(controller, item, primaryItemId, ignoredIds, resumePositionMs, true)
    }

    /**
     * Plays an article page's audio [event]: its media url, else its media id, from its elapsed time (seconds),
     * queueing the [itemIds] after it.
     */
    internal suspend fun play(event: StartAudioMiniPlayerEvent, itemIds: List<String>): Any {
        val mediaUrl = event.mediaUrl
        val track = if (!mediaUrl.isNullOrEmpty()) TrackInfo.MediaUrl else TrackInfo.MediaId
        val ref = if (track == TrackInfo.MediaUrl) mediaUrl else event.mediaId
        // The elapsed time is converted to milliseconds: 12.5 s gives 12500, and null gives 0. If
        // the url is empty and mediaId is null, play returns ServiceError.
        return play(track, ref, itemIds, ((event.elapsedTime ?: 0.0) * 1000).toLong())
    }
}

/** The state as a TtsPlaybackStatus: the status, the position and the current item's ids and source. */
internal fun PlayerMediaState.toSnapshot(): PlaybackSnapshot {
    // Without extras, the asset id, media type, uuid and source fields are all null.
    val extras = currentItemExtras
    return PlaybackSnapshot(
        status, extras?.ttsMediaData?.assetId, extras?.ttsMediaData?.mediaType, progress, duration, speed, isLive,
        extras?.ttsMediaData?.uuid, extras?.sourceType, extras?.source,
    )
}
