/*
 * Holds one section's loaded items and theme, or an error key.
 */
package configuration.ui

import kotlinx.collections.immutable.ImmutableList
import feed.model.SectionTheme

data class WidgetData(
    val items: ImmutableList<Any?>? = null,
    val sectionTheme: SectionTheme? = null,
    val error: String? = null
)
