package app.facsimile

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Ads settings used for debugging.
 */
@kotlinx.serialization.Serializable
data class AdsSettings(
    val appTestMode: String? = null,
    val forcedCreativeId: String? = null,
    val forcedAdSize: Pair<Int, Int>? = null,
    val forcedVideoAdSize: Pair<Int, Int>? = null,
    val forcedPlacementId: String? = null,
    val extraKeywords: Map<String, String>? = null,
    val showBannerStatus: Boolean? = null,
) {
    /**
     * Indices follow the descriptor order. Only the Pair fields (2, 3) and the Map field (5) have
     * entries here, and the rest are null.
     */
    companion object {
        val serializers = arrayOf<KSerializer<*>?>(
          null,
          null,
          PairSerializer(Int.serializer(), Int.serializer()),
          PairSerializer(Int.serializer(), Int.serializer()),
          null,
          MapSerializer(String.serializer(), String.serializer()),
          null,
        )
    }
}
