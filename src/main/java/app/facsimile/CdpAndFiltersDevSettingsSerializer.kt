/*
 * Converts CdpAndFiltersDevSettings to and from a seven-element composite: one nullable string
 * override, five booleans and an entitlement list whose serializer is
 * CdpAndFiltersDevSettings.serializers[6]. deserialize starts the booleans at false and the list
 * at null, fills them from indexes until -1, then substitutes an empty list for null. serialize
 * writes each field only when it differs from that default or D(descriptor) is true. The defaults
 * on both sides must stay equal, or a skipped field would read back with a different value.
 */
package app.facsimile

object CdpAndFiltersDevSettingsSerializer : Og.C_2<CdpAndFiltersDevSettings> {
  override val descriptor: Mg.g_2 = Og.d0_2("fi.fenravo.ink.core.utils.model.CdpAndFiltersDevSettings", this, 7).apply {
    b("adobeApplicationIdOverride", true)
    b("feedSegmentDebugMode", true)
    b("overrideUserFilters", true)
    b("userFilterOverrideIsSubscriber", true)
    b("userFilterOverrideIsMiniSubscriber", true)
    b("userFilterOverrideIsPremiumSubscriber", true)
    b("userFilterOverrideEntitlements", true)
  }

  /**
   * Only element 0 is wrapped with R5.a_2.x. The booleans use Og.g_2 directly and the list uses
   * serializers[6], matching the non-null types read in deserialize.
   */
  override fun childSerializers(): Array<Kg.b_2<*>?> {
    val serializers = CdpAndFiltersDevSettings.serializers
    val stringSerializer = Og.q0_2
    val booleanSerializer = Og.g_2
    return arrayOf(
      R5.a_2.x(stringSerializer),
      booleanSerializer,
      booleanSerializer,
      booleanSerializer,
      booleanSerializer,
      booleanSerializer,
      serializers[6],
    )
  }

  override fun deserialize(decoder: Ng.c_2): CdpAndFiltersDevSettings {
    val composite = decoder.c(descriptor)
    val serializers = CdpAndFiltersDevSettings.serializers
    var adobeApplicationIdOverride: String? = null
    var feedSegmentDebugMode = false
    var overrideUserFilters = false
    var isSubscriber = false
    var isMiniSubscriber = false
    var isPremiumSubscriber = false
    // Stays null when index 6 never appears; the constructor call below swaps that for
    // emptyList().
    var entitlements: List<String>? = null
    var decoding = true
    while (decoding) {
      val index = composite.A(descriptor)
      when (index) {
        -1 -> {
          decoding = false
        }

        0 -> {
          adobeApplicationIdOverride =
            composite.o(descriptor, 0, Og.q0_2, adobeApplicationIdOverride) as String?
        }

        1 -> {
          // Booleans are read with e and no prior value, unlike the o calls used for the nullable
          // field.
          feedSegmentDebugMode = composite.e(descriptor, 1)
        }

        2 -> {
          overrideUserFilters = composite.e(descriptor, 2)
        }

        3 -> {
          isSubscriber = composite.e(descriptor, 3)
        }

        4 -> {
          isMiniSubscriber = composite.e(descriptor, 4)
        }

        5 -> {
          isPremiumSubscriber = composite.e(descriptor, 5)
        }

        6 -> {
          // Uses j here, where the nullable string uses o. The cast to List<String>? relies on
          // serializers[6] producing that type.
          entitlements = composite.j(descriptor, 6, serializers[6], entitlements) as List<String>?
        }

        else -> throw Kg.n(index)
      }
    }
    composite.b(descriptor)

    return CdpAndFiltersDevSettings(
      adobeApplicationIdOverride = adobeApplicationIdOverride,
      feedSegmentDebugMode = feedSegmentDebugMode,
      overrideUserFilters = overrideUserFilters,
      userFilterOverrideIsSubscriber = isSubscriber,
      userFilterOverrideIsMiniSubscriber = isMiniSubscriber,
      userFilterOverrideIsPremiumSubscriber = isPremiumSubscriber,
      userFilterOverrideEntitlements = entitlements ?: emptyList(),
    )

  }

  override fun serialize(encoder: Ng.d_2, value: CdpAndFiltersDevSettings) {
    val composite = encoder.c(descriptor)
    val adobeApplicationIdOverride = value.adobeApplicationIdOverride
    val encodeAdobeApplicationIdOverride = composite.D(descriptor)

    if (encodeAdobeApplicationIdOverride || adobeApplicationIdOverride != null) {
      composite.l(descriptor, 0, Og.q0_2, adobeApplicationIdOverride)
    }

    val feedSegmentDebugMode = value.feedSegmentDebugMode
    val encodeFeedSegmentDebugMode = composite.D(descriptor)

    // A false flag is skipped unless D is true. For example, all five booleans false with D false
    // writes none of indexes 1–5.
    if (encodeFeedSegmentDebugMode || feedSegmentDebugMode) {
      composite.s(descriptor, 1, feedSegmentDebugMode)
    }

    val overrideUserFilters = value.overrideUserFilters
    val encodeOverrideUserFilters = composite.D(descriptor)

    if (encodeOverrideUserFilters || overrideUserFilters) {
      composite.s(descriptor, 2, overrideUserFilters)
    }

    val isSubscriber = value.userFilterOverrideIsSubscriber
    val encodeIsSubscriber = composite.D(descriptor)

    if (encodeIsSubscriber || isSubscriber) {
      composite.s(descriptor, 3, isSubscriber)
    }

    val isMiniSubscriber = value.userFilterOverrideIsMiniSubscriber
    val encodeIsMiniSubscriber = composite.D(descriptor)

    if (encodeIsMiniSubscriber || isMiniSubscriber) {
      composite.s(descriptor, 4, isMiniSubscriber)
    }

    val isPremiumSubscriber = value.userFilterOverrideIsPremiumSubscriber
    val encodeIsPremiumSubscriber = composite.D(descriptor)

    if (encodeIsPremiumSubscriber || isPremiumSubscriber) {
      composite.s(descriptor, 5, isPremiumSubscriber)
    }

    val entitlements = value.userFilterOverrideEntitlements
    val encodeEntitlements = composite.D(descriptor)

    // Compares by list equality, so any empty list counts as the default and is skipped when D is
    // false. A one-element list such as ["a"] is always written.
    if (encodeEntitlements || entitlements != emptyList<String>()) {
      composite.C(descriptor, 6, CdpAndFiltersDevSettings.serializers[6], entitlements)
    }

    // Ends the composite after all seven checks, including when nothing was written.
    composite.b(descriptor)
  }

  override fun typeParametersSerializers(): Array<Kg.b_2<*>> = Og.b0_2.b
}
