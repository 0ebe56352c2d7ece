/*
 * Wraps a composable call as a two-argument function object. invoke casts its first argument to a
 * Composer and the second to Int, then passes the stored size class, enabled flag and content
 * block to one of two Content composables, chosen by variant.
 */
package app.content

import actionbar.ActionBarContent
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import composition.ContentBlock
import draggable.DraggableAlphaState
import sizing.SizeClass

class ContentLambda(
    sizeClass: SizeClass,
    enabled: Boolean,
    content: ContentBlock,
    changed: Int,
    variant: Int,
) : (Any?, Any?) -> Any? {
    // Picks which composable is rendered: 0 for the draggable content, anything else for the action bar.
    @JvmField
    val variant: Int = variant

    @JvmField
    val sizeClass: SizeClass = sizeClass

    @JvmField
    val enabled: Boolean = enabled

    @JvmField
    val content: Function2<*, *, *> = content

    @JvmField
    val changed: Int = changed

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val variant = this.variant
        val composer = p1 as Composer
        p2 as Int
        when (variant) {
            0 -> {
                // The lowest bit of changed is always forced on before updateFlags, e.g. changed 4
                // becomes 5 and changed 5 stays 5.
                val flags = ComposerUtils.updateFlags(changed or 1)
                DraggableAlphaState.Content(sizeClass, enabled, content as ContentBlock, composer, flags)
                return Unit
            }
            else -> {
                val flags = ComposerUtils.updateFlags(changed or 1)
                ActionBarContent.Content(sizeClass, enabled, content as ContentBlock, composer, flags)
                return Unit
            }
        }
    }
}
