/*
 * Forwards its stored arguments to ShowTitledMessage, taking the composer from the first argument
 * and passing defaults through unchanged as the last argument.
 */
package app.ui.prompt

import V.q_2
import V.r_2
import app.ui.shared.ShowTitledMessage
import d0.b_2
import h0.l_2

class TitledPromptLambda(
    val title: String,
    val text: String,
    val style: Int,
    val modifier: l_2,
    val onDismiss: Function0<*>,
    content: b_2,
    val changed: Int,
    val defaults: Int,
) : (Any?, Any?) -> Any? {

    val content: Function3<*, *, *, *> = content

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer: q_2 = p1 as q_2
        ShowTitledMessage(
            title,
            text,
            style,
            modifier,
            onDismiss,
            content as b_2,
            composer,
            r_2.b0(changed or 1),
            defaults,
        )
        return Unit
    }
}
