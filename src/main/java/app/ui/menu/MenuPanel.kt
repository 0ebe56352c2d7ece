/*
 * Restart callback that re-invokes MenuGroupItem with the panel's stored title, texts, enabled and
 * checked flags, three click handlers and test tag.
 */
package app.ui.menu

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils.updateChangedFlags
import app.find.InkComposeUtils.MenuGroupItem
import app.ui.shared.Modifier2

class MenuPanel(
    val title: String,
    val modifier: Modifier2,
    val label: String,
    val description: String,
    val hint: String,
    val enabled: Boolean,
    val checked: Boolean,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    val testTag: String,
    val onSecondaryClick: () -> Unit,
    val changedFlags: Int,
    val changedFlags2: Int
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // Forwards two flag words: the first with bit 0 forced on, the second unaltered, each
        // passed through updateChangedFlags; the changed parameter is not used.
        MenuGroupItem(
            this.title,
            this.modifier,
            this.label,
            this.description,
            this.hint,
            this.enabled,
            this.checked,
            this.onClick,
            this.onLongClick,
            this.testTag,
            this.onSecondaryClick,
            composer,
            updateChangedFlags(this.changedFlags or 0b1),
            updateChangedFlags(this.changedFlags2)
        )
    }
}
