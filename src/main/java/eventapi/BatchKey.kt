/*
 * Key under which impression envelopes with equal viewport size, visit and user are merged.
 */
package eventapi

import eventrelay.model.User
import eventrelay.model.ViewportSize

internal data class BatchKey(
    val viewportSize: ViewportSize,
    val visitId: String,
    val user: User,
)
