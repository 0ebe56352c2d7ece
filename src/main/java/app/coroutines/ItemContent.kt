/*
 * Stores the arguments of one ButtonComposables.Item call, so that the call can be run again later
 * as a (Composer, Int) function.
 */
package app.coroutines

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.http.ButtonComposables
import feed.model.ExtraItemModel
import h0.l_2

class ItemContent(
    private val item: ExtraItemModel,
    private val context: l_2,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val content: () -> Unit,
    private val icon: () -> Unit,
    private val trailing: () -> Unit,
    private val title: (Any?) -> Unit,
    private val subtitle: (Any?) -> Unit,
    private val flags: Int,
    private val extraFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * The changed argument is ignored: the stored flags, with bit 0 set, which Compose reads as a
     * forced call, pass through updateChangedFlags, while extraFlags pass unchanged.
     */
    override fun invoke(composer: Composer, changed: Int) {
        ButtonComposables.Item(
            item,
            context,
            onClick,
            onLongClick,
            content,
            icon,
            trailing,
            title,
            subtitle,
            composer,
            updateChangedFlags(flags or 0x1),
            extraFlags,
        )
    }
}
