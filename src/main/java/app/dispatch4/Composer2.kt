package app.dispatch4

/** The compiled code's name for Compose's composer. */
typealias Composer2 = androidx.compose.runtime.Composer

/** The same composer under its own name, for the compiled code that names it in this package. */
typealias Composer = androidx.compose.runtime.Composer
