package app.feed

import app.items.ItemList
import app.lists.ItemsHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The loader is built from the holder's own start and end index, so the range always matches the
 * holder passed in.
 */
internal class LoadItemsCoroutine(
    private val items: ItemList,
) {
    // Runs the loader for the holder's index range on the default dispatcher.
    suspend operator fun invoke(scope: ItemsHolder): Any? {
        // The loader runs off the main thread on Dispatchers.Default; its result is returned
        // unchanged as Any?.
        return withContext(Dispatchers.Default, ItemProgressLoader(scope, items, scope.startIndex, scope.endIndex, null))
    }
}
