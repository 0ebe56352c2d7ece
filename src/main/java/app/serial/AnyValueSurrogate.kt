/*
 * Serializable pair of a type name and a contextually serialized value, whose descriptor
 * AnyValueSerializer reuses as its own.
 */
package app.serial

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.core.data.AnyValueSurrogate")
internal data class AnyValueSurrogate(
    val type: String,
    @Contextual val value: Any?,
)
