package app.dispatch4

/** Compose's composer, for the code that imports it from this package. */
typealias Composer = androidx.compose.runtime.Composer
