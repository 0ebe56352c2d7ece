package app.player.session

import android.content.Context
import commands.DismissCommand
import compare.EqualityCheck
import di.SingletonComponentImpl
import entrypoint.PlaybackEntryPoint
import flows.MappedFlow
import kotlinx.coroutines.CoroutineScope
import tg.l0_2
import tg.q0_2
import tg.t0_2

class PlaybackSession(
	val context: Context,
	scope: wg.e_2,
) {
	val scope: CoroutineScope = scope
	val repository: PlaybackRepository =
		(app.ui.util2.F_2.g(PlaybackEntryPoint::class.java, context.applicationContext) as SingletonComponentImpl)
			.playbackRepositoryProvider.get()
	val state: l0_2 = q0_2.z(
		q0_2.A(
			repository.activePlayback,
			PlaybackStateTransform(3, null, 0),
		),
		scope,
		t0_2.b,
		SessionState(null),
	)
	val items: MappedFlow

	init {
		val equivalence = EqualityCheck(6)
		val upstream = state
		// Reuses the upstream when it already filters with the same key selector and equivalence.
		val distinct = if (upstream is tg.g_2 && upstream.b === tg.t_2.a && upstream.c === equivalence) {
			upstream
		} else {
			tg.g_2(equivalence, upstream)
		}
		items = MappedFlow(distinct, 13)
	}

	fun dismissCurrent(): Boolean {
		// The active playback can be absent or already released, and then there is nothing to
		// dismiss.
		val metadata = repository.activePlayback.value as PlaybackHandle?
		return if (metadata != null && !metadata.isReleased()) {
			// Returns true even when there is no command sink, because the send is skipped
			// silently.
			metadata.commandSink?.send(DismissCommand())
			true
		} else {
			false
		}
	}
}
