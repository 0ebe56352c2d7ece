package app.design.teaser

/** The section a teaser's bottom row names, with the theme its label is coloured by. */
data class TeaserSection(val name: String, val theme: SectionTheme)
