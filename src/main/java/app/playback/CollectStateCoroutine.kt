/*
 * Suspends for as long as the controller's playerState flow keeps emitting, handing each state to
 * an EditionStateUpdater that receives autoPlay, both callbacks, the controller itself and scope.
 */
package app.playback

import app.audio.AudioPlayer
import app.dispatch4.FloatState
import app.feed3.EditionStateUpdater
import app.ui3.RelativeTimeFormatter

suspend fun collectState(
    controller: AudioPlayer,
    autoPlay: Boolean,
    onStateChange: RelativeTimeFormatter,
    onClick: (Any) -> Unit,
    scope: FloatState,
) {
    controller.playerState.collect(
        collector = EditionStateUpdater(
            autoPlay = autoPlay,
            onStateChange = onStateChange,
            onClick = onClick,
            controller = controller,
            scope = scope,
        ),
    )
}
