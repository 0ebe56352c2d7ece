/*
 * Converts AdsSettings to and from a seven-element composite whose element names are listed in the
 * descriptor, with positions matching AdsSettings.serializers. deserialize reads indexes until it
 * sees -1, filling one local per field, then closes the composite and builds the data class.
 * serialize opens a composite, writes each field in index order 0–6 and closes it. Every child
 * serializer is wrapped by R5.a_2.x, and any field whose index is never read comes back null.
 */
package app.facsimile

object AdsSettingsSerializer : Og.C_2<AdsSettings> {
    override val descriptor: Mg.g_2 = Og.d0_2("fi.fenravo.ink.core.utils.model.AdsSettings", this, 7).apply {
        b("appTestMode", true)
        b("forcedCreativeId", true)
        b("forcedAdSize", true)
        b("forcedVideoAdSize", true)
        b("forcedPlacementId", true)
        b("extraKeywords", true)
        b("showBannerStatus", true)
    }

    /**
     * Returns one serializer per element in index order, each passed through R5.a_2.x. The Pair
     * and Map entries are taken from AdsSettings.serializers rather than built again.
     */
    override fun childSerializers(): Array<Kg.b_2<*>?> {
        val stringSerializer = Og.q0_2
        val serializers = AdsSettings.serializers
        return arrayOf(
            /*appTestMode*/
            R5.a_2.x(stringSerializer),
            /*forcedCreativeId*/
            R5.a_2.x(stringSerializer),
            /*forcedAdSize*/
            R5.a_2.x(serializers[2]),
            /*forcedVideoAdSize*/
            R5.a_2.x(serializers[3]),
            /*forcedPlacementId*/
            R5.a_2.x(stringSerializer),
            /*extraKeywords*/
            R5.a_2.x(serializers[5]),
            /*showBannerStatus*/
            R5.a_2.x(Og.g_2),
        )
    }

    /**
     * Every field starts at null, so a field whose index never appears before -1 stays null in the
     * result. A repeated index is read again with the current value passed as the last argument.
     */
    override fun deserialize(decoder: Ng.c_2): AdsSettings {
        val composite = decoder.c(descriptor)
        val serializers = AdsSettings.serializers
        var appTestMode: String? = null
        var forcedCreativeId: String? = null
        var forcedAdSize: Pair<Int, Int>? = null
        var forcedVideoAdSize: Pair<Int, Int>? = null
        var forcedPlacementId: String? = null
        var extraKeywords: Map<String, String>? = null
        var showBannerStatus: Boolean? = null
        var decoding = true
        while (decoding) {
            val index = composite.A(descriptor)
            // Indexes 0–6 map to the fields in descriptor order, -1 ends the loop, and any other
            // value throws Kg.n with that index.
            when (index) {
                -1 -> {
                    decoding = false
                }

                0 -> {
                    appTestMode =
                        composite.o(descriptor, 0, Og.q0_2, appTestMode) as String?
                }

                1 -> {
                    forcedCreativeId = composite.o(descriptor, 1, Og.q0_2, forcedCreativeId) as String?
                }

                2 -> {
                    // Uses the Int-pair serializer at AdsSettings.serializers[2]; index 3 below
                    // uses the identical one in slot 3.
                    forcedAdSize = composite.o(descriptor, 2, serializers[2], forcedAdSize) as Pair<Int, Int>?
                }

                3 -> {
                    forcedVideoAdSize = composite.o(descriptor, 3, serializers[3], forcedVideoAdSize) as Pair<Int, Int>?
                }

                4 -> {
                    forcedPlacementId = composite.o(descriptor, 4, Og.q0_2, forcedPlacementId) as String?
                }

                5 -> {
                    extraKeywords =
                        composite.o(descriptor, 5, serializers[5], extraKeywords) as Map<String, String>?
                }

                6 -> {
                    showBannerStatus = composite.o(descriptor, 6, Og.g_2, showBannerStatus) as Boolean?
                }

                else -> throw Kg.n(index)
            }
        }
        composite.b(descriptor)
        return AdsSettings(
            appTestMode = appTestMode,
            forcedCreativeId = forcedCreativeId,
            forcedAdSize = forcedAdSize,
            forcedVideoAdSize = forcedVideoAdSize,
            forcedPlacementId = forcedPlacementId,
            extraKeywords = extraKeywords,
            showBannerStatus = showBannerStatus,
        )
    }

    /**
     * Writes fields in index order and skips a null one unless composite.D(descriptor) returns
     * true. For example, AdsSettings() with every field null writes no element when D is false.
     */
    override fun serialize(encoder: Ng.d_2, value: AdsSettings) {
        val composite = encoder.c(descriptor)
        val serializers = AdsSettings.serializers
        val appTestMode = value.appTestMode
        val encodeAppTestMode = composite.D(descriptor)

        if (encodeAppTestMode || appTestMode != null) {
            composite.l(descriptor, 0, Og.q0_2, appTestMode)
        }

        val forcedCreativeId = value.forcedCreativeId
        val encodeForcedCreativeId = composite.D(descriptor)

        if (encodeForcedCreativeId || forcedCreativeId != null) {
            composite.l(descriptor, 1, Og.q0_2, forcedCreativeId)
        }

        val forcedAdSize = value.forcedAdSize
        val encodeForcedAdSize = composite.D(descriptor)

        if (encodeForcedAdSize || forcedAdSize != null) {
            // Passes value.forcedAdSize rather than the local copy; both read the same val of the
            // data class, so the written value is the same.
            composite.l(descriptor, 2, serializers[2], value.forcedAdSize)
        }

        val forcedVideoAdSize = value.forcedVideoAdSize
        val encodeForcedVideoAdSize = composite.D(descriptor)

        if (encodeForcedVideoAdSize || forcedVideoAdSize != null) {
            composite.l(descriptor, 3, serializers[3], forcedVideoAdSize)
        }

        val forcedPlacementId = value.forcedPlacementId
        val encodeForcedPlacementId = composite.D(descriptor)

        if (encodeForcedPlacementId || forcedPlacementId != null) {
            composite.l(descriptor, 4, Og.q0_2, forcedPlacementId)
        }

        val extraKeywords = value.extraKeywords
        val encodeExtraKeywords = composite.D(descriptor)

        if (encodeExtraKeywords || extraKeywords != null) {
            composite.l(descriptor, 5, serializers[5], value.extraKeywords)
        }

        val showBannerStatus = value.showBannerStatus
        val encodeShowBannerStatus = composite.D(descriptor)

        if (encodeShowBannerStatus || showBannerStatus != null) {
            composite.l(descriptor, 6, Og.g_2, showBannerStatus)
        }

        composite.b(descriptor)
    }

    /**
     * AdsSettings has no type parameters; the shared Og.b0_2.b is returned.
     */
    override fun typeParametersSerializers(): Array<Kg.b_2<*>> = Og.b0_2.b
}
