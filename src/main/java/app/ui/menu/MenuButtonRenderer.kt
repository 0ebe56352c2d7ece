/*
 * Recomposition callback that redraws one menu entry from its stored arguments, choosing a button
 * or a group link by variant.
 */
package app.ui.menu

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils.updateChangedFlags

class MenuButtonRenderer(
    val content: Any,
    val style: MenuItemStyle,
    val enabled: Boolean,
    val selected: Boolean,
    val onClick: () -> Unit,
    val changedFlags: Int,
    val variant: Int
) : (Composer, Int) -> Unit {

    /**
     * The incoming changed value is not used; the stored changedFlags with bit 0 forced on goes
     * through updateChangedFlags instead, so 0b0110 becomes 0b0111.
     */
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Variant 0 renders a titled button, any other variant renders a menu item group
        when (variant) {
            // content must be a String here and a MenuItemModel in the other branch, or the cast
            // throws ClassCastException.
            0 -> MenuComponents.MenuButton(
                this.content as String,
                this.style,
                this.enabled,
                this.selected,
                this.onClick,
                composer,
                updateChangedFlags(this.changedFlags or 0b1)
            )
            else -> MenuComponents.MenuGroupLink(
                this.content as MenuItemModel,
                this.style,
                this.enabled,
                this.selected,
                this.onClick,
                composer,
                updateChangedFlags(this.changedFlags or 0b1)
            )
        }
    }
}
