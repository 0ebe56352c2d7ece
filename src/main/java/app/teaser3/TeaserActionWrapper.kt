/*
 * Calls a teaser composable again when Compose restarts its scope, holding the arguments from the
 * first call. kind picks the target, and every target takes the same modifier-first parameter
 * list.
 */
package app.teaser3

import androidx.compose.ui.Modifier
import app.design.teaser.TeaserData
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.teaserlayouts.TeaserLayouts
import com.google.crypto.tink.shaded.protobuf.o0_2

/** Restart lambda for the teaser composables that take the modifier first; [kind] selects which one. */
class TeaserActionWrapper(
    private val modifier: Modifier,
    private val teaserData: TeaserData,
    private val isHighlighted: Boolean,
    private val isCompact: Boolean,
    private val onClick: () -> Unit,
    private val onChangeSavedState: () -> Unit,
    private val changedFlags: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(current: Composer, currentComposer: Int) {
        // Sets bit 0 of the saved flags before ComposerUtils.updateChangedFlags; for example 6
        // becomes 7, while 7 stays 7.
        val flags = ComposerUtils.updateChangedFlags(changedFlags or 1)
        // Kinds 0 to 3 map to the four TeaserLayouts teasers and 4 maps to o0_2.n; every other
        // value, including negative ones, goes to o0_2.o.
        when (kind) {
            0 -> TeaserLayouts.SmallTeaser(modifier, teaserData, isHighlighted, isCompact, onClick, onChangeSavedState, current, flags)
            1 -> TeaserLayouts.MediumTeaser(modifier, teaserData, isHighlighted, isCompact, onClick, onChangeSavedState, current, flags)
            2 -> TeaserLayouts.LargeTeaser(modifier, teaserData, isHighlighted, isCompact, onClick, onChangeSavedState, current, flags)
            3 -> TeaserLayouts.WideTeaser(modifier, teaserData, isHighlighted, isCompact, onClick, onChangeSavedState, current, flags)
            4 -> o0_2.n(modifier, teaserData, isHighlighted, isCompact, onClick, onChangeSavedState, current, flags)
            else -> o0_2.o(modifier, teaserData, isHighlighted, isCompact, onClick, onChangeSavedState, current, flags)
        }
    }
}
