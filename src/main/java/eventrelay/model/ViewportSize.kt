package eventrelay.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Width bucket of the device's screen, from XS (narrowest) to XL. */
@Serializable
@SerialName("fi.fenravo.ink.libs.eventrelay.model.ViewportSize")
enum class ViewportSize { XS, S, M, L, XL }
