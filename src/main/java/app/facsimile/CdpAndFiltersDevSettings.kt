/*
 * Serializable developer overrides for an Adobe application id, feed segment debugging and user
 * subscription filters; every field has a default, so absent keys still decode.
 */
package app.facsimile

import kotlinx.serialization.Serializable

@Serializable
data class CdpAndFiltersDevSettings(
    val adobeApplicationIdOverride: String? = null,
    val feedSegmentDebugMode: Boolean = false,
    val overrideUserFilters: Boolean = false,
    val userFilterOverrideIsSubscriber: Boolean = false,
    val userFilterOverrideIsMiniSubscriber: Boolean = false,
    val userFilterOverrideIsPremiumSubscriber: Boolean = false,
    val userFilterOverrideEntitlements: List<String> = emptyList()
)
