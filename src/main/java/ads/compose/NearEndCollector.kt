/*
 * Turns the near-end flag into calls. snapshotFlow rereads it on each snapshot change,
 * distinctUntilChanged drops repeats, and filter keeps true, so there is one call per
 * false-to-true change, including a first read that starts true.
 */
package ads.compose

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/** Calls [onEndNear] each time [isNearEnd] turns true. */
class NearEndCollector(
    private val isNearEnd: State<Boolean>,
    private val onEndNear: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow { isNearEnd.value }
            .distinctUntilChanged()
            .filter { it }
            .collect { onEndNear() }
    }
}
