/*
 * Captures every argument of a ScrollBehavior.sectionHeader call so the header can be composed
 * again by invoking this object with a composer. The captured changed value has 1 OR-ed in and
 * passes through ComposerUtils.updateChangedFlags, while defaults goes through as captured.
 */
package app.rendaren

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import ui.actions.ClickAction
import ui.shared.util.ScrollBehavior
import ui.text.WidgetTextStyle
import ui.units.TintColor
import ui.widget.WidgetModifier

/** Re-runs the section header with the arguments it was first composed with. */
class TitleLambda(
    val text: String?,
    val sectionStyle: WidgetTextStyle,
    val singleLine: Boolean,
    val onClick: ClickAction?,
    val modifier: WidgetModifier?,
    val tintColor: TintColor?,
    val changed: Int,
    val defaults: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p2: Int) {
        val b = ComposerUtils.updateChangedFlags(changed or 1)
        ScrollBehavior.sectionHeader(
            text,
            sectionStyle,
            singleLine,
            onClick,
            modifier,
            tintColor,
            composer,
            b,
            defaults
        )
    }
}
