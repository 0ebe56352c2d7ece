/*
 * Ads settings carrying an optional app id read from the JSON key "richie_app_id".
 */
package fi.selbenix.common.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdsConfig(
    @SerialName("richie_app_id")
    override val richieAppId: String?
) : SdkConfig
