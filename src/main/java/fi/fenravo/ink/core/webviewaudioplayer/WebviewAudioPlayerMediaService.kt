/*
 * Runs a media3 session service around a WebviewPlayer built from dependencies fetched through a
 * Hilt entry point. onCreate builds the player, syncs its theme, offers it to the shared
 * activePlayer reference only if that reference is still empty, and wraps it in a MediaSession
 * that onGetSession returns to every controller. onDestroy clears activePlayer and releases the
 * player and session; onTaskRemoved does the same only when nothing is set to play. The companion
 * builds a SessionToken that points at this service.
 */
package fi.fenravo.ink.core.webviewaudioplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.media3.common.Player
import androidx.media3.datasource.DataSourceBitmapLoader
import androidx.media3.session.CacheBitmapLoader
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionToken
import com.google.common.collect.ImmutableList
import dagger.hilt.EntryPoints
import app.di2.AppComponent2
import webplayer.ThemeChangedMessage
import logging.AppLogger
import app.player.session.ThemeManager
import webplayer.WebviewPlayer

class WebviewAudioPlayerMediaService : MediaSessionService() {

    /**
     * Kept so that both teardown paths can clear activePlayer.
     */
    var playerDependencies: ThemeManager? = null
    var mediaSession: MediaSession? = null

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onCreate() {
        AppLogger.tree.log("%s", "onCreate")
        super.onCreate()
        val context = applicationContext
        // The object returned by remoteEventReporter supplies the context, config id, scopes,
        // consents, theme and activePlayer used below.
        val entryPoint = EntryPoints.get(context.applicationContext, AppComponent2::class.java)
        val dependencies = entryPoint.remoteEventReporter.get()
        playerDependencies = dependencies

        val newPlayer = WebviewPlayer(
            dependencies.context,
            dependencies.configId,
            dependencies.scopeProvider,
            dependencies.consentsProvider
        )
        val playerTheme = dependencies.theme
        // The theme is set and sent over the bridge only when it differs, and nothing is sent
        // while bridge is null.
        if (newPlayer.playerTheme != playerTheme) {
            newPlayer.playerTheme = playerTheme
            newPlayer.bridge?.send(ThemeChangedMessage(playerTheme))
        }
        // compareAndSet leaves an existing active player in place; either way, this service's own
        // session still wraps newPlayer.
        dependencies.activePlayer.compareAndSet(null, newPlayer)
        // Pass the player to the media session
        mediaSession = MediaSession.Builder(context, newPlayer)
            .setId("AudioPlayerMediaServiceV1")
            .setCustomLayout(ImmutableList.of())
            .setCallback(object : MediaSession.Callback {})
            .setExtras(Bundle.EMPTY)
            .setSessionExtras(Bundle.EMPTY)
            .setBitmapLoader(CacheBitmapLoader(DataSourceBitmapLoader(context)))
            .build()
    }

    override fun onDestroy() {
        AppLogger.tree.log("%s", "onDestroy")
        // Clears activePlayer whatever it holds at this point.
        playerDependencies?.let { it.activePlayer.value = null }
        mediaSession?.let {
            it.player.release()
            it.release()
            mediaSession = null
        }
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // A missing session counts as a reason to stop; otherwise the service stops when paused,
        // when the queue is empty or when playback has ended. For example, playWhenReady true with
        // two items in STATE_BUFFERING keeps it running.
        val stopService = mediaSession?.let { session ->
            val player = session.player
            !player.playWhenReady ||
                    player.mediaItemCount == 0 ||
                    player.playbackState == Player.STATE_ENDED
        } ?: true
        AppLogger.tree.log("%s", "onTaskRemoved stopSelf = $stopService")
        if (stopService) {
            playerDependencies?.let { it.activePlayer.value = null }
            // Nulling mediaSession here makes the later onDestroy skip a second release.
            mediaSession?.let {
                it.player.release()
                it.release()
                mediaSession = null
            }
            stopSelf()
        }
    }

    companion object {
        const val DEFAULT_ID = 0

        /**
         * Logs and returns null when the token cannot be built, so callers must handle null.
         */
        @JvmStatic
        fun createSessionToken(context: Context): SessionToken? {
            return runCatching {
                SessionToken(
                    context.applicationContext,
                    ComponentName(context.applicationContext, WebviewAudioPlayerMediaService::class.java),
                )
            }.onFailure { AppLogger.tree.log("%s", "SessionToken creation failed") }
                .getOrNull()
        }
    }
}
