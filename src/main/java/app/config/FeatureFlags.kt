/*
 * Decides whether a feature flag is on. A local override wins; otherwise the remote config state
 * is combined with whether the flag's variantMask allows the current channel. flow re-evaluates
 * after each remote update and emits only changes.
 */
package app.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class FeatureFlags(
    private val variant: AppVariant,
    private val remoteFeatureFlagConfig: RemoteConfigSource,
    private val remoteConfigUpdates: Flow<*>,
    private val flagOverrides: Map<FeatureFlag, Boolean>,
) {

    /**
     * Example: with no override, NotSet gives true only when the flag is allowed and
     * defaultEnabled, and Disabled gives false whatever the variant.
     */
    fun isEnabled(flag: FeatureFlag): Boolean = flagOverrides[flag] ?: when (remoteFeatureFlagConfig[flag.remoteConfigKey]) {
        RemoteFlagState.Enabled -> flag.isAllowedInVariant()
        RemoteFlagState.Disabled -> false
        RemoteFlagState.NotSet -> flag.isAllowedInVariant() && flag.defaultEnabled
        RemoteFlagState.Unavailable -> flag.isAllowedInVariant()
    }

    operator fun get(flag: FeatureFlag): Boolean = isEnabled(flag)

    /** The flag's value now and again after each remote config update. */
    fun flow(flag: FeatureFlag): Flow<Boolean> = remoteConfigUpdates
        .map { isEnabled(flag) }
        .onStart { emit(isEnabled(flag)) }
        .distinctUntilChanged()

    fun flowOf(flag: FeatureFlag): Flow<Boolean> = flow(flag)

    /**
     * Tests one bit of variantMask. Any channel other than CustomBuildChannel allows no flag, so
     * there only an override can enable one.
     */
    private fun FeatureFlag.isAllowedInVariant() = when (variant.channel) {
        is CustomBuildChannel -> 0b1000000000 and variantMask != 0
        else -> false
    }
}
