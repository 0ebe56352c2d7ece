/*
 * Renders one content item as a cover image beside or above its date, title, bullet list and
 * read-more button. TalviZoItemView builds a TalviZoStyle from the current theme locals. It then
 * picks SideBySideLayout for expanded window widths and StackedLayout otherwise. Both layouts
 * paint the style's background and pass the same data and style to CoverImage and ItemContent.
 * ItemContent stacks the text pieces and calls BulletPoints, and the title-click callback is wired
 * only to the read-more button.
 */
package app.talvizo

import android.util.Size

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import button.ReadMoreButton

import design.AppIcons
import design.LightBlue

import image.RemoteImage

import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

import app.ui3.ImageData

import app.button.ButtonKind

import theme.InkColors
import theme.InkTypography
import theme.LocalInkColors
import theme.LocalInkTheme
import theme.LocalInkTypography
import theme.LocalWindowSizeClass
import theme.defaultInkTextStyle

import ui.TintedIcon
import ui.coverBackgroundColor
import ui.coverContentColor

private val sampleBulletPoints =
  persistentListOf(
    "Bullet point 1 lorem ipsum dolor sit amet, consectetur adipiscing elit",
    "Bullet point 2 lorem ipsum dolor sit amet, consectetur adipiscing elit",
    "Bullet point 3 lorem ipsum dolor sit amet, consectetur adipiscing elit",
  )

private val sampleImageData =
  Size(1000, 1000).let {
    ImageData(
      urlMap = persistentMapOf(it.width to "url"),
      aspectRatio = it.width.toDouble() / it.height,
      width = 10,
    )
  }

/**
 * Draws one row per bullet string, rows 12 dp apart, each an arrow icon 8 dp before its text; an
 * empty list yields an empty column.
 */
@Composable
internal fun BulletPoints(
  data: TalviZoContent,
  style: TalviZoStyle,
  modifier: Modifier,
) {
  Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
    data.bulletPoints.forEach {
      Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The icon's tint comes from the bullet text style's color, and its 8 dp vertical padding
        // offsets it within the row.
        TintedIcon(
          icon = AppIcons.PointedArrow,
          modifier = Modifier.padding(vertical = 8.dp),
          tint = style.bulletPointTextStyle.color,
        )
        Text(text = it, style = style.bulletPointTextStyle)
      }
    }
  }
}

/**
 * Lays out date, title, bullets and a centered read-more button top to bottom; the gaps above them
 * are 12, 12, 10 and 12 dp, with 16 dp under the button row.
 */
@Composable
internal fun ItemContent(
  data: TalviZoContent,
  style: TalviZoStyle,
  onTitleClick: () -> Unit,
  modifier: Modifier,
) {
  Column(modifier = modifier) {
    // The date line joins weekday and displayDate with a single space and fills the width.
    Text(
      text = "${data.weekday} ${data.displayDate}",
      modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
      style = style.displayDateTextStyle,
    )
    Text(text = data.title, modifier = Modifier.padding(top = 12.dp), style = style.titleTextStyle)
    BulletPoints(data = data, style = style, modifier = Modifier.padding(top = 10.dp))
    Row(
      modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 16.dp),
      horizontalArrangement = Arrangement.Center,
    ) {
      // onTitleClick fires from this button, not from tapping the title text.
      ReadMoreButton(
        onClick = onTitleClick,
        text = stringResource(R.string.read_more),
        kind = ButtonKind.Button20,
        modifier = Modifier.padding(vertical = 8.dp),
      )
    }
  }
}

