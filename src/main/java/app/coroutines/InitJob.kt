/*
 * Collects a snapshot-state value read through ValueGetter into a chain of wrapping collectors,
 * suspending while that collection runs.
 */
package app.coroutines

import C0.k0_2
import E.E_2
import X0.b_2
import androidx.compose.runtime.snapshotFlow
import app.bridge2.TaggedHolder
import app.flow.ForwardingCollector
import app.feed.ValueGetter
import kotlinx.coroutines.CoroutineScope

class InitJob(
    private val app: E_2,
    private val store: k0_2,
    private val config: b_2,
) {
    /**
     * The scope argument is unused; store goes to both TaggedHolder layers, config only to the
     * inner one.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Each snapshot passes through the outermost collector first, the innermost one handles it last.
        snapshotFlow(ValueGetter(app, 1))
            .collect(
                TaggedHolder(
                    ForwardingCollector(ForwardingCollector(TaggedHolder(store, 16, config), 2), 3),
                    17,
                    store,
                )
            )
    }
}
