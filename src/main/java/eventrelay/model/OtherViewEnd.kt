/*
 * Serializable bundle of core, view and view-end data with an optional location.
 */
package eventrelay.model

import kotlinx.serialization.Serializable

@Serializable
data class OtherViewEnd(
    val core: Core,
    val view: View,
    val viewEnd: ViewEnd,
    val location: Location?
)
