/*
 * Key and value strings, both defaulting to empty, encoded by EntitlementSerializer.
 */
package app.model.subscription

import kotlinx.serialization.Serializable

@Serializable(with = EntitlementSerializer::class)
data class Entitlement(
    val key: String = "",
    val value: String = ""
) {
    companion object
}
