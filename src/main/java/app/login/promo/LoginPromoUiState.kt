/*
 * Holds the promo's source, its pending user messages and the two in-progress flags.
 */
package app.login.promo

import feed.model.LoginPromoType as PromoSource
import ads.compose.TextResource
import app.collections.ItemList

data class LoginPromoUiState(
    val promoSource: PromoSource,
    val userMessages: ItemList<TextResource> = ItemList(),
    val isAuthenticating: Boolean = false,
    val isRegistering: Boolean = false,
)
