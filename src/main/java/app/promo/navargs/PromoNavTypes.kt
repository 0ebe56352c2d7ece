package app.promo.navargs

import com.ramcosta.composedestinations.navargs.primitives.DestinationsEnumNavType
import feed.model.InstantAppPromoType
import feed.model.LoginPromoType

/** The login promo screen's "source" argument: what led to the promo, by its name. */
val promoSourceNavType = DestinationsEnumNavType(LoginPromoType::class.java)

/** The instant-app promo screen's "promoType" argument, by its name. */
val promoTypeNavType = DestinationsEnumNavType(InstantAppPromoType::class.java)
