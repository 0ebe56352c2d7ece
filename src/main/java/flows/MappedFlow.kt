package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [upstream] with each value mapped; [kind] selects the mapping, one class for several callers'
 * map steps. Kind 6 is the singleton graph's user-profile flow (AppComponent2.provideUserProfileFlow):
 * whether a user is signed in, as the trackers count it (a profile present). Kind 2 is a consent
 * flow's (consent.ConsentFlowMapper): whether the consent is given (a state of
 * consent.ConsentManager.consentStates as it is, another value when present).
 */
class MappedFlow(private val upstream: Flow<*>, private val kind: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect { collector.emit(map(it)) }
    }

    private fun map(value: Any?): Any? = when (kind) {
        2 -> value as? Boolean ?: (value != null)
        6 -> value != null
        else -> throw IllegalArgumentException("MappedFlow: no mapping for kind $kind")
    }
}
