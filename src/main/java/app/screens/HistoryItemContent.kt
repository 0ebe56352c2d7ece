/*
 * Returns a lazy-list item lambda: a column sized to the spacing width fraction, holding one date
 * header.
 */
package app.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal fun historyItemContent(
    spacing: Float,
    index: Int,
    itemCount: Int,
): @Composable LazyItemScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth(spacing)) {
        // The flag is true for any positive itemCount, whatever the index.
        DateHeader(index, itemCount > 0)
    }
}
