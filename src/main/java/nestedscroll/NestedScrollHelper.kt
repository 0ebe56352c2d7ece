package nestedscroll

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import modifier.LocalReader

/**
 * Forwards scroll and fling calls to the parent [NestedScrollConnection]
 * and holds the coroutine scope used for nested scrolling.
 */
class NestedScrollHelper
{
    /**
     * The [CoroutineScope] used for nested scrolling, once attached.
     */
    var scope: CoroutineScope? = null

    /**
     * Source from which the parent [NestedScrollConnection] is looked up.
     */
    var scrollContext: LocalReader? = null

    var scopeProvider: () -> CoroutineScope? = { scope }

    /**
     * Forwards [available] and [source] to the parent [NestedScrollConnection].
     *
     * @return The parent's result, or [Offset.Zero] when there is no parent.
     */
    suspend fun preScroll(available: Long, source: Long): Offset
    {
        val context = findParent() ?: return Offset.Zero
        return context.preScroll(available=available, source=source)
    }

    /**
     * Forwards [available] to the parent [NestedScrollConnection].
     *
     * @return The parent's result, or [Offset.Zero] when there is no parent.
     */
    suspend fun preFling(available: Long): Offset
    {
        val context = findParent() ?: return Offset.Zero
        return context.preFling(available=available)
    }

    /**
     * Returns the [CoroutineScope] for nested scrolling, throwing an exception if it's not available.
     *
     * @return The non-null [CoroutineScope].
     * @throws IllegalStateException if no scope is provided.
     */
    fun requireScope(): CoroutineScope
    {
        return checkNotNull(scopeProvider()) {
            ("in order to access nested coroutine scope you need to attach dispatcher to the `Modifier.nestedScroll` first.")
        }
    }

    // Looks up the parent connection through [NestedScrollKey].
    fun findParent(): NestedScrollConnection?
    {
        return scrollContext?.get(NestedScrollKey)
    }
}
