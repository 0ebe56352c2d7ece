/*
 * Runs a media3 session service that owns one ExoPlayer for speech audio and a PlaybackTracker
 * attached to it. onCreate first pulls the HTTP client, network checker and coroutine scopes from
 * the Hilt-generated service component through injectDependencies, which must happen before those
 * lateinit fields are read. It then builds the player, the tracker and the MediaSession, but only
 * when no session exists yet, and onGetSession hands that single session to every controller.
 * releasePlayer tears down the tracker first and then the player and session, and runs from
 * onDestroy or from onTaskRemoved when nothing is set to play.
 */
package fi.fenravo.ink.core.audioplayer.service

import android.content.Intent
import android.os.Bundle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.datasource.DataSourceBitmapLoader
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.session.CacheBitmapLoader
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.google.common.collect.ImmutableList
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import app.di2.ComponentHolder
import fi.fenravo.ink.R
import io.ktor.client.HttpClient
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.map
import logging.LogTag
import app.connectivity.CoroutineScopes
import app.connectivity.InternetAvailable
import app.connectivity.NetworkChecker
import app.connectivity.observeConnectivity
import tracking.ClientPlatform
import tracking.ContextHelper
import tracking.DeviceInfo
import tracking.LoggerSettings
import tracking.PlaybackTracker
import tracking.ScopeHolder

/**
 * Implements GeneratedComponentManager itself, and injectDependencies reaches the dependency graph
 * through generatedComponent().
 */
class AudioPlayerMediaService : MediaSessionService(), GeneratedComponentManager<Any> {

    /**
     * Set only by injectDependencies; reading any of these three before it has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connectionStatusProvider: NetworkChecker
    lateinit var httpClient: HttpClient
    lateinit var coroutinesScopeProvider: CoroutineScopes
    /**
     * Both stay null until onCreate builds them and become null again after releasePlayer, so
     * onGetSession returns null while no session exists.
     */
    var mediaSession: MediaSession? = null
    var analyticsSession: PlaybackTracker? = null

    @Volatile
    var serviceComponent: ServiceComponentManager? = null
    val lock = Object()
    /**
     * Set before the lookup runs, so the module providers are read at most once and a failed
     * lookup is not retried.
     */
    var injected = false

    override fun generatedComponent(): Any {
        if (serviceComponent == null) {
            synchronized(lock) {
                if (serviceComponent == null) {
                    serviceComponent = ServiceComponentManager(this)
                }
            }
        }
        // The !! holds because the block above leaves the field non-null on every path.
        return serviceComponent!!.generatedComponent()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? =
        mediaSession

    fun releasePlayer() {
        // Any exception is swallowed, and a throw partway through leaves the later fields
        // unchanged, so mediaSession can stay non-null.
        runCatching {
            // The tracker's listener is removed and its scope cancelled before the player it
            // observes is released below.
            analyticsSession?.let {
                it.player.removeListener(it.playerListener)
                it.scope.cancel()
                it.release()
            }
            analyticsSession = null
            mediaSession?.let {
                LogTag.i("AudioPlayer", "release player and session")
                // The player is released before the session that wraps it.
                val player = it.player
                player.release()
                it.release()
            }
            mediaSession = null
        }
    }

    /**
     * onCreate calls this instead of calling super.onCreate directly, so the parent's creation
     * runs only after the three fields are set.
     */
    fun injectDependencies() {
        if (!injected) {
            injected = true
            (generatedComponent() as ComponentHolder).module.let {
                httpClient = it.httpClient.get()
                connectionStatusProvider = it.connectionStatusProvider.get()
                coroutinesScopeProvider = it.coroutinesScopeProviderProvider.get()
            }
        }
        super.onCreate()
    }

    override fun onCreate() {
        injectDependencies()

        LogTag.i("AudioPlayer", "media service created")

        // Prevents a second player and tracker from being built if a session already exists.
        if (mediaSession == null) {
            val context = applicationContext

            // Build the simple player
            // Speech content, media usage, capture allowed by all apps, automatic spatialization.
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                .setFlags(0)
                .setUsage(C.USAGE_MEDIA)
                .setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL)
                .setSpatializationBehavior(C.SPATIALIZATION_BEHAVIOR_AUTO)
                .build()
            // Passing true to setAudioAttributes lets ExoPlayer handle audio focus, and
            // setHandleAudioBecomingNoisy pauses playback when output becomes noisy, for example
            // when headphones are unplugged.
            val player = ExoPlayer.Builder(context)
                .setAudioAttributes(audioAttributes, true)
                .setHandleAudioBecomingNoisy(true)
                .setMediaSourceFactory(DefaultMediaSourceFactory(context))
                .build()

            // Connection status stream used by the playback tracker
            val connectivity = connectionStatusProvider.observeConnectivity().map { it == InternetAvailable }
            val contextHelper = ContextHelper(applicationContext)
            val settings = LoggerSettings()
            settings.platform = ClientPlatform.AndroidSupla
            settings.deviceInfo = DeviceInfo(applicationContext)
            // A non-empty backend_url setting stands in for the logger's host, as in ApiConfig.
            settings.configUrl = getString(R.string.backend_url).ifEmpty { "https://logs.media.example" } + "/logger/logger-ini.json"
            settings.httpClient = httpClient
            // The tracker gets its coroutine scope through a ScopeHolder filled with the
            // provider's IO scope.
            val scope = coroutinesScopeProvider.ioScope()
            val scopeHolder = ScopeHolder()
            scopeHolder.scope = scope
            // The tracker is given the same player that the session wraps, so it observes whatever
            // the controllers drive.
            analyticsSession = PlaybackTracker(settings, contextHelper, connectivity, player, scopeHolder)

            // Pass the player to the media session
            val bundle = Bundle.EMPTY
            // Bundle.EMPTY serves as both extras, while the empty custom layout and the default
            // Callback leave command handling to media3 defaults; CacheBitmapLoader reuses the
            // most recent artwork bitmap that DataSourceBitmapLoader loaded.
            mediaSession = MediaSession.Builder(context, player)
                .setId("AudioPlayerMediaServiceV2")
                .setCustomLayout(ImmutableList.of())
                .setCallback(object : MediaSession.Callback {})
                .setExtras(bundle)
                .setSessionExtras(bundle)
                .setBitmapLoader(CacheBitmapLoader(DataSourceBitmapLoader(context)))
                .build()
        }
        LogTag.i("AudioPlayer", "media service ")
    }

    /**
     * Releases the tracker, the player and the session before the superclass teardown.
     */
    override fun onDestroy() {
        LogTag.i("AudioPlayer", "media service destroyed")

        releasePlayer()
        super.onDestroy()
    }

    /**
     * Keeps the service alive after the task is swiped away only while something is actually
     * playing. It stops if there is no session, playback is paused, the queue is empty or the
     * player has ended.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        LogTag.i("AudioPlayer", "task removed")
        val player = mediaSession?.player
        // For example, a paused queue of three items has playWhenReady false, so the service
        // stops; one item playing in STATE_READY keeps it running.
        if (player == null || !player.playWhenReady || player.mediaItemCount == 0 ||
            player.playbackState == Player.STATE_ENDED
        ) {
            LogTag.i("AudioPlayer", "task removed - cleanup and stopSelf")
            // Release comes before stopSelf, so the later releasePlayer in onDestroy finds both
            // fields null and does nothing.
            releasePlayer()
            stopSelf()
        }
    }
}
