package listutils

/** This list with [item] added at its end; a null item leaves the list as it is. */
fun <T> List<T>.append(item: T?): List<T> = if (item == null) this else this + item
