package app.concurrent

import B3.D_2
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import app.ui.util2.F_2
import app.ui.util2.w_2
import o4.j_2
import qg.k_2
import qg.l_2

// Resumes a continuation with the outcome of a future once it completes.
class FutureCompletion private constructor(
    private val kind: Int,
    private val future: w_2,
    private val callback: k_2<Any?>
) : Runnable {

    // Kind 0
    constructor(future: w_2, callback: l_2<Any?>) : this(0, future, callback)

    // Kind 1
    constructor(callback: l_2<Any?>, future: j_2) : this(1, future, callback)

    // Kind 2
    constructor(future: D_2, callback: l_2<Any?>) : this(2, future, callback)


    override fun run() {
        val b = callback
        when (kind) {
            0 -> {
                // If cancelled → x(null), else resume with the result or the failure cause
                val c = future
                if (c.isCancelled()) {
                    b.x(null)
                } else {
                    try {
                        b.resumeWith(Result.success(FutureResults.getResult(c)))
                    } catch (e: ExecutionException) {
                        b.resumeWith(Result.failure(e.getCause()!!))
                    }
                }
            }
            1 -> {
                // Blocking get() and resume; a cancellation cancels the continuation
                try {
                    b.resumeWith(Result.success(future.get()))
                } catch (e: Throwable) {
                    val cause = e.cause ?: e
                    if (e is CancellationException) {
                        b.x(cause)
                    } else {
                        b.resumeWith(Result.failure(cause))
                    }
                }
            }
            else -> {
                // If cancelled → x(null), else resume with the result or the failure cause
                val c = future
                if (c.isCancelled()) {
                    b.x(null)
                } else {
                    try {
                        b.resumeWith(Result.success(F_2.j(c)))
                    } catch (e: ExecutionException) {
                        b.resumeWith(Result.failure(e.getCause()!!))
                    }
                }
            }
        }
    }
}
