/*
 * Bundles the targeting keywords and optional overrides of an ad request into one value, and as a
 * data class it takes its equality and copy from these fields.
 */
package app.banner

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

/**
 * Nullable fields may be null, and the immutable collection types keep lists and maps read-only
 * for anyone holding this value.
 */
data class AdKeywords(
    val cdpSegments: ImmutableList<String>,
    val appVersion: String,
    val appType: String,
    val appTestMode: String?,
    val extraKeywords: ImmutableMap<String, String>,
    val loadEagerly: Boolean,
    val forcedPlacementId: String?,
    val forcedAdSize: Pair<Int, Int>?,
    val forcedVideoAdSize: Pair<Int, Int>?,
    val forcedCreativeId: String?,
    val locationKeywords: ImmutableMap<String, ImmutableList<String>>,
    val legacyAdSubscriptionInfo: String?,
    val xandrKeywords: ImmutableMap<String, Any>,
    val showDebugBannerStatus: Boolean,
)
