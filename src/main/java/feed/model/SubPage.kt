/*
 * Serializable sub-page entry; its fixed SerialName keeps the encoded form the same even if this
 * class is moved.
 */
package feed.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.features.common.domain.model.SubPage")
data class SubPage(val title: String, val defaultSelected: Boolean, val downloadedItems: Boolean)
