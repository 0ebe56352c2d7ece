/*
 * Holds a cover layout's arguments so Compose can call it again on recomposition; invoke ignores
 * its changed argument and forwards changedFlags with the lowest bit set, via
 * ComposerUtils.updateChangedFlags.
 */
package app.talvizo

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import ui.Modifier2

// Recompose callback: re-invokes the edition cover layout selected by kind
// with the captured arguments.
internal class TalviZoComposableLambda(
    val data: TalviZoData,
    val style: TalviZoStyle,
    val modifier: Modifier2,
    val onRead: () -> Unit,
    val changedFlags: Int,
    val kind: Int,
) : (Composer, Int) -> Unit {
    /**
     * Secondary constructor takes onRead before modifier and fixes kind at 2, so invoke always
     * routes to itemContent.
     */
    constructor(
        data: TalviZoData,
        style: TalviZoStyle,
        onRead: () -> Unit,
        modifier: Modifier2,
        changedFlags: Int,
    ) : this(data, style, modifier, onRead, changedFlags, 2)

    override fun invoke(composer: Composer, changed: Int) {
        // Any kind other than 0 or 1, negative values included, falls through to itemContent.
        when (kind) {
            0 -> TalviZoViews.stackedLayout(
                ComposerUtils.updateChangedFlags(changedFlags or 1),
                onRead, composer, modifier, data, style
            )
            1 -> TalviZoViews.sideBySideLayout(
                ComposerUtils.updateChangedFlags(changedFlags or 1),
                onRead, composer, modifier, data, style
            )
            else -> TalviZoViews.itemContent(
                ComposerUtils.updateChangedFlags(changedFlags or 1),
                onRead, composer, modifier, data, style
            )
        }
    }
}
