/*
 * A feature flag carrying an optional public key for encryption settings.
 */
package com.zallavex.spns.client.android

import config.FeatureFlag

internal data class SPNSEncryptionConfigurationItem(
    override var enabled: Boolean,
    var publicKey: String?,
) : FeatureFlag(enabled)
