/*
 * Builds a snapshot flow from a reader over the launcher and collects it into an emitter bound to
 * the unavailable-dialog state, suspending until cancelled.
 */
package app.article

import H.D_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.miniplayer.ViewEmitter
import app.snapshot.SnapshotValueReader

class PlanListCollector(private val launcher: D_2, private val showUnavailableDialog: MutableState<Boolean>) {
    suspend fun collect() {
        snapshotFlow(SnapshotValueReader(launcher, 2)).collect(ViewEmitter(showUnavailableDialog, 2))
    }
}
