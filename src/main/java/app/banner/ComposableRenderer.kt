/*
 * Serves as a Compose restart callback: each call re-runs one composable picked by kind, casts the
 * stored argument to that composable's parameter type, and passes the changed flags with the
 * lowest bit set through updateChangedFlags. Kinds 0 to 5 map to fixed composables, and any other
 * kind goes to ResultScreen.
 */
package app.banner

import D.A_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.nav3.ResultScreen
import app.ui.menu.ChildItems
import app.ui.menu.Expandable
import app.ui.util.ChildContent
import errors.ErrorContent
import app.navigation2.g_2
import facsimile.FacsimileContent
import kg.d_2
import model.FacsimileModel
import scaffold.SpacerFill
import scaffold.Title

/** Recomposition callbacks of the banner screen's composables, chosen by [kind]. */
class ComposableRenderer(val changed: Int, val kind: Int, val arg: Any) : (Composer, Int) -> Unit
{
    // The single-argument form always builds kind 3, whose branch never reads arg.
    constructor(changed: Int) : this(changed, 3, A_2)

    override fun invoke(p0: Composer, p1: Int) {
        when (kind) {
            0 -> ErrorContent(arg as BannerStatus, p0, updateChangedFlags(changed or 1))
            1 -> FacsimileContent(arg as FacsimileModel, p0, updateChangedFlags(changed or 1))
            2 -> Title(arg as String, p0, updateChangedFlags(changed or 1))
            3 -> SpacerFill(updateChangedFlags(changed or 1), p0)
            4 -> ChildContent(arg as Expandable, p0, updateChangedFlags(changed or 1))
            5 -> ChildItems(arg as d_2, p0, updateChangedFlags(changed or 1))
            else -> ResultScreen(arg as g_2, p0, updateChangedFlags(changed or 1))
        }
    }
}
