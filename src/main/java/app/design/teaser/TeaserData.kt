package app.design.teaser

/** What one teaser shows: the teaser model of app.teaser2. */
typealias TeaserData = app.teaser2.TeaserDataK
