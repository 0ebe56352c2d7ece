package app.dispatch4

/** The compiled code's name for a Compose mutable state holder; what it holds varies by caller. */
typealias FloatState = androidx.compose.runtime.MutableState<Any?>

/** The same mutable state under another name, with what it holds given. */
typealias ComposerState<T> = androidx.compose.runtime.MutableState<T>

/** A read-only Compose state under the compiled code's name; Java callers use State itself. */
typealias BatchFlow = androidx.compose.runtime.State<Any?>

/** What an onDispose block returns, under the compiled code's name; Java callers implement DisposableEffectResult. */
typealias DisposableHandle = androidx.compose.runtime.DisposableEffectResult
