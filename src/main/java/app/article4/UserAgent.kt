/*
 * Renders as productName/version; the version falls back to its default when omitted.
 */
package app.article4

data class UserAgent(
    val productName: String,
    val version: String = "7.32.0"
) {

    override fun toString(): String {
        return "$productName/$version"
    }
}
