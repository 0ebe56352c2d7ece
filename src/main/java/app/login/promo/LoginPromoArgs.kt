package app.login.promo

import feed.model.LoginPromoType

/** The login promo screen's navigation argument: what led to the promo (route argument "source"). */
data class LoginPromoArgs(val promoSource: LoginPromoType)
