/*
 * Replays a CollectionUtils.BackPressHandler call with its captured enabled flag, onBack callback,
 * changed and defaults.
 */
package lambdas

import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.Composer
import app.ui.util.CollectionUtils

/** Re-invokes the back press handler with the captured arguments. */
class ComposableInvoker(
    val enabled: Boolean,
    val onBack: () -> Unit,
    val changed: Int,
    val defaults: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        // The Int argument is ignored; changed gets bit 0 set, e.g. 2 becomes 3.
        val flags = changed or 1
        CollectionUtils.BackPressHandler(
            enabled,
            onBack,
            composer,
            flags,
            defaults
        )
    }
}
