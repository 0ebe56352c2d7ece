package app.audioplayer

import audio.player.PlayerMode

public class ModeChangeHandler(
    private val `$dragHandler`: Function2<Float, PlayerMode, Unit>,
    private val `$targetMode`: Int,
) : Function1<Float, Unit> {
    /**
     * Target 0 means Minimized; every other value means Expanded.
     */
    override fun invoke(p0: Float) {
        when (`$targetMode`) {
            0 -> `$dragHandler`.invoke(p0, PlayerMode.Minimized)
            else -> `$dragHandler`.invoke(p0, PlayerMode.Expanded)
        }
    }
}
