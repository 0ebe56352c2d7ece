package app.flow

/** The compiled code's name for the state a produceState block writes: Compose's ProduceStateScope. */
typealias StateHolder<T> = androidx.compose.runtime.ProduceStateScope<T>
