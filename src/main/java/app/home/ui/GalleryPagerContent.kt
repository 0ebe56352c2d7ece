package app.home.ui

import H.w_2
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.remember
import app.ui.util.e_2
import kg.d_2
import n0.I_2

/**
 * Gallery pager content.
 *
 * @param backgroundColor The background color of the gallery.
 * @param images The list of images to display in the gallery.
 * @param imageGalleryStyle The style of the gallery.
 * @param pageChangeState State passed to the image card's callback.
 */
fun GalleryPagerContent(
  backgroundColor: Long,
  images: d_2<GalleryImageData>,
  imageGalleryStyle: ImageGalleryStyle,
  pageChangeState: ParcelableSnapshotMutableFloatState
): @Composable w_2.(Int) -> Unit = { page ->
  val fillMaxSize = androidx.compose.foundation.layout.d_2.c
  val shape = I_2.a
  Box(
    modifier = e_2.u(
      androidx.compose.foundation.a_2.b(fillMaxSize, backgroundColor, shape),
      shape
    )
  ) {
    // The pager hands out page as the index into images, so images must hold every page the pager
    // can reach, or this lookup fails.
    val image = images[page]
    // The remembered lambda is created once per page composition, so the card gets the same
    // callback instance across recompositions; it only writes the float into pageChangeState.
    ClickableCard(
      image.url,
      imageGalleryStyle,
      androidx.compose.foundation.layout.b_2.a.a(fillMaxSize, h0.a_2.e),
      remember { { value: Float -> pageChangeState.floatValue = value } }
    )
  }
}
