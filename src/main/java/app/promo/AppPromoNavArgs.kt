package app.promo

/** The app promo screen's argument: the promo page shown when the promoted app can't be opened. */
data class AppPromoNavArgs(val url: String)
