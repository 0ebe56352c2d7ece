package app.home.ui

import D.w_2
import Wa.b_2
import androidx.compose.foundation.layout.d_2
import androidx.compose.runtime.Composable
import e4.t_2
import h0.a_2
import h0.i_2

/**
 * Content drawn inside InkAsyncImage.
 *
 * @param imageLoadingState Selects which of the two contents is drawn.
 * @param imageGalleryStyle The style of the image gallery.
 */
fun AsyncImageContent(
  imageLoadingState: Int,
  imageGalleryStyle: ImageGalleryStyle
): @Composable w_2.() -> Unit = {
  when (imageLoadingState) {
    // State 0 draws a 50-unit element in the enabled tint.
    0 -> t_2.o(
      a(d_2.j(i_2.a, 50f), a_2.e),
      color = imageGalleryStyle.iconEnabledTintColor
    )

    else -> {
      // Every other state value, not only one, falls through here to a 48-unit icon in the enabled
      // tint.
      val alignmentModifier = a(d_2.j(i_2.a, 48f), a_2.e)
      t_2.c(
        b_2.v0,
        alignmentModifier,
        imageGalleryStyle.iconEnabledTintColor
      )
    }
  }
}
