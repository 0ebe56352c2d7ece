/*
 * Serializable player event that carries one theme preset name as a string.
 */
package app.events

import kotlinx.serialization.Serializable

@Serializable
internal data class ConfigurePlayerTheme(val preset: String) : PlayerEvent
