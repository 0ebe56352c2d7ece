package app.facsimile

/**
 * Ads settings used for debugging.
 */
@Kg.i_2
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
        val serializers = arrayOf<Kg.b_2<*>?>(
          null,
          null,
          Og.T_2(Og.J_2, Og.J_2, 1),
          Og.T_2(Og.J_2, Og.J_2, 1),
          null,
          Og.E_2(Og.q0_2, Og.q0_2, 1),
          null,
        )
    }
}
