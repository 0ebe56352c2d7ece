/*
 * Captures FindMenu's arguments so the call can be repeated later with a Composer, passing the
 * saved changed flags with their lowest bit set.
 */
package app.find2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.dispatch4.ComposerUtils
import app.find.FindMenu
import app.collections.ItemList

private class MenuContent(val menuItems: ItemList, val showSearchBar: Boolean, val modifier: Modifier, val spacing: Float, val onNavigate: () -> Unit, val changedFlags: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = FindMenu(menuItems, showSearchBar, modifier, spacing, onNavigate, composer, ComposerUtils.updateChangedFlags(changedFlags or 1))
}
