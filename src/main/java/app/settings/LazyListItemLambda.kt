/*
 * Draws one row of a lazy settings list by looking up the item at the given index and calling the
 * composable that matches its type. A ThemedSpacer goes before every row except the first. The
 * list, auth state, enabled flag and click handler are fixed at construction and shared by every
 * row. The whole row is skipped when the flags show that neither the scope nor the index changed
 * and the composer is skipping.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.auth2.AuthFlow
import app.settings.items.ContentItem
import app.settings.items.Group
import app.settings.items.ItemModel
import app.settings.items.ListItem

class LazyListItemLambda(
    private val items: List<ListItem>,
    private val authenticationState: AuthFlow,
    private val enabled: Boolean,
    private val onClick: (UiEvent) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(composable: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var mask = changed
        // When the caller has not already settled the scope bits, the composer is asked: 4 records
        // a changed scope and 2 an unchanged one. The index bits work the same way with 32 and 16.
        if ((mask and 14) == 0) {
            mask = mask or if (composer.changed(composable)) 4 else 2
        }
        if ((mask and 112) == 0) {
            mask = mask or if (composer.changed(index)) 32 else 16
        }
        // The value 146 is 2 + 16 + 128, so a skip needs unchanged scope and index plus the 128
        // bit, with the other masked bits clear. For example, changed = 0 with both values
        // unchanged gives mask 18, which does not skip.
        if ((mask and 731) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        // The index must lie inside items, or the lookup throws.
        val item = items[index]
        composer.startReplaceableGroup(891163785)
        composer.startReplaceableGroup(-802537736)
        if (index > 0) {
            ThemedSpacer(0, composer)
        }
        composer.endReplaceableGroup()

        // Each branch wraps its call in its own replaceable group with a distinct key, so the
        // composer can tell the branches apart when an item changes type.
        if (item is ContentItem) {
            composer.startReplaceableGroup(891284746)
            ProfileHeader(
                item = item,
                authenticationState = authenticationState,
                enabled = enabled,
                onClick = onClick,
                composer,
                0
            )
            composer.endReplaceableGroup()
        } else if (item is ItemModel) {
            composer.startReplaceableGroup(891613811)
            SettingsAccountSection(
                item = item,
                authenticationState = authenticationState,
                enabled = enabled,
                onClick = onClick,
                composer,
                0
            )
            composer.endReplaceableGroup()
        } else if (item is Group) {
            composer.startReplaceableGroup(891931189)
            SettingsGroup(
                item = item,
                enabled = enabled,
                onClick = onClick,
                composer,
                0
            )
            composer.endReplaceableGroup()
        } else {
            // An item that matches none of the three types still gets an empty group opened and
            // closed before the throw, so group starts and ends stay paired.
            composer.startReplaceableGroup(-802534387)
            composer.endReplaceableGroup()
            throw NoWhenBranchMatchedException()
        }

        composer.endReplaceableGroup()
    }
}
