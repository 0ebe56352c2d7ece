/*
 * Adapts FutureTask to two kinds of work, chosen by the constructor. In mode 0 it runs a callable.
 * Once the callable finishes, and only if an ErrorCallback was given, it posts the result, the
 * failure cause or the interruption to the main thread through DispatchRunnable. In mode 1 it runs
 * an AsyncTaskBase worker and passes the result to the task unless the task was cancelled.
 */
package com.zallavex.spns.client.android

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.services.DispatchRunnable
import async.AsyncTaskBase
import worker.WorkerCallable
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

class TaskFuture : FutureTask<Any?> {
    private val mode: Int
    /**
     * Holds an ErrorCallback in mode 0 and an AsyncTaskBase in mode 1; done casts it according to
     * mode.
     */
    private val target: Any?

    constructor(callable: Callable<Any?>, errorCallback: ErrorCallback?) : super(callable) {
        mode = 0
        target = errorCallback
    }

    constructor(task: AsyncTaskBase, worker: WorkerCallable) : super(worker) {
        mode = 1
        target = task
    }

    public override fun done() {
        when (mode) {
            0 -> {
                super.done()
                // Without an ErrorCallback, the outcome is dropped and nothing is posted.
                if (target as ErrorCallback? == null) {
                    return
                }
                val httpHandler = Handler(Looper.getMainLooper())
                try {
                    val result = get()
                    // deliver the result on the main thread
                    httpHandler.post(DispatchRunnable(this, 5, result))
                } catch (ex: ExecutionException) {
                    // The underlying exception is delivered when present, otherwise the
                    // ExecutionException itself.
                    val cause = if (ex.cause != null) ex.cause else ex
                    // deliver the failure on the main thread
                    httpHandler.post(DispatchRunnable(this, 6, cause))
                } catch (ex: InterruptedException) {
                    httpHandler.post(DispatchRunnable(this, 7, ex))
                }
            }

            else -> {
                val task: AsyncTaskBase = target as AsyncTaskBase

                // mostly mimics the behavior of the actual AsyncTask.FutureTask#done()
                try {
                    val result = get()
                    // A task already marked cancelled gets no result.
                    if (!task.cancelled.get()) {
                        task.postResult(result)
                    }
                } catch (ex: InterruptedException) {
                    Log.w("AsyncTask", ex)
                } catch (ex: ExecutionException) {
                    // Failures from the worker are rethrown as RuntimeException on the thread that
                    // completed the future.
                    throw RuntimeException("An error occurred while executing doInBackground()",
                            ex.cause)
                } catch (ex: CancellationException) {
                    if (!task.cancelled.get()) {
                        task.postResult(null)
                    }
                } catch (ex: Throwable) {
                    throw RuntimeException("An error occurred while executing " +
                            "doInBackground()", ex)
                }
            }
        }
    }
}
