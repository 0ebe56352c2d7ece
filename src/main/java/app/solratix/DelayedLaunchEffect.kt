package app.solratix

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import app.data.DataSource
import app.lambdas.SnapshotReader
import kotlinx.coroutines.flow.debounce

object DelayedLaunchEffect {

    /**
     * Observes values read from [source], debounced by 50 ms, and collects them
     * into a [StateCollector] for [target].
     */
    suspend operator fun invoke(source: DataSource, target: MutableState<*>) {
        // The 50 ms debounce drops bursts of snapshot changes and collects only the value that
        // stays put.
        snapshotFlow(SnapshotReader(10, source))
            .debounce(50L)
            .collect(StateCollector(target, 0))
    }
}
