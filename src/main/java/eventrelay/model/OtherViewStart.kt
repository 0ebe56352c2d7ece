/*
 * Serializable event pairing a Core with a View and optional Location.
 */
package eventrelay.model

import kotlinx.serialization.Serializable

@Serializable
data class OtherViewStart(
    val core: Core,
    val view: View,
    val location: Location?,
) {
    companion object
}
