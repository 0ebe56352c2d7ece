/*
 * Turns the callback-based Android MeasurementManager into suspend functions. Each call suspends
 * and passes an executor that runs the result callback inline on the thread that delivers it. It
 * then resumes with the value or throws the reported Exception. The web-source, web-trigger and
 * deletion functions never reach the manager and run a request helper instead.
 */
package measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.os.OutcomeReceiver
import android.view.InputEvent
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class MeasurementClient(context: Context) {
    /**
     * The !! makes construction throw NullPointerException when getSystemService returns no
     * measurement service.
     */
    private val measurementManager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)!!

    /** @see {@link MeasurementManager.registerTrigger} */
    suspend fun registerAttributionTrigger(attributionTrigger: Uri) = suspendCancellableCoroutine<Unit> { c ->
        measurementManager.registerTrigger(attributionTrigger,
            { run -> run.run() }, object : OutcomeReceiver<Any, Exception> {
                // Only success matters, so the result object is dropped and the caller gets Unit.
                override fun onResult(result: Any) {
                    c.resume(Unit)
                }
                // The manager's error becomes an exception thrown from the suspended call.
                override fun onError(error: Exception) {
                    c.resumeWithException(error)
                }
            })
    }

    /** @see {@link MeasurementManager.getMeasurementApiStatus} */
    suspend fun getMeasurementStatus() = suspendCancellableCoroutine<Int> { c ->
        measurementManager.getMeasurementApiStatus(
            { run -> run.run() }, object : OutcomeReceiver<Int, Exception> {
                // The status Int is handed back unchanged.
                override fun onResult(result: Int) {
                    c.resume(result)
                }
                override fun onError(error: Exception) {
                    c.resumeWithException(error)
                }
            })
    }

    /** @see {@link MeasurementManager.registerSource} */
    suspend fun registerClickSource(clickSource: Uri, inputEvent: InputEvent?) = suspendCancellableCoroutine<Unit> { c ->
        measurementManager.registerSource(clickSource, inputEvent,
            { run -> run.run() }, object : OutcomeReceiver<Any, Exception> {
                override fun onResult(ignored: Any) {
                    c.resume(Unit)
                }
                override fun onError(error: Exception) {
                    c.resumeWithException(error)
                }
            })
    }

    // The helper never returns normally.
    suspend fun registerWebSource(request: WebSourceRequest) = suspendCancellableCoroutine<Unit> {
        // Whatever the helper throws surfaces to the caller of this suspend function.
        MeasurementRequests.webSourceRequest()
    }

    // The helper never returns normally.
    suspend fun registerWebTrigger(request: WebTriggerRequest) = suspendCancellableCoroutine<Unit> {
        MeasurementRequests.webTriggerRequest()
    }

    // The helper never returns normally.
    suspend fun deleteRegistrations(request: DeletionRequest) = suspendCancellableCoroutine<Unit> {
        MeasurementRequests.deletionRequest()
    }
}
