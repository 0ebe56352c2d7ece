package image

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.SubcomposeAsyncImage

/** An image loaded from [url]; [placeholder] is drawn while it loads. */
@Composable
fun RemoteImage(
    url: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    placeholder: @Composable () -> Unit = {},
) {
    SubcomposeAsyncImage(model = url, contentDescription = null, modifier = modifier, loading = { placeholder() }, contentScale = contentScale)
}
