package codec

/**
 * The decoder of values that the app keeps hidden in its resources. This build decodes none:
 * [decrypt] always fails, and its callers take their fallback.
 */
object StringCipher {
    val key: ByteArray = ByteArray(0)

    fun decrypt(key: ByteArray, value: String): ByteArray =
        throw UnsupportedOperationException("hidden values are not decoded")
}
