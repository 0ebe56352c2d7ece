package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The lane item a feed response's unknown item type stands for; it holds nothing. */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.UnknownBaseLaneItem")
object UnknownBaseLaneItem : FeedItem
