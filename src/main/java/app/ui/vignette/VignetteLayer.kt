/*
 * Packs the arguments of one Vignette composable call into a two-argument function object, so that
 * the call can run later with a Composer.
 */
package app.ui.vignette

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.design.teaser.VignetteData
import app.design.vignette.Vignette

class VignetteLayer(
    val vignette: VignetteData,
    val visible: Boolean,
    val modifier: Modifier,
    val enabled: Boolean,
    val flags: Int,
    val size: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, changed: Any?) {
        changed as Int
        // ORs 1 into the stored flags before updateChangedFlags, so 4 becomes 5; composer must be
        // a Composer or the cast throws.
        Vignette(vignette, visible, modifier, enabled, composer as Composer, updateChangedFlags(flags or 1), size)
    }
}
