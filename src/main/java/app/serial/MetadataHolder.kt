package app.serial

/**
 * Class to help handle metadata that can have any key-value pairs.
 */
data class MetadataHolder(
    val content: Map<String, Any?>,
) {
    /**
     * This returns null when the key is missing or the stored value is not exactly a Long. An Int
     * is not widened.
     */
    fun getLong(key: String) =
        content[key] as? Long

    fun getString(key: String) =
        content[key] as? String
}
