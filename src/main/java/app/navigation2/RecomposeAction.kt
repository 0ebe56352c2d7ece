package app.navigation2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Restarts observeResult on recomposition; type is recorded but does not change what is invoked.
 */
class RecomposeAction(
    private val navResultHandler: NavResultHandler,
    private val changed: Int,
    private val type: Int // 0: after the effect was set up, 1: without a back stack entry
) : (Composer, Int) -> Unit {
    /**
     * Setting bit 1 forces the restarted call to recompose.
     */
    override fun invoke(composer: Composer, i: Int) = navResultHandler.observeResult(updateChangedFlags(changed or 1), composer)
}
