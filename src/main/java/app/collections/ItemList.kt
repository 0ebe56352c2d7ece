/*
 * Delegates every List method to the wrapped items, and equality and hashing to them as well.
 */
package app.collections

import androidx.compose.runtime.Immutable

/** A read-only list that Compose treats as stable. */
@Immutable
class ItemList<out T>(private val items: List<T> = emptyList()) : List<T> by items {
    /**
     * Equal to any List with the same elements in order, including a plain list.
     */
    override fun equals(other: Any?): Boolean = other is List<*> && items == other
    override fun hashCode(): Int = items.hashCode()
    override fun toString(): String = items.toString()
}

fun <T> Iterable<T>.toItemList(): ItemList<T> = ItemList(toList())
