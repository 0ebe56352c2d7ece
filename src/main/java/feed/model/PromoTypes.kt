package feed.model

/**
 * Where the instant-app promo was opened from; its name is the promo screen's route argument.
 */
enum class InstantAppPromoType {
    SavedAssets,
}

/** The instant-app promo screen's argument, under the name its screen state uses. */
typealias PromoType = InstantAppPromoType

/**
 * What led to the login promo; its name is the login promo screen's route argument.
 */
enum class LoginPromoType {
    Login,
    Register,
    AudioMiniPlayer,
    VideoMiniPlayer,
    SavedAssets,
}
