package app.activity.lifecycle

import logging.LogTag
import kotlin.coroutines.Continuation

/**
 * A flow's error step in compiled suspend-lambda form (collector, error, continuation), the handler
 * of [app.bridge.TransformingFlow]'s catch: it logs the failure for [owner]; [tag] selects the
 * message. Tag 8: crash reporting's consent observer (CrashlyticsManager), tag 9: the performance
 * monitoring's (CrashlyticsDependencies). The failure ends only that flow, not the app scope it runs on.
 */
class ErrorHandlingCoroutine(
    private val owner: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val tag: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(collector: Any?, error: Any?, continuation: Any?): Any? {
        val cause = error as Throwable
        when (tag) {
            8 -> LogTag.e("CrashlyticsManager", "Error on consent flow on CrashlyticsManager", cause)
            9 -> LogTag.e("CrashlyticsDependencies", "Error on consent flow on CrashlyticsDependencies", cause)
            else -> throw IllegalArgumentException("ErrorHandlingCoroutine: no handler for tag $tag of $owner")
        }
        return Unit
    }
}
