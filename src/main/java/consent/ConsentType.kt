package consent

/**
 * A consent category of the consent dialog; [code] is the key that the category map and the
 * cache key use.
 */
enum class ConsentType(val code: String) {
    SPPD_PRODUCT_DEVELOPMENT("sppd"),
    SPCX_CUSTOMER_EXPERIENCE("spcx"),
    SPAM_AUDIENCE_MEASUREMENT("spam"),
    SPAD_ADVERTISING("spad"),
    SPMA_MARKETING("spma"),
    PURPOSE1_DEVICE_INFORMATION("purpose1");

    val key: String get() = code
}

typealias ConsentCategory = ConsentType

typealias ConsentPurpose = ConsentType
