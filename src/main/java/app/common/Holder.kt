package app.common

/**
 * A value cell that starts empty; LazyProvider(2) hands out a new one. No caller reads it yet, so
 * it holds only the value.
 */
class Holder {
    var value: Any? = null
}

/** The one shared empty holder (LazyProvider(4)). */
object EmptyHolder
