/*
 * Suspends while the identity manager loads event-relay metadata, which may be null.
 */
package app.session2

import app.identity.IdentityManager

internal class EventRelayMetadataLoader(
    private val eventRelayMetadataProvider: IdentityManager,
) {
    public suspend fun load(): String? {
        return eventRelayMetadataProvider.loadMetadata()
    }
}
