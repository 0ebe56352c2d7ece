package app.dispatch4

/** The compiled code's name for a Compose mutable state holder; what it holds varies by caller. */
typealias FloatState = androidx.compose.runtime.MutableState<Any?>

/** The same mutable state under another name, with what it holds given. */
typealias ComposerState<T> = androidx.compose.runtime.MutableState<T>
