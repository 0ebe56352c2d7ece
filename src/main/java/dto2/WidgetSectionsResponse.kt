package dto2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name does not change if this class is renamed or moved.
 */
@Serializable
@SerialName("fi.fenravo.ink.features.common.data.remote.dto.WidgetSectionsResponse")
data class WidgetSectionsResponse(val sections: List<WidgetSectionDto>)
