/*
 * Keeps every argument of one ButtonComposables.Url call, so that the same call can be repeated as
 * a (Composer, Int) function.
 */
package app.coroutines

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.http.ButtonComposables
import h0.l_2

class UrlContent(
    private val url: String,
    private val enabled: Boolean,
    private val context: l_2,
    private val leading: () -> Unit,
    private val trailing: () -> Unit,
    private val icon: () -> Unit,
    private val label: () -> Unit,
    private val description: () -> Unit,
    private val onClick: (Any?) -> Unit,
    private val onLongClick: (Any?) -> Unit,
    private val flags: Int,
    private val extraFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * The incoming changed value is not used; the stored flags get bit 0 set, which Compose treats
     * as forcing the call, before updateChangedFlags, and extraFlags go through as stored.
     */
    override fun invoke(composer: Composer, changed: Int) {
        ButtonComposables.Url(
            url,
            enabled,
            context,
            leading,
            trailing,
            icon,
            label,
            description,
            onClick,
            onLongClick,
            composer,
            updateChangedFlags(flags or 0x1),
            extraFlags,
        )
    }
}
