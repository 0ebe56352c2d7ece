/*
 * Keeps the shared personalization flag in step with a boolean preference for as long as the
 * caller's coroutine runs.
 */
package app.session2

import app.prefs.BooleanPreference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import app.playstore.update.FlowErrorHandler

public class PersonalizationFetcher(
    private val preference: BooleanPreference,
    private val personalizationEnabled: Ref.BooleanRef,
) {
    public suspend fun fetch() {
        // collectLatest cancels a still-running collect when a newer value arrives, and fetch does
        // not return while the preference flow stays open.
        preference.observe<Boolean>()
            // The handler is compiled Java (a suspend lambda's class): it logs and returns at once.
            .catch { error -> suspendCoroutineUninterceptedOrReturn<Unit> { FlowErrorHandler(3, null, 10).invoke(this, error, it) } }
            .collectLatest(PersonalizationFlagCollector(personalizationEnabled)::collect)
    }
}
