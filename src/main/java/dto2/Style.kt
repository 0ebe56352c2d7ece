/*
 * Holds theme names and two flags, both false unless supplied.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable
data class Style(
        val theme: String,
        val sectionTheme: String,
        val negative: Boolean = false,
        val isHighlight: Boolean = false
)
