/*
 * Groups optional per-feature flags; each defaults to null, so any subset can be set.
 */
package com.zallavex.spns.client.android

import config.FeatureFlag

internal data class SPNSRemoteConfiguration(
    var location: FeatureFlag? = null,
    var deliveryStatistics: FeatureFlag? = null,
    var inApp: FeatureFlag? = null,
    var encryption: SPNSEncryptionConfigurationItem? = null,
)
