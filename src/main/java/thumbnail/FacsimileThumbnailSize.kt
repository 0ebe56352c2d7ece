package thumbnail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.facsimile4.CoverImage

/** A facsimile thumbnail's size, set by its width or by its height; the other side follows the cover. */
@Immutable
sealed class FacsimileThumbnailSize {
    abstract val length: Dp

    data class Width(override val length: Dp) : FacsimileThumbnailSize()

    data class Height(override val length: Dp) : FacsimileThumbnailSize()
}

/** The modifiers that size a thumbnail's container and its image, and the cover picked for that size. */
@Immutable
data class ThumbnailLayout(val containerModifier: Modifier, val imageModifier: Modifier, val cover: CoverImage?)

/** What a thumbnail shows while its cover loads: a plain grey page. */
@Composable
fun ThumbnailPlaceholder() {
    Box(Modifier.fillMaxSize().background(Color.LightGray))
}
