/*
 * One composable lambda class whose kind picks between two bodies. The kind-1 body emits a
 * ButtonActionRow whose content is a new kind-0 PromptContent built from the same context and
 * text, so the outer instance creates the inner one. The kind-0 body draws an ActionButton whose
 * click action is stored in the composer and rebuilt only when composer.i or composer.g returns
 * true for context or text. Both bodies call composer.P and skip their work when the changed flags
 * and composer.B allow it.
 */
package app.ui.prompt

import android.content.Context
import androidx.compose.foundation.layout.d_2
import app.alvotec.DeferredWidgetAction
import app.ui.button.ActionButton
import app.ui.layout.ButtonActionRow
import app.button.ButtonKind
import D.h0_2
import D.z_2
import V.m
import V.q_2
import d0.g_2
import h0.i_2

/**
 * Kind 0 draws the action button inside ButtonActionRow; kind 1 fills FullScreenPrompt
 * with that row when a text is set.
 */
class PromptContent private constructor(
    val kind: Int,
    val context: Context,
    val text: String?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Argument order alone picks the kind: context first gives kind 0.
     */
    constructor(context: Context, text: String?) : this(0, context, text)

    /**
     * Text first gives kind 1, the row-building body.
     */
    constructor(text: String?, context: Context) : this(1, context, text)

    /**
     * p1 is the scope, p2 the composer and p3 the changed flags; any kind other than 0 runs the
     * row body.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val scope: h0_2 = p1 as h0_2
                val composer: q_2 = p2 as q_2
                val changed = (p3 as Number).toInt()
                // Skip when the inputs are unchanged and the composer allows skipping
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    // The label is read from a string resource each time this body runs.
                    val label = context.getString(2131886925)
                    val buttonKind = ButtonKind.Button10
                    val modifier = d_2.c(i_2.a, 1.0f)
                    composer.W(1908318172)
                    // Both checks are evaluated with a non-short-circuit or, so context and text
                    // are each passed to the composer every time.
                    val invalid = composer.i(context) or composer.g(text)
                    var onClick = composer.K()
                    // A stored action is reused unless a check returned true or the slot holds
                    // m.a; otherwise a new DeferredWidgetAction is built and stored.
                    if (invalid || onClick === m.a) {
                        onClick = DeferredWidgetAction(context, text, 2)
                        composer.i0(onClick)
                    }
                    composer.t(false)
                    ActionButton(
                        onClick as Function0<*>,
                        label,
                        buttonKind,
                        modifier,
                        null,
                        null,
                        null,
                        false,
                        null,
                        false,
                        null,
                        null,
                        composer,
                        3456,
                        0,
                        4080,
                    )
                }
            }

            else -> {
                val scope: z_2 = p1 as z_2
                val composer: q_2 = p2 as q_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val text = text
                    // With a null text this body emits nothing, so no row appears.
                    if (text != null) {
                        ButtonActionRow(
                            g_2.b(composer, 112246630, PromptContent(context, text)),
                            null,
                            null,
                            composer,
                            6,
                            6,
                        )
                    }
                }
            }
        }
        // Every branch returns Unit.
        return Unit
    }
}
