/*
 * Forwards its stored arguments to TextPrompt when kind is 0 and to AlternateTextPrompt for any
 * other kind, taking the composer from the first argument.
 */
package app.ui.prompt

import V.q_2
import V.r_2
import app.feed.compose.AlternateTextPrompt
import app.feed.compose.TextPrompt
import d0.b_2
import h0.l_2

class TextPromptLambda(
    val title: String,
    val text: String,
    val style: Int,
    val modifier: l_2,
    val onDismiss: Function0<*>,
    content: b_2,
    val changed: Int,
    val kind: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Held as Function3 and cast back to b_2 when passed on; it always holds the b_2 given to the
     * constructor, so the cast succeeds.
     */
    val content: Function3<*, *, *, *> = content

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer: q_2 = p1 as q_2
        if (kind == 0) {
            TextPrompt(
                title,
                text,
                style,
                modifier,
                onDismiss,
                content as b_2,
                composer,
                r_2.b0(changed or 1),
            )
        } else {
            AlternateTextPrompt(
                title,
                text,
                style,
                modifier,
                onDismiss,
                content as b_2,
                composer,
                r_2.b0(changed or 1),
            )
        }
        return Unit
    }
}
