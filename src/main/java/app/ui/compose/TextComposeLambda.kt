/*
 * Wraps either a styled text call or an action button call as a two-argument composable function.
 * Each public constructor fixes kind, and invoke forwards the stored fields plus its first
 * argument as q_2.
 */
package app.ui.compose

import V.q_2
import V.r_2
import app.feed.compose.ActionButton
import audio.player.IconItem
import styledtext.TextWithStyle

// Composable content for styled text (kind 0) and for the action button (kind 1)
class TextComposeLambda private constructor(val kind: Int, val text: Any?, val callback: Any?, val enabled: Boolean, val color: Long, val style: h0.l_2, val onRetry: () -> Unit, val changedBits: Int) : (Any?, Any?) -> Any? {
    // Constructor for TextWithStyle(text, textStyle, enabled, modifier, color, onClick)
    constructor(
        text: String,
        callback: K0.z_2,
        enabled: Boolean,
        style: h0.l_2,
        color: Long,
        onRetry: () -> Unit,
        changedBits: Int
    ) : this(kind = 0, text = text, callback = callback, enabled = enabled, color = color, style = style, onRetry = onRetry, changedBits = changedBits)

    // Constructor for ActionButton(item, enabled, color, modifier, callback, onClick)
    constructor(
        text: IconItem,
        enabled: Boolean,
        color: Long,
        style: h0.l_2,
        callback: (Any?) -> Unit,
        onRetry: () -> Unit,
        changedBits: Int
    ) : this(kind = 1, text = text, callback = callback, enabled = enabled, color = color, style = style, onRetry = onRetry, changedBits = changedBits)

    /**
     * text holds a String for kind 0 and an IconItem otherwise, and callback differs in the same
     * way, so a mismatched kind throws ClassCastException here. Any kind other than 0 takes the
     * button branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val c = p1 as q_2
        val changed = p2 as Int
        when (kind) {
            0 -> {
                val str = text as String
                val k = callback as K0.z_2
                // The lowest bit is set in changedBits before it goes through r_2.b0, in both
                // branches.
                TextWithStyle(str, k, enabled, style, color, onRetry, c, r_2.b0(changedBits or 0x1))
            }
            else -> {
                ActionButton(text as IconItem, enabled, color, style, callback as (Any?) -> Unit, onRetry, c, r_2.b0(changedBits or 0x1))
            }
        }
        return Unit
    }
}
