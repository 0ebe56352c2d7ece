/*
 * Serializable record of first and next permission request dates under a fixed serial name; both
 * dates default to null.
 */
package app.facsimile

import app.time.DateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.core.utils.model.PermissionData")
data class PermissionData(
    val nextRequestDate: DateTime? = null,
    val firstRequestDate: DateTime? = null,
)
