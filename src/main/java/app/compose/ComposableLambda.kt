package app.compose

/** The compiled code's name for the restartable lambda that Compose's compiler wraps content in. */
typealias ComposableLambda = androidx.compose.runtime.internal.ComposableLambda
