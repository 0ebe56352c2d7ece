/*
 * Holds the arguments of a TeaserItem call and repeats that call with the composer given to
 * invoke, so the teaser is drawn again with the same inputs.
 */
package ui.teaser

import Ja.TeaserData
import V.Composer2
import V.ComposerUtils
import app.ui.util.TeaserItem
import h0.Modifier2

class TeaserContentLambda(
    private val teaserData: TeaserData,
    private val onClick: () -> Unit,
    private val onChangeSavedState: () -> Unit,
    private val modifier: Modifier2,
    private val expanded: Boolean,
    private val changed: Int,
    private val flags: Int
) : Function2<Composer2, Int, Unit> {
    override fun invoke(other: Composer2, unused: Int) {
        val composer = other
        // changed is ORed with 1 before updateChangedFlags, so the repeated call always has bit 0
        // set. flags is passed on unchanged.
        val updatedFlags = ComposerUtils.updateChangedFlags(changed or 1)
        TeaserItem(
            teaserData, onClick,
            onChangeSavedState, modifier, expanded, composer, updatedFlags, flags
        )
    }
}
