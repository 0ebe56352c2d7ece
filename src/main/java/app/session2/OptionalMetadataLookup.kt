/*
 * Supplies event-relay metadata on demand, only while the shared personalization flag is set;
 * otherwise it returns null.
 */
package app.session2

import app.identity.IdentityManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

internal class OptionalMetadataLookup(
    private val personalizationEnabled: Ref.BooleanRef,
    private val eventRelayMetadataProvider: IdentityManager,
    private val mode: Int,
) : Function0<String?> {
    override operator fun invoke(): String? {
        if (personalizationEnabled.element) {
            // Mode 0 reads the metadata; any other mode, for example 1, loads it.
            return when (mode) {
                // runBlocking blocks the calling thread until the suspend call finishes.
                0 -> runBlocking {
                    EventRelayMetadataReader(eventRelayMetadataProvider).read()
                }
                else -> runBlocking {
                    EventRelayMetadataLoader(eventRelayMetadataProvider).load()
                }
            }
        }
        return null
    }
}
