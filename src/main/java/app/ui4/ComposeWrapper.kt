/*
 * Stores the arguments of one composable call and replays that call when invoked with a Composer,
 * choosing by an integer variant between PaidButton and MenuComponents.MenuEntry. Two public
 * constructors fill the private primary one. The paid form stores PaidData with an optional Color,
 * and the menu form stores a MenuItemModel with a Function1 and fixes the variant to 2. The
 * untyped content and payload fields are cast back in invoke, so each variant must match the kinds
 * of value its constructor stored.
 */
package app.ui4

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.design.teaser.PaidData
import app.feed.compose.PaidButton
import app.ui.menu.MenuComponents
import app.ui.menu.MenuItemModel

/**
 * Recomposition callback that calls a paid button or a menu entry again
 * with the arguments it captured.
 */
class ComposeWrapper private constructor(
    private val variant: Int,
    private val content: Any,
    private val modifier: Modifier,
    private val firstFlag: Boolean,
    private val secondFlag: Boolean,
    private val payload: Any?,
    private val thirdFlag: Boolean,
    private val changed: Int,
    private val defaults: Int
) : (Composer, Int) -> Unit {

    /**
     * The variant comes from the caller and must be 0 or 1. Any other value sends PaidData to the
     * menu branch, whose cast throws ClassCastException.
     */
    constructor(
        paidData: PaidData,
        modifier: Modifier,
        firstFlag: Boolean,
        secondFlag: Boolean,
        tint: Color?,
        thirdFlag: Boolean,
        changed: Int,
        defaults: Int,
        variant: Int
    ) : this(
        variant, paidData, modifier, firstFlag, secondFlag, tint, thirdFlag, changed, defaults
    )

    /**
     * The action goes into payload, and variant 2 sends invoke to MenuEntry.
     */
    constructor(
        group: MenuItemModel,
        modifier: Modifier,
        firstFlag: Boolean,
        secondFlag: Boolean,
        thirdFlag: Boolean,
        action: Function1<*, *>,
        changed: Int,
        defaults: Int
    ) : this(
        2, group, modifier, firstFlag, secondFlag, action, thirdFlag, changed, defaults
    )

    override fun invoke(composer: Composer, changedArg: Int) {
        // Bit 0 of the captured mask is set before updateChangedFlags adjusts it. The changedArg
        // passed in by the caller is ignored.
        val updatedFlags = updateChangedFlags(this.changed or 1)
        when (this.variant) {
            // Variants 0 and 1 make the same PaidButton call, with payload cast back to a nullable
            // Color.
            0 -> PaidButton(
                this.content as PaidData,
                this.modifier,
                this.firstFlag,
                this.secondFlag,
                this.payload as Color?,
                this.thirdFlag,
                composer,
                updatedFlags,
                this.defaults
            )

            1 -> PaidButton(
                this.content as PaidData,
                this.modifier,
                this.firstFlag,
                this.secondFlag,
                this.payload as Color?,
                this.thirdFlag,
                composer,
                updatedFlags,
                this.defaults
            )

            else ->
                MenuComponents.MenuEntry(
                    this.content as MenuItemModel,
                    this.modifier,
                    this.firstFlag,
                    this.secondFlag,
                    this.thirdFlag,
                    this.payload as Function1<*, *>,
                    composer,
                    updatedFlags,
                    this.defaults
                )
        }
    }
}
