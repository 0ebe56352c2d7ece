package app.config

private const val ALL_VARIANTS = 0b1111111111

/**
 * The app's runtime feature flags. A flag is read from remote config under [remoteConfigKey]
 * (none: the remote state is unavailable), is allowed only in the build variants whose bit is set
 * in [variantMask], and is on by default when the remote value is not set and [defaultEnabled].
 */
enum class FeatureFlag(
    val remoteConfigKey: String?,
    val defaultEnabled: Boolean,
    val variantMask: Int = ALL_VARIANTS,
) {
    Ads("ads_enabled", true),
    ADS("ads_enabled", true),
    BANNERS("banners_enabled", true),
    VIDEO_AD_SCALING("video_ad_scaling_enabled", false),
    COVER_AD("cover_ad_enabled", true),
    COVER_ADS("cover_ads_enabled", true),
    ArticleAds("article_ads_enabled", true),
    HomepageAds("homepage_ads_enabled", true),
    Interstitial("interstitial_enabled", false),
    ArticleSwiping("article_swiping_enabled", true),
    InlineAudio("inline_audio_enabled", true),
    MediaControllerAudio("media_controller_audio_enabled", false),
    NativeAudioPlayer("native_audio_player_enabled", false),
    PAPERS_FEED("papers_feed_enabled", true),
    COMPONENT_FLAG("component_flag_enabled", false),
    PUSH_PROMPT("push_prompt_enabled", true),
    NOTIFICATION_PROMPT("notification_prompt_enabled", true),
    Notifications("notifications_enabled", true),
    ANALYTICS("analytics_enabled", true),
    AUDIENCE_SCREEN_TRACKING_ENABLED("audience_screen_tracking_enabled", true),
    CDP("cdp_consent_required", true),
    LocationTags("location_tags_enabled", false),
    Personalized("personalized_enabled", true),
    PersonalizedContent("personalized_content_enabled", false),
    AlternativePayments("alternative_payments_enabled", false),

    // Developer flags: no remote key and no variant, so only a local override turns them on.
    Developer(null, false, 0),
    DevSupport(null, false, 0),
    DebugSunrise(null, false, 0),
}
