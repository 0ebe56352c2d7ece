package app.dispatch4

/** The compiled code's name for Compose's composer. */
typealias Composer2 = androidx.compose.runtime.Composer
