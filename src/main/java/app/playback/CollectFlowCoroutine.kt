/*
 * Calls onClick to obtain a flow and suspends until that flow completes, passing each value to a
 * ForwardingCollector built around a ScaleOrResetAction that shares scope.
 */
package app.playback

import app.dispatch4.FloatState
import app.flow.ForwardingCollector
import app.solratix.ScaleOrResetAction
import kotlinx.coroutines.flow.Flow

suspend fun collectFlow(
    onClick: () -> Flow<Any?>,
    scope: FloatState,
) {
    onClick().collect(
        collector = ForwardingCollector(
            ScaleOrResetAction(
                scope = scope,
                target = 1,
            ),
            6,
            scope,
        ),
    )
}
