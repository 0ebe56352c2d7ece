package app.dispatch4

/** The compiled code's name for a Compose mutable state holder; what it holds varies by caller. */
typealias FloatState = androidx.compose.runtime.MutableState<Any?>
