package app.player.session

import android.os.Bundle
import androidx.concurrent.futures.await
import androidx.media3.common.util.Util
import androidx.media3.session.MediaController
import fi.fenravo.ink.core.webviewaudioplayer.WebviewAudioPlayerMediaService
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger

/**
 * Any failure while connecting is logged and swallowed, so onConnected is never called on error.
 */
suspend fun connectController(
	scope: CoroutineScope,
	session: PlaybackSession,
	onConnected: (MediaController) -> Unit,
) {
	val context = session.context
	try {
		val token = WebviewAudioPlayerMediaService.createSessionToken(context)
			?: return
		val connectionHints = Bundle.EMPTY
		val controllerListener = object : MediaController.Listener {}
		val mainLooper = Util.getCurrentOrMainLooper()
		// The builder posts the controller's initialization to a handler on the main looper, so it
		// runs on the main thread (a legacy session's controller gets a caching bitmap loader).
		val future = MediaController.Builder(context, token)
			.setConnectionHints(connectionHints)
			.setListener(controllerListener)
			.setApplicationLooper(mainLooper)
			.buildAsync()
		// Suspends until the controller has finished connecting.
		val controller = future.await()
		onConnected(controller)
	} catch (throwable: Throwable) {
		AppLogger.tree.log("%s", "Failed to connect controller")
	}
}
