package app.update

import app.playstore.update.RemoteConfigSnapshot
import app.remoteconfig.RemoteConfigProvider

/**
 * Whether remote config asks for an app update: required (immediate) or recommended (flexible).
 * A value the backend did not set reads as null, so the Play update priority decides instead.
 */
class RemoteConfigForcedAppUpdateProvider(val config: RemoteConfigProvider) : RemoteConfigSnapshot {
    override fun isAppUpdateNeeded(): Boolean? = flag("app_update_required")

    override fun isAppUpdateRecommended(): Boolean? = flag("app_update_recommended")

    private fun flag(key: String): Boolean? = config.getStringValue(key)?.trim()?.toBooleanStrictOrNull()
}
