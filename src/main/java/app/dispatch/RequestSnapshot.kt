package app.dispatch

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineName

/**
 * A pending request made of a function returning the current bounds and the continuation waiting for it.
 *
 * @property currentBounds returns the current bounds; it is invoked each time the request is printed.
 * @property continuation the continuation waiting for this request.
 */
internal class RequestSnapshot(
    val currentBounds: () -> Any?,
    val continuation: CancellableContinuation<Unit>,
) {
    /**
     * The coroutine name, when the context has one, goes in brackets between the hash and the
     * opening parenthesis; currentBounds is evaluated on every call, so the printed bounds are
     * live.
     */
    override fun toString(): String {
        val prefix = continuation.context[CoroutineName]?.name?.let { "[$it](" } ?: "("
        return "Request@${hashCode().toString(16)}${prefix}currentBounds()=${currentBounds()}, continuation=$continuation)"
    }
}
