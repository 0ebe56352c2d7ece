/*
 * Function of a nullable Throwable that ignores the cause and calls cancel(false) on the held
 * future; the kind never changes the outcome.
 */
package app.concurrent

import app.ui.util2.w_2
import kotlin.jvm.internal.Lambda

// Cancels the observed future when invoked, whatever the kind.
class FutureCancelHandler(
    private val future: w_2,
    private val kind: Int
) : Lambda<Unit>(1), (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        when (kind) {
            0 -> {
                future.cancel(false)
            }
            1 -> {
                future.cancel(false)
            }
            else -> {
                future.cancel(false)
            }
        }
    }
}
