package app.player.session

import B3.B_2
import B3.D_2
import B3.x_2
import C2.A_2
import android.os.Bundle
import android.os.Handler
import fi.fenravo.ink.core.webviewaudioplayer.WebviewAudioPlayerMediaService
import kotlinx.coroutines.CoroutineScope

/**
 * Any failure while connecting is logged and swallowed, so onConnected is never called on error.
 */
suspend fun connectController(
	scope: CoroutineScope,
	session: PlaybackSession,
	onConnected: (B_2) -> Unit,
) {
	val context = session.context
	try {
		val token = WebviewAudioPlayerMediaService.createSessionToken(context)
			?: return
		val connectionHints = Bundle.EMPTY
		val controllerDispatcher = s8.b_2()
		val mainLooper = A_2.p()
		val mainThreadExecutor = D_2(mainLooper)
		val callback = if (token.a.y()) {
			m4.c_2(E2.j_2(context))
		} else {
			null
		}
		val controller = B_2(
			context,
			token,
			connectionHints,
			controllerDispatcher,
			mainLooper,
			mainThreadExecutor,
			callback,
		)
		val controllerInitializationHandler = Handler(mainLooper)
		// Controller initialization is posted to a handler on the main looper, so it runs on the
		// main thread.
		A_2.I(controllerInitializationHandler, x_2(mainThreadExecutor, controller, 0))
		// Suspends until the controller has finished connecting.
		val future = lc.m.h(mainThreadExecutor)
		onConnected(future)
	} catch (throwable: Throwable) {
		vh.a_2.a.a("%s", "Failed to connect controller")
	}
}
