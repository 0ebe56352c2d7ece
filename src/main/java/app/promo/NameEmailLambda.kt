/*
 * A composable callback that holds a modifier, a name, an email and change flags, and renders one
 * of two composables. Which one it renders depends only on the constructor used: the
 * modifier-first constructor selects ProfileIconWithNames, and the name-first one selects
 * promptDialog.
 */
package app.promo

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.find.ProfileComposeUtils
import dialogs.promptDialog
import ui.Modifier2

class NameEmailLambda : Function2<Composer, Int, Unit> {
    val kind: Int
    val modifier: Modifier2
    val name: String
    val email: String
    val changed: Int

    constructor(modifier: Modifier2, name: String, email: String, changed: Int) {
        kind = 1
        this.modifier = modifier
        this.name = name
        this.email = email
        this.changed = changed
    }

    constructor(name: String, email: String, modifier: Modifier2, changed: Int) {
        kind = 0
        this.name = name
        this.email = email
        this.modifier = modifier
        this.changed = changed
    }

    /**
     * The Int argument is not read. Both branches pass the captured changed value, with its lowest
     * bit set, through ComposerUtils.updateChangedFlags.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (kind) {
            0 -> promptDialog(ComposerUtils.updateChangedFlags(changed or 1), p1, modifier, name, email)
            else -> {
                val if0 = ComposerUtils.updateChangedFlags(changed or 1)
                ProfileComposeUtils.ProfileIconWithNames(
                    if0,
                    p1,
                    modifier,
                    name,
                    email
                )
            }
        }
    }
}
