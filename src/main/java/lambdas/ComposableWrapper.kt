/*
 * Replays a ReportFullyDrawn call with the captured predicate as a (Composer, Int) function.
 */
package lambdas

import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.Composer
import ui.ReportFullyDrawn

/** Re-invokes the fully drawn report with the captured arguments. */
class ComposableWrapper(
    val predicate: () -> Boolean,
    val changed: Int,
    val kind: Int,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        // Kind 0 and every other kind pass the same arguments: the predicate, the composer and
        // changed with bit 0 set, e.g. 8 becomes 9; the Int argument is ignored.
        when (kind) {
            0 -> {
                val flags = changed or 1
                ReportFullyDrawn(
                    predicate,
                    composer,
                    flags
                )
            }
            else -> {
                val flags = changed or 1
                ReportFullyDrawn(
                    predicate,
                    composer,
                    flags
                )
            }
        }
    }
}
