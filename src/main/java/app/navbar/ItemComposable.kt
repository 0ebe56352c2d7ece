/*
 * Captures an item's selection state and two colors so its icon can later be drawn through
 * NavItemIcon from a no-argument call.
 */
package app.navbar

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class ItemComposable(val selected: Boolean, val item: NavigationItem, val selectedColor: Color, val unselectedColor: Color, val changed: Int) {
    @Composable fun invoke() {
        val selected0: Boolean = this.selected
        val selectedColor0: Color = selectedColor
        val unselectedColor0: Color = unselectedColor
        NavItemIcon(selected0, item, selectedColor0, unselectedColor0)
    }
}
