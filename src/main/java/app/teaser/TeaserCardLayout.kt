package app.teaser

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.brand.InkIcons
import app.design.teaser.TeaserData
import app.design.teaser.drawTeaserImage
import app.design.teaser.drawTitle
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import icon.CoreIcon

/**
 * A teaser card, drawn with the brand's teaser components (app.design.teaser) in the brand's
 * colours and type: its image for the screen's width, vignette or live title, the title headed by
 * its category, ingress, then its time and paid label with the save toggle (only for a teaser that can be saved,
 * [TeaserData.isSaved] not null). A tap on the card runs [onClick], on the toggle [onChangeSavedState].
 */
@Composable
fun TeaserCardLayout(
    teaserData: TeaserData,
    onClick: () -> Unit,
    onChangeSavedState: () -> Unit,
    modifier: Modifier,
    isSaved: Boolean,
) {
    val widthPx = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp.roundToPx() }
    val colors = LocalInkColors.current as InkColors
    val typography = LocalInkTypography.current as InkTypography
    Column(modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp)) {
        teaserData.imageData.getImageForWidth(widthPx)?.url?.let { url ->
            val placeholder = teaserData.placeholderImage?.let { painterResource(it) } ?: ColorPainter(colors.divider)
            drawTeaserImage(url, Modifier.fillMaxWidth().padding(bottom = 8.dp).testTag("testTag:components:teaser:image"), placeholder)
        }
        val label = teaserData.liveTitle ?: teaserData.vignette?.title
        if (!label.isNullOrEmpty()) Text(label, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
        drawTitle(teaserData.title, typography.title.copy(color = colors.titleText), teaserData.category.ifEmpty { null },
            typography.section.copy(color = colors.sectionText))
        teaserData.ingress?.let { Text(it.text, style = MaterialTheme.typography.bodyMedium) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            val footer = listOfNotNull(teaserData.displayTime.takeIf { it.isNotEmpty() }, teaserData.paidData?.text).joinToString(" · ")
            Text(footer, Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
            if (teaserData.isSaved != null) {
                IconButton(onChangeSavedState, Modifier.testTag("testTag:components:teaser:saveToggle")) {
                    CoreIcon(if (isSaved) InkIcons.REMOVE_FROM_SAVED else InkIcons.SAVE)
                }
            }
        }
    }
}
