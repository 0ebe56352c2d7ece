package app.design.teaser

/** One image picked for a width: the teaser's [Image] (width, height, url). */
typealias ImageInfo = Image
