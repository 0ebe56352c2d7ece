package feed.model

import kotlinx.serialization.Serializable

/**
 * Serializable, so renaming a property changes the expected JSON key; nodeUrl may be absent.
 */
@Serializable(with = WidgetSectionSerializer::class)
data class WidgetSection(val id: Long, val label: String, val url: String, val nodeUrl: String?) {
    /** The news widget's names: the section's url and its numeric (legacy) id. */
    val sectionUrl: String get() = url
    val legacyId: Long get() = id
}
