/*
 * Renders one Material 3 item per entry: a NavigationBarItem inside a row scope when kind is 0,
 * and a NavigationRailItem inside a column scope otherwise. For each entry it derives the icon
 * tint from the theme and the selected icon, and marks the entry selected when it equals
 * selectedItem. Clicks go through a CutterItemClick bound to a remembered Throttle(1000L) instead
 * of calling onClick directly.
 */
package app.navbar

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.ui3.Throttle
import fi.fenravo.ink.core.design.utils.optionalContentDescription
import kotlinx.collections.immutable.ImmutableList
import styling.navigationItemModifier
import styling.resolveIconTint
import theme.ThemeColors

/**
 * Items of a navigation bar (kind 0) or of a navigation rail (other kinds).
 */
class NavigationItemsContent(
    val items: ImmutableList<NavigationItem>,
    val colors: ThemeColors,
    val style: NavigationStyle,
    val selectedItem: NavigationItem?,
    val onClick: (NavigationItem) -> Unit,
    val kind: Int
) {
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            0 -> {
                // The caller must pass a RowScope for kind 0, or this cast throws
                // ClassCastException.
                val navBarScope0 = scope as RowScope
                for (element in items) {
                    // The tint is derived from isDarkTheme, the selected icon's light and dark
                    // content colors, and the style's selected tint.
                    val iconTint = resolveIconTint(
                        colors.isDarkTheme,
                        element.iconSelected.contentColor,
                        element.iconSelected.darkContentColor,
                        style.selectedItemTint
                    )
                    // NavigationItem is a plain class without its own equals, so this compares
                    // references. A null selectedItem therefore selects no entry.
                    val cond: Boolean = selectedItem == element
                    // Keyed on cond, so this item's throttle is replaced by a new instance
                    // whenever its selection flips. These remember calls sit in a loop and are
                    // matched by call position, so reordering or resizing items can pair a slot
                    // with a different entry.
                    val eventsCutter = remember(cond) { Throttle(1000L) }
                    // Bar items merge descendant semantics and expose the title as their content
                    // description; rail items below do not add this.
                    val itemModifier = navigationItemModifier(
                        Modifier.testTag(element.testTag)
                            .optionalContentDescription(element.contentDescription)
                            .semantics(mergeDescendants = true) { contentDescription = element.title }
                    )
                    val itemColors = NavigationBarItemDefaults.colors(indicatorColor = style.selectedIndicatorColor)
                    // Remembered so the same click object is reused while the throttle, callback
                    // and item stay the same, instead of a new one on each recomposition.
                    val cutter = remember(eventsCutter, onClick, element) {
                        CutterItemClick(eventsCutter, onClick, element, 0)
                    }
                    // NavigationBarItem is a RowScope extension, so it needs this receiver.
                    with(navBarScope0) {
                        NavigationBarItem(
                            selected = cond,
                            onClick = cutter,
                            icon = { NavItemIcon(cond, element, iconTint, style.unselectedItemTint) },
                            modifier = itemModifier,
                            label = { NavItemLabel(colors.isDarkTheme, cond, element, style) },
                            colors = itemColors
                        )
                    }
                }
            }
            else -> {
                // Any other kind needs a ColumnScope. The weighted spacers before and after the
                // items split the free height equally, which centers the items vertically.
                val railScope0 = scope as ColumnScope
                with(railScope0) {
                    Spacer(Modifier.weight(1f))
                }
                for (element in items) {
                    val iconTint = resolveIconTint(
                        colors.isDarkTheme,
                        element.iconSelected.contentColor,
                        element.iconSelected.darkContentColor,
                        style.selectedItemTint
                    )
                    val cond: Boolean = selectedItem == element
                    val eventsCutter = remember(cond) { Throttle(1000L) }
                    val itemModifier = navigationItemModifier(
                        Modifier.testTag(element.testTag)
                            .optionalContentDescription(element.contentDescription)
                    )
                    val itemColors = NavigationRailItemDefaults.colors(indicatorColor = style.selectedIndicatorColor)
                    val cutter = remember(eventsCutter, onClick, element) {
                        // Apart from the kind tag passed to ItemClick, click handling matches the
                        // bar branch.
                        CutterItemClick(eventsCutter, onClick, element, 1)
                    }
                    NavigationRailItem(
                        selected = cond,
                        onClick = cutter,
                        icon = { NavItemIcon(cond, element, iconTint, style.unselectedItemTint) },
                        modifier = itemModifier,
                        label = { NavItemLabel(colors.isDarkTheme, cond, element, style) },
                        colors = itemColors
                    )
                }
                with(railScope0) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
