package fi.selbenix.common

import androidx.compose.foundation.lazy.LazyListState
import java.io.File

/**
 * Deferred check of one of two kinds, picked by [mode]: a file operation, or whether a lazy list shows
 * more than one item and its last visible item lies within [offset] items of the end of the list.
 */
internal class FileOrStateCheck
/**
 * Mode 0 treats source as a File and offset as the operation argument; mode 1 treats source as a
 * LazyListState and offset as items from the end.
 */
private constructor(val mode: Int, val source: Any, val offset: Int) : () -> Any?
{
    constructor(offset: Int, source: File) : this(0, source, offset)

    constructor(source: LazyListState, offset: Int) : this(1, source, offset)

    override fun invoke() =
        when (mode)
        {
            0 -> IOUtils.runFileOperation(offset, source as File)

            else -> with(source as LazyListState) {
                val first = layoutInfo.visibleItemsInfo.firstOrNull()
                val last = layoutInfo.visibleItemsInfo.lastOrNull()

                when
                {
                    // With 20 items and offset 2, this is true once the last visible index is 17
                    // or more, and never when at most one item is visible.
                    first != null && last != null && first != last && first.index != last.index && last.index >= layoutInfo.totalItemsCount - 1 - offset -> true
                    else -> false
                }
            }
        }
}
