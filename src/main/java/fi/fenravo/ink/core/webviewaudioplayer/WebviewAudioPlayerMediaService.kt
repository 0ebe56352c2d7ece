package fi.fenravo.ink.core.webviewaudioplayer

import android.content.Intent
import android.os.Bundle
import bitmaps.ContextBitmapLoader
import callbacks.SessionCallback
import collections.ImmutableArrayList
import app.di2.AppComponent2
import app.ui.util2.ComposeUtilsKt
import messages.ThemeChangedMessage
import app.dispatch2.ActionRequest
import app.dispatch2.MediaRequest
import app.dispatch2.MediaSessionImpl
import support.CachingBitmapLoader
import logging.AppLogger
import app.player.session.ThemeManager
import webplayer.WebviewPlayer
import webviewdi.WebviewEntryPoint

class WebviewAudioPlayerMediaService : MediaSessionImpl() {

    var playerDependencies: ThemeManager? = null
    var mediaSession: MediaRequest? = null

    override fun getSession(p1: ActionRequest): MediaRequest? = mediaSession

    /**
     * super.onCreate runs before the player is built. The player is published to activePlayer
     * before the session exists, so observers can see it first.
     */
    override fun onCreate() {
        AppLogger.tree.log("%s", "onCreate")
        super.onCreate()
        val context = applicationContext
        val entryPoint = ComposeUtilsKt.getEntryPoint(
            WebviewEntryPoint::class.java,
            context.applicationContext
        )
        val dependencies = (entryPoint as AppComponent2).themeManagerProvider.get() as ThemeManager
        playerDependencies = dependencies
        val sessionContext = applicationContext

        val newPlayer = WebviewPlayer(
            dependencies.context,
            dependencies.configId,
            dependencies.scopeProvider,
            dependencies.consentsProvider
        )
        val playerTheme = dependencies.playerTheme
        // The theme message is sent only when the theme differs, so an unchanged theme sends
        // nothing over the bridge.
        if (newPlayer.playerTheme != playerTheme) {
            newPlayer.playerTheme = playerTheme
            newPlayer.bridge?.send(ThemeChangedMessage(playerTheme))
        }
        dependencies.activePlayer.updateState(null, newPlayer)
        // Pass the player to the media session
        mediaSession = MediaRequest(
            sessionContext,
            "AudioPlayerMediaServiceV1",
            newPlayer,
            ImmutableArrayList.EMPTY,
            SessionCallback(),
            Bundle.EMPTY,
            Bundle.EMPTY,
            CachingBitmapLoader(ContextBitmapLoader(sessionContext))
        )
    }

    override fun onDestroy() {
        AppLogger.tree.log("%s", "onDestroy")
        // Clears the shared active player before releasing it so observers drop their reference
        // first.
        playerDependencies?.let { it.activePlayer.setValue(null) }
        mediaSession?.let {
            it.player().release()
            it.release()
            mediaSession = null
        }
        super.onDestroy()
    }

    /**
     * Same stop rule as the local audio service. A missing session also counts as a reason to
     * stop; otherwise the service keeps running for ongoing playback.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        val stopService = mediaSession?.let { session ->
            val player = session.player()
            player == null ||
                    !player.playWhenReady() ||
                    player.mediaItemCount() == 0 ||
                    player.playbackState() == 4
        } ?: true
        AppLogger.tree.log("%s", "onTaskRemoved stopSelf = $stopService")
        if (stopService) {
            playerDependencies?.let { it.activePlayer.setValue(null) }
            // Repeats the onDestroy cleanup here; onDestroy stays harmless afterwards because
            // mediaSession is nulled.
            mediaSession?.let {
                it.player().release()
                it.release()
                mediaSession = null
            }
            stopSelf()
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
