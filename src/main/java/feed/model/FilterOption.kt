/*
 * Label and value pair whose serialized form is produced by FilterOptionSerializer.
 */
package feed.model

import kotlinx.serialization.Serializable

@Serializable(with = FilterOptionSerializer::class)
data class FilterOption(val label: String, val value: String)
