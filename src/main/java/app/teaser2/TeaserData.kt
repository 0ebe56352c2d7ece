package app.teaser2

/** The teaser model under the name its renderers use. */
typealias TeaserData = TeaserDataK
