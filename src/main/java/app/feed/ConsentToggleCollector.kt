package app.feed

import app.tracking.AnalyticsToggle
import app.tracking.PerformanceTracking
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * The crash-consent pipeline's branches of [TaggedCollector] (tags 19 and 20): [owner] is the
 * service the collected consent switches on and off.
 */
class ConsentToggleCollector(
    val tag: Int,
    val owner: Any?,
) : FlowCollector<Any?> {

    private fun handleAnalyticsEnabled(value: Any?) {
        val enabled = value as Boolean
        (owner as AnalyticsToggle).setEnabled(enabled)
    }

    private fun handlePerformanceTracking(value: Any?) {
        val enabled = value as Boolean
        Timber.d("%s", "Change performance tracking status. Enabled? $enabled")
        (owner as PerformanceTracking).monitor.value.setPerformanceCollectionEnabled(enabled)
    }

    override suspend fun emit(value: Any?) {
        when (tag) {
            19 -> handleAnalyticsEnabled(value)
            20 -> handlePerformanceTracking(value)
        }
    }
}
