/*
 * Holds paging links; each URL stays null when the payload omits it.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class Paging(
    val fullPageUrl: String? = null,
    val nextPageUrl: String? = null,
) {}
