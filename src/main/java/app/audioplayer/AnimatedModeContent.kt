/*
 * Renders the given player mode through PlayerModeContent, using the player data, pager state,
 * content height and callbacks fixed when this object is built. It ignores the first argument and
 * passes the composer through. The last argument is reshaped into the call's flags.
 */
package app.audioplayer

import audio.player.AudioPlayerData
import audio.player.PlayerMode

public class AnimatedModeContent(
    private val `$playerData`: AudioPlayerData,
    private val `$pagerState`: H.G_2,
    private val `$contentHeight`: Float,
    private val `$onSeek`: Function1<Any?, Unit>,
    private val `$onSpeedClick`: Function1<Any?, Unit>,
    private val `$onControlClick`: Function1<Any?, Unit>,
    private val `$onClose`: Function0<Unit>,
    private val `$onModeChange`: Function1<Any?, Unit>,
    private val `$dragHandler`: Function2<Float, PlayerMode, Unit>,
) : Function4<x.i_2, PlayerMode, V.q_2, Int, Unit> {
    override fun invoke(p0: x.i_2, p1: PlayerMode, p2: V.q_2, p3: Int) {
        // Kotlin evaluates the last argument left to right as ((p3 shr 3) and 14) or 3072; for p3
        // = 48 that is 6 and 14 = 6, then 6 or 3072 = 3078.
        PlayerModeContent(
            p1,
            `$playerData`,
            `$pagerState`,
            `$contentHeight`,
            `$onSeek`,
            `$onSpeedClick`,
            `$onControlClick`,
            `$onClose`,
            `$onModeChange`,
            `$dragHandler`,
            p2,
            p3 shr 3 and 14 or 3072
        )
    }
}
