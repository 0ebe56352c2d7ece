/*
 * Suspends while the identity manager reads event-relay metadata, which may be null.
 */
package app.session2

import app.identity.IdentityManager

internal class EventRelayMetadataReader(
    private val eventRelayMetadataProvider: IdentityManager,
) {
    public suspend fun read(): String? {
        return eventRelayMetadataProvider.readMetadata()
    }
}
