/*
 * Holds every argument of a PlayerModeContent call and repeats that call each time it is invoked,
 * taking only the composer from invoke. The mode and all other values stay as they were at
 * construction, so the call shows the same content each time.
 */
package app.audioplayer

import audio.player.AudioPlayerData
import audio.player.PlayerMode

public class PlayerContent(
    private val `$mode`: PlayerMode,
    private val `$playerData`: AudioPlayerData,
    private val `$pagerState`: H.G_2,
    private val `$contentHeight`: Float,
    private val `$onSeek`: Function1<Any?, Unit>,
    private val `$onSpeedClick`: Function1<Any?, Unit>,
    private val `$onControlClick`: Function1<Any?, Unit>,
    private val `$onClose`: Function0<Unit>,
    private val `$onModeChange`: Function1<Any?, Unit>,
    private val `$dragHandler`: Function2<Float, PlayerMode, Unit>,
    private val `$changedFlags`: Int,
) : Function2<V.q_2, Int, Unit> {
    override fun invoke(p0: V.q_2, p1: Int) {
        // Bit 0 is set on the stored flags before V.r_2.b0 gets them, so a stored 6 goes in as 7;
        // invoke's own Int argument is not used.
        val flags: Int = V.r_2.b0(`$changedFlags` or 1)
        PlayerModeContent(
            `$mode`,
            `$playerData`,
            `$pagerState`,
            `$contentHeight`,
            `$onSeek`,
            `$onSpeedClick`,
            `$onControlClick`,
            `$onClose`,
            `$onModeChange`,
            `$dragHandler`,
            p0,
            flags
        )
    }
}
