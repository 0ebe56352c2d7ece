package app.login.promo

import app.feed.model.PromoSource
import app.collections.ItemList

/**
 * Both progress flags start false and are set back only by the failure handler.
 */
data class LoginPromoUiState(
    val promoSource: PromoSource,
    val userMessages: ItemList = emptyList(),
    val isAuthenticating: Boolean = false,
    val isRegistering: Boolean = false,
)
