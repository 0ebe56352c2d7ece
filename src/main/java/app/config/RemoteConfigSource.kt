package app.config

import app.remoteconfig.RemoteConfigProvider

class RemoteConfigSource(
    private val remoteConfigProvider: RemoteConfigProvider,
) {

    // A flag without a remote key is unavailable; a missing or unreadable remote value counts as not set.
    operator fun get(field: String?): RemoteFlagState =
        if (!field.isNullOrBlank()) {
            // runCatching also catches exceptions thrown by findValue itself, not only by
            // asBoolean.
            when (runCatching { remoteConfigProvider.findValue(field)?.asBoolean() }.getOrNull()) {
                true -> RemoteFlagState.Enabled
                false -> RemoteFlagState.Disabled
                null -> RemoteFlagState.NotSet
            }
        } else {
            // Null, empty and whitespace-only keys all end up here.
            RemoteFlagState.Unavailable
        }

}
