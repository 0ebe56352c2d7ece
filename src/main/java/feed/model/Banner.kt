package feed.model

/** A banner of the feed: an embedded page, left out of the feed when banners are switched off. */
typealias Banner = IFrame
