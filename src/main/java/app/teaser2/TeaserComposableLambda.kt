/*
 * Holds a teaser and its callbacks, and when Compose invokes it with a Composer it draws either
 * the teaser tag (kind 0) or the additional logo (any other kind) through TeaserComponents. The
 * changed mask passed at call time is ignored, and the stored flags are forwarded with the lowest
 * bit set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.teaser2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.design.teaser.TeaserComponents

class TeaserComposableLambda(
    private val modifier: Modifier,
    private val teaserData: TeaserDataK,
    private val isSelected: Boolean,
    private val isLive: Boolean,
    private val onClick: () -> Unit,
    private val onChangeSavedState: () -> Unit,
    private val changedFlags: Int,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(c: Composer, changed: Int) {
        // Stored flags of 4 become 5 before updateChangedFlags, whatever changed holds.
        val rfl = updateChangedFlags(changedFlags or 1)
        when (kind) {
            0 -> TeaserComponents.drawTeaserTag(modifier, teaserData, isSelected, isLive, onClick, onChangeSavedState, c, rfl)
            else -> TeaserComponents.drawAdditionalLogo(modifier, teaserData, isSelected, isLive, onClick, onChangeSavedState, c, rfl)
        }
    }
}
