/*
 * Captures the arguments of an m0_2.e call, including defaults, so the call can be replayed later
 * as a (Composer, Int) function.
 */
package jallelia

import androidx.glance.appwidget.protobuf.m0_2
import composables.ComposableLambda
import kotlin.jvm.internal.Lambda
import modifier.ModifierChain
import androidx.compose.runtime.Composer

/** Re-invokes the layout content with the captured arguments. */
class ModifierWrapper(
    val modifier: ModifierChain,
    val horizontalAlignment: Int,
    val verticalAlignment: Int,
    content: ComposableLambda,
    val changed: Int,
    val defaults: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    val content: Function3<*, *, *, *> = content

    override fun invoke(
        composer: Composer,
        unused: Int,
    ) {
        // Ignores the Int argument and passes the captured changed with bit 0 set, e.g. 4 becomes
        // 5; defaults is passed unchanged.
        val flags = changed or 1
        m0_2.e(
            modifier,
            horizontalAlignment,
            verticalAlignment,
            content as ComposableLambda,
            composer,
            flags,
            defaults
        )
    }
}
