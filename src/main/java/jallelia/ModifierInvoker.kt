/*
 * Captures the arguments of a ComposeScaffold call so the call can be replayed as a (Composer,
 * Int) function.
 */
package jallelia

import composables.ComposableLambda
import kotlin.jvm.internal.Lambda
import modifier.ModifierChain
import androidx.compose.runtime.Composer
import scaffold.ComposeScaffold

/** Re-invokes the scaffold with the captured arguments. */
class ModifierInvoker(
    val modifier: ModifierChain,
    val horizontalAlignment: Int,
    val verticalAlignment: Int,
    content: ComposableLambda,
    val changed: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    val content: Function3<*, *, *, *> = content

    override fun invoke(
        composer: Composer,
        unused: Int,
    ) {
        // The Int passed to invoke is ignored; the captured changed gets bit 0 set, e.g. 6 becomes
        // 7 and 7 stays 7.
        val flags = changed or 1
        ComposeScaffold(
            modifier,
            horizontalAlignment,
            verticalAlignment,
            content as ComposableLambda,
            composer,
            flags
        )
    }
}
