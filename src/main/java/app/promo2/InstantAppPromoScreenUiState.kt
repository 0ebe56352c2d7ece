/*
 * Instant app promo screen UI state, holding only the promo type.
 */
package app.promo2

import feed.model.PromoType

internal data class InstantAppPromoScreenUiState(val promoType: PromoType)
