package app.banner

import Ce.k_2
import kg.d_2
import kg.h_2

/**
 * Keyword set for ad targeting; the forced fields override normal placement, size or creative
 * selection when non-null.
 */
data class AdKeywords(
    val cdpSegments: d_2,
    val appVersion: String,
    val appType: String,
    val appTestMode: String?,
    val extraKeywords: h_2,
    val loadEagerly: Boolean,
    val forcedPlacementId: String?,
    val forcedAdSize: k_2?,
    val forcedVideoAdSize: k_2?,
    val forcedCreativeId: String?,
    val locationKeywords: h_2,
    val legacyAdSubscriptionInfo: String?,
    val xandrKeywords: h_2,
    val showDebugBannerStatus: Boolean,
)
