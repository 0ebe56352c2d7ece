package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How a menu entry shows, by the name in its "type" key.
 */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.MenuConfigType")
enum class MenuConfigType {
    @SerialName("accordionGroup") AccordionGroup,
    @SerialName("parentLink") ParentLink,
    @SerialName("primaryLink") PrimaryLink,
    @SerialName("link") Link,
    @SerialName("quickLink") QuickLink,
    @SerialName("nodeLink") NodeLink,
}
