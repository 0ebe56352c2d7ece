package app.config

import kotlinx.coroutines.flow.Flow

internal class FeatureFlags(
    private val variant: AppVariant,
    private val remoteRuntimeFlagConfig: RemoteConfigSource,
    private val remoteConfigUpdates: Flow<*>,
    private val flagOverrides: Map<RuntimeFlag, Boolean>,
) {

    /**
     * A local override wins over both the remote state and the variant check.
     */
    fun isEnabled(flag: RuntimeFlag): Boolean = flagOverrides[flag] ?: when (remoteRuntimeFlagConfig[flag.remoteConfigKey]) {
        RemoteFlagState.Enabled -> flag.isAllowedInVariant()
        RemoteFlagState.Disabled -> false
        // NotSet needs both the variant check and defaultEnabled; Enabled and Unavailable need
        // only the variant check.
        RemoteFlagState.NotSet -> flag.isAllowedInVariant() && flag.defaultEnabled
        RemoteFlagState.Unavailable -> flag.isAllowedInVariant()
    }

    /**
     * The infix and binds tighter than !=, so this tests whether variantMask has the 0b1000000000
     * bit set.
     */
    private fun RuntimeFlag.isAllowedInVariant() = when (variant.channel) {
        is CustomBuildChannel -> 0b1000000000 and variantMask != 0
    }
}
