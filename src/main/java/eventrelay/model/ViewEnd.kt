package eventrelay.model

import kotlinx.serialization.Serializable

/** How long the view was shown, in milliseconds. */
@Serializable(with = ViewEndSerializer::class)
data class ViewEnd(val viewDuration: Long)
