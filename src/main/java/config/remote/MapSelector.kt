/*
 * Returns the remote mapping held in preferences when its state is non-null, and the default
 * configuration otherwise.
 */
package config.remote

import config.store.PreferencesManager
import config.store.UiRuntimeConfig

class MapSelector(
    private val defaultMap: UiRuntimeConfig,
    private val remoteMap: PreferencesManager
) {
    fun resolve(): UiRuntimeConfig {
        return remoteMap.cdpMapping.state.value ?: defaultMap
    }
}
