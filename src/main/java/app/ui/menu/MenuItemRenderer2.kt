/*
 * Restart callback that re-renders a menu group, or only its header, from stored arguments, the
 * variant picking which.
 */
package app.ui.menu

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils.updateChangedFlags
import app.ui.shared.Modifier2

class MenuItemRenderer2(
    val item: MenuItemModel,
    val modifier: Modifier2,
    val isExpanded: Boolean,
    val changedFlags: Int,
    val variant: Int
) : (Composer, Int) -> Unit {
    /**
     * The changed parameter goes unused; updateChangedFlags receives changedFlags with its lowest
     * bit set, so 0b0100 becomes 0b0101.
     */
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // The variant selects which composable this restart lambda re-invokes
        when (variant) {
            // Both branches pass the same four arguments, so only the target composable differs
            // between variants.
            0 -> MenuComponents.MenuGroup(
                item,
                this.modifier,
                this.isExpanded,
                composer,
                updateChangedFlags(this.changedFlags or 0b1)
            )
            else -> MenuComponents.MenuGroupHeader(
                item,
                this.modifier,
                this.isExpanded,
                composer,
                updateChangedFlags(this.changedFlags or 0b1)
            )
        }
    }
}