@Composable
internal fun CoverImage(data: TalviZoContent, modifier: Modifier) {
  // Uses the configuration's full screen width, not the width this composable is given, so in the
  // side-by-side layout the variant is chosen for the whole screen although the image fills about
  // half of it.
  val screenWidth = LocalConfiguration.current.screenWidthDp.dp
  // Converts to pixels with the current density, e.g. 360 dp at density 3.0 gives 1080 px, which
  // is truncated to an Int for imageForWidth.
  val screenWidthPx = with(LocalDensity.current) { screenWidth.toPx() }
  // Picks the image variant that fits the screen width
  val image =
    remember(data.imageData, screenWidthPx) { data.imageData.imageForWidth(screenWidthPx.toInt()) }
  // With no matching variant nothing is emitted; in the row layout the text column is then the
  // only weighted child and takes the whole width.
  if (image != null) {
    // A null placeholderResId passes no placeholder to RemoteImage.
    val placeholder = data.placeholderResId?.let { painterResource(it) }
    RemoteImage(
      url = image.url,
      modifier = modifier,
      placeholder = placeholder,
    )
  }
}

@Composable
internal fun TalviZoItemView(
  talviZoContent: TalviZoContent,
  modifier: Modifier,
  onTitleClick: () -> Unit,
) {
  // The theme type alone decides which of the two style recipes is used.
  val themeType = LocalInkTheme.current.themeType
  val coverStyle =
    when (themeType) {
      is LightBlue -> {
        // The LightBlue branch requires HsColors and HsTypography to be provided with that theme;
        // any other implementation makes these casts throw ClassCastException.
        val colors = LocalInkColors.current as InkColors.HsColors
        val typography = LocalInkTypography.current as InkTypography.HsTypography
        // Date and bullets share typography.body and the title uses typography.title, all
        // recolored to the cover content color, while the bullet tint takes the accent color.
        TalviZoStyle(
          backgroundColor = colors.coverBackgroundColor(),
          displayDateTextStyle = typography.body.copy(color = colors.coverContentColor()),
          titleTextStyle = typography.title.copy(color = colors.coverContentColor()),
          bulletPointTextStyle = typography.body.copy(color = colors.coverContentColor()),
          bulletPointTint = colors.accent,
        )
      }
      else -> {
        // Other themes use one default text style for all three text roles, changing only its
        // color, and tint bullets with the content color.
        TalviZoStyle(
          backgroundColor = LocalInkColors.current.coverBackgroundColor(),
          displayDateTextStyle =
            defaultInkTextStyle.copy(color = LocalInkColors.current.coverContentColor()),
          titleTextStyle = defaultInkTextStyle.copy(color = LocalInkColors.current.coverContentColor()),
          bulletPointTextStyle =
            defaultInkTextStyle.copy(color = LocalInkColors.current.coverContentColor()),
          bulletPointTint = LocalInkColors.current.coverContentColor(),
        )
      }
    }
  // Only the Expanded width class gets the side-by-side layout; Compact and Medium stack the image
  // above the text.
  if (LocalWindowSizeClass.current.widthSizeClass == WindowWidthSizeClass.Expanded) {
    SideBySideLayout(talviZoContent, coverStyle, modifier, onTitleClick)
  } else {
    StackedLayout(talviZoContent, coverStyle, modifier, onTitleClick)
  }
}

@Composable
internal fun SideBySideLayout(
  data: TalviZoContent,
  style: TalviZoStyle,
  modifier: Modifier,
  onTitleClick: () -> Unit,
) {
  // Centers the image and text halves vertically, each weighted 0.5 so they split the row equally.
  Row(
    modifier = modifier.background(style.backgroundColor),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    CoverImage(data = data, modifier = Modifier.weight(0.5f))
    ItemContent(
      onTitleClick = onTitleClick,
      style = style,
      modifier =
        Modifier
          .weight(0.5f)
          .padding(horizontal = 16.dp),
      data = data,
    )
  }
}

@Composable
internal fun StackedLayout(
  data: TalviZoContent,
  style: TalviZoStyle,
  modifier: Modifier,
  onTitleClick: () -> Unit,
) {
  // The image spans the full width on top, and the text below gets 16 dp horizontal padding.
  Column(modifier = modifier.background(style.backgroundColor)) {
    CoverImage(
      data = data,
      modifier = Modifier.fillMaxWidth(),
    )
    ItemContent(
      onTitleClick = onTitleClick,
      style = style,
      modifier =
        Modifier.fillMaxWidth()
          .padding(horizontal = 16.dp),
      data = data,
    )
  }
}
