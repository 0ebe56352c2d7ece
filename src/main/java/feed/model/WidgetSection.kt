package feed.model

import kotlinx.serialization.Serializable

/**
 * Serializable, so renaming a property changes the expected JSON key; nodeUrl may be absent.
 */
@Serializable(with = WidgetSectionSerializer::class)
data class WidgetSection(val id: Long, val label: String, val url: String, val nodeUrl: String?) {
}
