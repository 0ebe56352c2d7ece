package app.preferences

import app.remoteconfig.RemoteConfigProvider

/**
 * The remotely configured OS version requirements (end of support) that the main activity checks
 * each time remote config is fetched. Values are null until remote config has a value for the key.
 */
class PreferencesStore(private val provider: RemoteConfigProvider) {
    val remoteConfig: PreferencesStore get() = this

    fun getLong(key: String): Long? = provider.getLongValue(key)

    fun getString(key: String): String? = provider.getStringValue(key)
}
