/*
 * Copies a Payload's rollout assignments into ExportedRolloutAssignment values and writes them
 * into the ReportTarget's assignment store. When the store reports a change, a StoreWork carrying
 * a snapshot is handed to the target's worker.
 */
package app.session

import android.util.Log
import app.dispatch3.ExportedRolloutAssignment
import app.dispatch3.Payload
import app.dispatch3.ReportTarget
import app.work.StoreWork

class RolloutsStateUpdater(private val store: ReportTarget) {

    /**
     * Stores the rollout assignments of the given state and schedules persisting them when they changed.
     **/
    fun updateRolloutsState(rolloutsState: Payload) {
        val rolloutAssignments = rolloutsState.rolloutAssignments.map {
            // parameterValue is capped at 256 characters, so a 300-character value keeps only its
            // first 256.
            ExportedRolloutAssignment(
                it.rolloutId,
                it.parameterKey
                , if (it.parameterValue.length > 256) it.parameterValue.substring(0, 256) else it.parameterValue
                , it.variantId
                , it.templateVersion
            )
        }

        // Holding the store's lock across the update and the snapshot means the queued work sees
        // exactly the state this call produced.
        synchronized(store.assignmentStore) {
            val isDataChanging = store.assignmentStore.update(rolloutAssignments)

            if (isDataChanging) {
                val newRolloutAssignments = store.assignmentStore.snapshot()
                store.worker.M(StoreWork(store, 4, newRolloutAssignments))
            }
        }
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null)
        }
    }
}
