/*
 * Shows a full-screen gallery. TabRow builds one text and color style from the Material theme and
 * lays a full-size horizontal pager under two overlays: a position counter at the top start and a
 * close button at the top end. Each page loads the image at its index and, when that image has
 * captions, passes them to TitleSubtitle, which leaves out either line that is empty.
 */
package app.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import fi.fenravo.ink.R

/**
 * The article's image gallery: the page's
 * pictures in a pager, opened at the picked one, each with its caption and photographer, the position among them and
 * a close action.
 */
object ImageGalleryViews {
    @Composable
    fun TabRow(data: ImageGalleryData, modifier: Modifier, onClose: () -> Unit) {
        // The pager starts at preSelectedIndex and reads the page count through a lambda, so the
        // count follows the current size of data.images.
        val pagerState = rememberPagerState(data.preSelectedIndex) { data.images.size }
        val text = MaterialTheme.typography
        // The theme's body and label styles are recolored for the gallery, so text sizes still
        // follow the app theme.
        val style = ImageGalleryStyle(text.bodyLarge.copy(color = Color.White), text.bodyMedium.copy(color = Color.LightGray),
            text.labelLarge.copy(color = Color.White), Color.Black, Color.White, Color.Gray)
        Box(modifier.background(style.iconBackgroundColor).testTag("testTag:features:article:imageGallery")) {
            HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
                val image = data.images[page]
                Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center) {
                    // The image fills the width and scales its height to keep its aspect ratio;
                    // the caption doubles as its accessibility description.
                    AsyncImage(model = image.url, contentDescription = image.caption, modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
                    if (image.hasCaptions) TitleSubtitle(image.caption, image.photographer, style)
                }
            }
            // The counter is one-based: on page index 2 of 5 images it reads "3 / 5", and it
            // recomposes as the pager's current page changes.
            Text("${pagerState.currentPage + 1} / ${data.images.size}", Modifier.align(Alignment.TopStart).padding(16.dp), style = style.indicatorTextStyle)
            TextButton(onClose, Modifier.align(Alignment.TopEnd)) { Text(stringResource(R.string.gallery_close), color = style.iconEnabledTintColor) }
        }
    }

    /** A picture's caption over its photographer. */
    @Composable
    fun TitleSubtitle(caption: String, photographer: String, style: ImageGalleryStyle) {
        Column(Modifier.padding(16.dp)) {
            // An empty caption or photographer adds no Text, so a picture with only one of them
            // shows a single line.
            if (caption.isNotEmpty()) Text(caption, style = style.primaryTextStyle)
            if (photographer.isNotEmpty()) Text(photographer, style = style.secondaryTextStyle)
        }
    }
}
