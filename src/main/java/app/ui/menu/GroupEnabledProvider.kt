/*
 * Returns whatever rememberValue yields for the group's selected flag or-ed with enabled, keyed by
 * ComposerEmptyMarker's equality policy.
 */
package app.ui.menu

import app.dispatch4.ComposerEmptyMarker
import app.dispatch4.ComposerUtils.rememberValue

class GroupEnabledProvider(
    val group: MenuItemModel,
    val enabled: Boolean
) : () -> Any? {

    override fun invoke(): Any? {
        return rememberValue(group.selected || enabled, ComposerEmptyMarker.equalityPolicy)
    }
}
