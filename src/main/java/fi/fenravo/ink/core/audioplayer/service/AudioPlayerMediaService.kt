package fi.fenravo.ink.core.audioplayer.service

import android.content.Intent
import android.os.Bundle
import bitmaps.ContextBitmapLoader
import callbacks.SessionCallback
import collections.ImmutableArrayList
import componentapi.ComponentSupplier
import componentimpl.ServiceComponentHolder
import coroutines.Scopes
import device.DeviceInfo
import app.di2.ComponentHolder
import dispatch.ScopeHolder
import flow.Flows
import flowops.MappedFlow
import helpers.ContextHelper
import http.HttpClientHolder
import logging.LogTag
import media.AudioSettings
import platforms.ClientPlatform
import playback.FactorySupplier
import playback.LocalPlayer
import playback.LocalPlayerBuilder
import app.connectivity.CoroutineScopes
import app.connectivity.NetworkChecker
import app.connectivity.ObserveConnectivity
import app.dispatch2.ActionRequest
import app.dispatch2.MediaRequest
import app.dispatch2.MediaSessionImpl
import sources.MediaSourceFactory
import support.CachingBitmapLoader
import support.LoggerSettings
import tracking.PlaybackTracker
import util.Checks

/**
 * Media service that owns one local player, its playback tracker and the media session wrapping
 * that player; all three are built in onCreate and released together.
 */
class AudioPlayerMediaService : MediaSessionImpl(), ComponentSupplier<Any> {

    lateinit var connectionStatusProvider: NetworkChecker
    lateinit var httpClient: HttpClientHolder
    lateinit var coroutinesScopeProvider: CoroutineScopes
    var mediaSession: MediaRequest? = null
    var analyticsSession: PlaybackTracker? = null

    /**
     * Volatile so the unlocked null check in getComponent sees a holder published by another
     * thread.
     */
    @Volatile
    var serviceComponent: ServiceComponentHolder? = null
    val lock = Object()
    var injected = false

    /**
     * Double-checked locking: the holder is created at most once, and the lock is taken only while
     * it is still null.
     */
    override fun getComponent(): Any {
        if (serviceComponent == null) {
            synchronized(lock) {
                if (serviceComponent == null) {
                    serviceComponent = ServiceComponentHolder(this)
                }
            }
        }
        return serviceComponent!!.getComponent()
    }

    override fun getSession(controllerInfo: ActionRequest): MediaRequest? =
        mediaSession

    /**
     * Tears down the tracker before the session so its player listener is removed while the player
     * still exists. Any exception is swallowed by runCatching, so a failing release never blocks
     * service destruction; both fields are nulled so a second call does nothing.
     */
    fun releasePlayer() {
        runCatching {
            analyticsSession?.let {
                (it.player as LocalPlayer).removeListener(it.playerListener)
                Scopes.cancel(it.scope, null)
                it.release()
            }
            analyticsSession = null
            mediaSession?.let {
                LogTag.i("AudioPlayer", "release player and session")
                val player = it.player()
                player.release()
                it.release()
            }
            mediaSession = null
        }
    }

    /**
     * The injected flag keeps the fields from being assigned twice, but super.onCreate runs on
     * every call, so this should only be called once per service instance.
     */
    fun injectDependencies() {
        if (!injected) {
            injected = true
            (getComponent() as ComponentHolder).appComponent.let {
                httpClient = it.httpClientProvider.get() as HttpClientHolder
                connectionStatusProvider = it.connectionStatusProviderProvider.get() as NetworkChecker
                coroutinesScopeProvider = it.coroutinesScopeProviderProvider.get() as CoroutineScopes
            }
        }
        super.onCreate()
    }

    override fun onCreate() {
        injectDependencies()

        LogTag.i("AudioPlayer", "media service created")

        // Guards against building a second player and session if one already exists.
        if (mediaSession == null) {
            val context = applicationContext

            // Build the simple player
            val audioAttributes = AudioSettings(1, 0, 1, 1, 0)
            val builder = LocalPlayerBuilder(context)
            // Each builder setter is preceded by the same check the builder enforces, so
            // configuring it after buildCalled is set fails fast.
            Checks.checkState(!builder.buildCalled)
            builder.audioAttributes = audioAttributes
            builder.handleAudioFocus = true
            Checks.checkState(!builder.buildCalled)
            builder.handleAudioBecomingNoisy = true
            val mediaSourceFactory = MediaSourceFactory(context)
            Checks.checkState(!builder.buildCalled)
            builder.mediaSourceFactorySupplier = FactorySupplier(0, mediaSourceFactory)
            Checks.checkState(!builder.buildCalled)
            // Marks the builder as consumed before the player is created from it; any later
            // configuration would fail the state checks above.
            builder.buildCalled = true
            val player = LocalPlayer(builder)

            // Connection status stream used by the playback tracker
            val statusFlow = Flows.create(ObserveConnectivity(connectionStatusProvider, null))
            val connectivity = MappedFlow(statusFlow, 11)
            val contextHelper = ContextHelper(applicationContext, '\u0000')
            val trackerContext = applicationContext
            val client = httpClient
            val settings = LoggerSettings()
            settings.platform = ClientPlatform.AndroidSupla
            settings.deviceInfo = DeviceInfo(trackerContext)
            settings.configUrl = "https://logs.media.example/logger/logger-ini.json"
            settings.httpClient = client
            // The tracker runs on the shared provider scope; releasePlayer cancels it through the
            // tracker's own scope.
            val scope = coroutinesScopeProvider.scope()
            val scopeHolder = ScopeHolder()
            scopeHolder.scope = scope
            analyticsSession = PlaybackTracker(settings, contextHelper, connectivity, player, scopeHolder)

            // Pass the player to the media session
            val sessionCallback = SessionCallback()
            val bundle = Bundle.EMPTY
            val bitmapLoader = CachingBitmapLoader(ContextBitmapLoader(context))
            mediaSession = MediaRequest(
                context,
                "AudioPlayerMediaServiceV2",
                player,
                ImmutableArrayList.EMPTY,
                sessionCallback,
                bundle,
                bundle,
                bitmapLoader
            )
        }
        LogTag.i("AudioPlayer", "media service ")
    }

    override fun onDestroy() {
        LogTag.i("AudioPlayer", "media service destroyed")

        releasePlayer()
        super.onDestroy()
    }

    /**
     * Keeps the service alive after the task is swiped away only while something is actually
     * playing. It stops if there is no session, playback is paused, the queue is empty or the
     * player is in state 4.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        LogTag.i("AudioPlayer", "task removed")
        val player = mediaSession?.player()
        if (player == null || !player.playWhenReady() || player.mediaItemCount() == 0 ||
            player.playbackState() == 4
        ) {
            LogTag.i("AudioPlayer", "task removed - cleanup and stopSelf")
            releasePlayer()
            stopSelf()
        }
    }
}
