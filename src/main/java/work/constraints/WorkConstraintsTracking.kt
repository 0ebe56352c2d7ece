/*
 * Starts constraint tracking for one work spec on the given dispatcher and returns the Job that
 * owns it. The caller stops tracking by cancelling that job.
 */
package work.constraints

import app.bridge2.WorkSpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal object WorkConstraintsTracking {
    val TAG = Logger.tagWithPrefix("WorkConstraintsTracker")

    fun ConstraintsTracker.createConstraintsTracker(
            workSpec: WorkSpec,
            dispatcher: CoroutineDispatcher,
            listener: DiskUsageCallbackRunnable
    ): Job {
        // The Job has no parent, so tracking runs until the returned job is cancelled or
        // collection ends.
        val job = Job()
        val scope = CoroutineScope(dispatcher + job)
        scope.launch { constraintsTrackerJob(tracker = this@createConstraintsTracker, spec = workSpec, listener) }
        return job
    }
}
