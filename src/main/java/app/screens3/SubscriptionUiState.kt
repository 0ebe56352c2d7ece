/*
 * Immutable snapshot of what the subscription screen renders; the view model replaces it whole
 * through copy instead of changing fields.
 */
package app.screens3

import ads.compose.TextResource
import kotlinx.collections.immutable.ImmutableList

data class SubscriptionUiState(
    val titleText: TextResource,
    val productUuid: String,
    val subscriptionUrl: String,
    val funnelUrl: String,
    val isLoading: Boolean,
    val alternativePaymentOnly: Boolean,
    val userMessages: ImmutableList<TextResource>
)
