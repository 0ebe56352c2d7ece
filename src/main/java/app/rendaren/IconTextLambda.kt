/*
 * Stores the arguments of a paid-label call and replays ScrollBehavior.paidLabel with them
 * whenever it is invoked with a composer. Before the call, 1 is OR-ed into the captured changed
 * value and the result passes through ComposerUtils.updateChangedFlags.
 */
package app.rendaren

import app.design.teaser.PaidData
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import ui.colors.FixedTintColor
import ui.shared.util.ScrollBehavior
import ui.text.WidgetTextStyle
import ui.widget.WidgetModifier

/** Re-runs the paid label; both kinds compose the same label. */
class IconTextLambda(
    val icon: PaidData?,
    val iconTint: FixedTintColor,
    val textStyle: WidgetTextStyle,
    val modifier: WidgetModifier?,
    val changed: Int,
    val kind: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p2: Int) {
        val iconTint = iconTint
        val textStyle = textStyle
        val b = ComposerUtils.updateChangedFlags(changed or 1)
        ScrollBehavior.paidLabel(
            icon,
            iconTint,
            textStyle,
            modifier,
            composer,
            b
        )
    }
}
