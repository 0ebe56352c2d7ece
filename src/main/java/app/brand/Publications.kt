package app.brand

import app.config.BuildChannel

/* The regional and city papers' brand classes, which the brand-styled components tell apart by type (see Brands.kt). */

abstract class RegionalNewspaper(label: String, code: String) : BuildChannel(label, code)

abstract class CityPublication(label: String, code: String) : BuildChannel(label, code)
