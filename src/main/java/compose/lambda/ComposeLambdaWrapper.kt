/*
 * Packs captured arguments into a lambda that is called with a Composer and an int. For type 0 or
 * 1 it renders TextItem with content as a String; for any other type it renders MenuItem with
 * content as ItemData. The secondary constructor fixes type to 2, which selects MenuItem.
 */
package compose.lambda

import app.ui.menu.ItemData
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Recomposes either a text item or an [ItemData] item with the captured arguments.
 */
class ComposeLambdaWrapper(
    private val content: Any,
    private val enabled: Boolean,
    private val maxWidthPx: Boolean,
    private val paddingPx: Modifier,
    private val flag: Boolean,
    private val changedBits: Int,
    private val paddingV: Int,
    private val type: Int
) : (Any?, Any?) -> Any {

    constructor(content: ItemData, paddingPx: Modifier, enabled: Boolean, maxWidthPx: Boolean, flag: Boolean, changedBits: Int, paddingV: Int) : this(
        content = content,
        enabled = enabled,
        maxWidthPx = maxWidthPx,
        paddingPx = paddingPx,
        flag = flag,
        changedBits = changedBits,
        paddingV = paddingV,
        type = 2
    )

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as Composer
        val changed = p2 as Int
        // The flags come from the captured changedBits with the lowest bit forced on, so
        // changedBits 6 becomes 7 before updateChangedFlags.
        val changedFlags = updateChangedFlags(changedBits or 1)
        if (type == 0 || type == 1) {
            // content must be a String here or the cast throws ClassCastException.
            TextItem(
                content as String,
                enabled,
                maxWidthPx,
                paddingPx,
                flag,
                composer,
                changedFlags,
                paddingV
            )
        } else {
             // MenuItem takes paddingPx before enabled, unlike TextItem.
             MenuItem(
                content as ItemData,
                paddingPx,
                enabled,
                maxWidthPx,
                flag,
                composer,
                changedFlags,
                paddingV
            )
        }
        // Always returns Unit, whichever branch ran.
        return Unit
    }
}
