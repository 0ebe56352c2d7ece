/*
 * Captures the arguments of either a FilterChip call or a Separator call and replays it on the
 * Composer given as the first argument. The two generic slots, filter and style, hold the chip
 * item and style for kind 0, or the colour and thickness for kind 1. Each constructor therefore
 * fixes both the kind and how invoke casts those slots back.
 */
package app.filter.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.common.SeparatorKt
import app.dialog.PromptDialogKt
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils

/** Restart lambda for the filter chip (kind 0) and the separator (kind 1). */
class FilterComposeLambda private constructor(
    private val kind: Int,
    private val modifier: Modifier?,
    private val enabled: Boolean,
    private val changed: Int,
    private val changedOther: Int,
    private val filter: Any?,
    private val style: Any?,
) :
    Function2<Any?, Any?, Unit> {

    constructor(
        filter: FilterUiItem,
        style: FilterStyle,
        modifier: Modifier?,
        enabled: Boolean,
        changed: Int,
        changedOther: Int,
    ) : this(0, modifier, enabled, changed, changedOther, filter, style)

    /**
     * The colour goes into the filter slot and the thickness into the style slot. Either one may
     * be null.
     */
    constructor(
        modifier: Modifier?,
        color: Color?,
        thickness: Dp?,
        enabled: Boolean,
        changed: Int,
        changedOther: Int,
    ) : this(1, modifier, enabled, changed, changedOther, color, thickness)

    override fun invoke(p1: Any?, p2: Any?) {
        val q = p1 as Composer
        when (kind) {
            // Only changed gets bit 1 forced on; changedOther is passed through as stored.
            0 -> PromptDialogKt.FilterChip(
                filter as FilterUiItem,
                style as FilterStyle,
                modifier,
                enabled,
                q,
                ComposerUtils.updateChangedFlags(changed or 1),
                changedOther
            )

            else -> SeparatorKt.Separator(
                modifier,
                filter as Color?,
                style as Dp?,
                enabled,
                q,
                ComposerUtils.updateChangedFlags(changed or 1),
                changedOther
            )
        }
    }
}
