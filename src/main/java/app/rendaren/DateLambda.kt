/*
 * Holds the arguments of either a date-line call or a teaser call and replays that call when
 * invoked with a composer. Both kinds write into the same untyped fields, and invoke casts them
 * back according to kind. Each constructor and its branch in invoke therefore form a pair whose
 * slot layout must stay in step. changed has 1 OR-ed in and passes through
 * ComposerUtils.updateChangedFlags, while defaults is passed on as captured.
 */
package app.rendaren

import app.design.teaser.PaidData
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.teaser.TeaserItem
import app.teaser.TeaserOptions
import app.teasers.TeaserComposables
import ui.colors.FixedTintColor
import ui.core.UiModifier
import ui.shared.util.ScrollBehavior
import ui.text.WidgetTextStyle
import ui.widget.WidgetModifier

/**
 * Re-runs either the date line (kind 0) or a teaser (kind 1);
 * both kinds share the same argument slots.
 */
class DateLambda : (Composer, Int) -> Unit {
    /**
     * The date-line constructor sets 0 and the teaser constructor sets 1. invoke treats every
     * value other than 0 as a teaser.
     */
    val kind: Int
    val displayDate: Any?
    val displayDateStyle: Any?
    val paidIconTintColor: Any?
    val paidIconTextStyle: Any?
    val modifier: Any?
    val paidIconInfo: Any?
    val changed: Int
    val defaults: Int

    constructor(
        displayDate: String,
        displayDateStyle: WidgetTextStyle,
        paidIconTintColor: FixedTintColor,
        paidIconTextStyle: WidgetTextStyle,
        modifier: WidgetModifier?,
        paidIconInfo: PaidData?,
        changed: Int,
        defaults: Int
    ) {
        this.kind = 0
        this.displayDate = displayDate
        this.displayDateStyle = displayDateStyle
        this.paidIconTintColor = paidIconTintColor
        this.paidIconTextStyle = paidIconTextStyle
        this.modifier = modifier
        this.paidIconInfo = paidIconInfo
        this.changed = changed
        this.defaults = defaults
    }

    constructor(
        data: TeaserItem,
        teaserModifier: UiModifier?,
        options: TeaserOptions?,
        onClick: () -> Unit,
        onSecondaryAction: (() -> Unit)?,
        onTertiaryAction: (() -> Unit)?,
        changed: Int,
        defaults: Int
    ) {
        // The teaser reuses the date-line slots. The item goes in displayDate, the modifier in
        // displayDateStyle, options in paidIconTextStyle and onClick in paidIconTintColor. The
        // secondary and tertiary actions go in modifier and paidIconInfo.
        this.kind = 1
        this.displayDate = data
        this.displayDateStyle = teaserModifier
        this.paidIconTextStyle = options
        this.paidIconTintColor = onClick
        this.modifier = onSecondaryAction
        this.paidIconInfo = onTertiaryAction
        this.changed = changed
        this.defaults = defaults
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, p2: Int) {
        when (kind) {
            0 -> {
                val b = ComposerUtils.updateChangedFlags(changed or 1)
                ScrollBehavior.itemDate(
                    displayDate as String,
                    displayDateStyle as WidgetTextStyle,
                    paidIconTintColor as FixedTintColor,
                    paidIconTextStyle as WidgetTextStyle,
                    modifier as WidgetModifier?,
                    paidIconInfo as PaidData?,
                    composer,
                    b,
                    defaults
                )
            }

            else -> {
                val b = ComposerUtils.updateChangedFlags(changed or 1)
                // Each cast here reads back the slot the teaser constructor filled. A slot moved
                // in that constructor has to move here too, or the cast fails at runtime.
                TeaserComposables.teaser(
                    displayDate as TeaserItem,
                    displayDateStyle as UiModifier?,
                    paidIconTextStyle as TeaserOptions?,
                    paidIconTintColor as (() -> Unit),
                    modifier as (() -> Unit)?,
                    paidIconInfo as (() -> Unit)?,
                    composer,
                    b,
                    defaults
                )
            }
        }
    }
}
