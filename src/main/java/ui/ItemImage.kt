package ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** An item's image loaded from [url] at full width; nothing is drawn for an item without one. */
@Composable
fun ItemImage(url: String?, modifier: Modifier = Modifier) {
    if (url.isNullOrEmpty()) return
    AsyncImage(model = url, contentDescription = null, modifier = modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
}
