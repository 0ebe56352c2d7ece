package app.dispatch4

/** The compiled code's name for Compose's composer. */
typealias Composer2 = androidx.compose.runtime.Composer

/** The same composer under the other names the compiled code gives it. */
typealias Composer = androidx.compose.runtime.Composer
typealias Dispatch4Def = androidx.compose.runtime.Composer

/** The composer's companion, which holds Composer.Empty. */
typealias ComposerMarkers = androidx.compose.runtime.Composer.Companion

/** The same composer helpers under another name. */
typealias RecomposeFlags = ComposerUtils
