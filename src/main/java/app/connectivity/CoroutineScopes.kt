/*
 * Builds a new coroutine scope on each call, each with its own SupervisorJob so one failing child
 * does not cancel its siblings.
 */
package app.connectivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class CoroutineScopes(private val dispatcherProvider: AppDispatchers) {
    fun defaultScope() = CoroutineScope(SupervisorJob() + dispatcherProvider.Default)
    fun ioScope() = CoroutineScope(SupervisorJob() + dispatcherProvider.IO)
    fun mainScope() = CoroutineScope(SupervisorJob() + dispatcherProvider.Main)
}
