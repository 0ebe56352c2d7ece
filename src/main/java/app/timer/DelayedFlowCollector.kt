package app.timer

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.FlowCollector

// Waits one period, then emits Unit, forever.
suspend fun DelayedFlowCollector(collector: FlowCollector<Unit>, unit: TimeUnit, delay: Long) {
    // Never returns normally; it ends only when the coroutine is cancelled during delay or emit.
    while (true) {
        // The first emission comes one full period after start, not immediately.
        val ms = unit.toMillis(delay)
        kotlinx.coroutines.delay(ms)
        collector.emit(Unit)
    }
}
