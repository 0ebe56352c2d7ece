package app.design.teaser

/** The icon a teaser's additional logo shows: the paywall or the comments icon. */
enum class TeaserLabelType {
    PaywallIcon,
    CommentsIcon,
}
