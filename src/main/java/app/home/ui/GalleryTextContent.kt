package app.home.ui

import androidx.compose.runtime.Composable
import h0.l_2

/**
 * Content that draws the pager controls.
 */
fun GalleryTextContent(
  titleAlpha: Int,
  textColor: Int,
  imageGalleryStyle: ImageGalleryStyle,
  modifier: l_2,
  primaryAction: () -> Unit,
  secondaryAction: () -> Unit
): @Composable () -> Unit = {
  PagerControls(
    titleAlpha,
    textColor,
    imageGalleryStyle,
    modifier,
    primaryAction,
    secondaryAction
  )
}
