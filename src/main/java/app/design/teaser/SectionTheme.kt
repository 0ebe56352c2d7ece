package app.design.teaser

/** The teasers draw with the section theme their feed arrives with. */
typealias SectionTheme = feed.model.SectionTheme
