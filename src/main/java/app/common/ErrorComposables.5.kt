package app.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.badge.ServiceBadge
import app.brand.Brands
import app.design.teaser.TeaserData
import app.design.teaser.drawIFrame
import app.design.teaser.drawInkLabel
import app.design.teaser.drawTeaserComponent
import app.design.teaser.drawTeaserTag
import app.design.teaser.drawTimestampSection
import app.design.teaser.drawTitleWithSubtitle
import app.design.teaser.teaserTextStyle
import app.separator.TeaserDivider
import app.theme2.LocalAppTheme
import app.vignette.VignetteBadge

/**
 * Draws a teaser card with an optional section header, the headline, the image,
 * the ingress and the timestamp row.
 */
@Composable
private fun DrawTeaserCard(
    modifier: Modifier,
    teaserData: TeaserData,
    showSectionHeader: Boolean,
    showDivider: Boolean,
    keepBackgroundWhenHighlight: Boolean,
    onClick: () -> Unit,
    onChangeSavedState: () -> Unit
) {
    val buildChannel = LocalAppTheme.current.type
    val teaserStyle = createSectionSpec(buildChannel, teaserData.negative, teaserData.sectionTheme, keepBackgroundWhenHighlight, teaserData.isHighlight, teaserData.negative)
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
    // The image variant is chosen in pixels, not dp. For example, 360 dp at density 3.0 gives 1080
    // px.
    val screenWidthPx = with(LocalDensity.current) { screenWidthDp.dp.toPx() }
    // Remembering the wrapper keyed on onClick keeps the same lambda instance across
    // recompositions until onClick itself changes.
    val cardModifier = modifier
        .background(teaserStyle.backgroundColor)
        .debounceClickable(onClick = remember(onClick) { { onClick() } })

    Column(modifier = cardModifier) {
        if (showDivider) {
            TeaserDivider()
        }

        teaserData.vignette?.let { vignette -> VignetteBadge(vignette, teaserData.negative) }

        if (showSectionHeader) {
            drawInkLabel(teaserStyle.sectionColor, Modifier.padding(top = 16.dp)) {
                // A null category shows an empty label rather than hiding the header.
                Text(text = teaserData.category.orEmpty(), color = teaserStyle.sectionColor)
            }
        }

        Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)) {
            drawTeaserComponent(
                teaserData.liveTitle,
                teaserData.topLabel,
                teaserData.negative,
                teaserData.isHighlight,
                Modifier.padding(bottom = 8.dp)
            )

            drawTitleWithSubtitle(
                teaserData.title,
                teaserStyle.titleStyle,
                teaserData.subtitle,
                teaserStyle.subtitleStyle
            )
        }

        // Pick the image variant that fits the screen width in pixels
        val image = teaserData.imageData.forWidth(screenWidthPx.toInt())
        // Without a fitting image variant, no image box or video badge is drawn.
        if (image != null) {
            Box {
                val placeholder = teaserData.placeholderRes?.let { painterResource(it) }
                drawTeaserTag(
                    image.url,
                    Modifier.fillMaxWidth().aspectRatio(image.aspectRatio),
                    placeholder
                )
                // Draw service badge if video
                if (teaserData.hasVideo) {
                    // The badge gets true only when the theme type is Brands.SECONDARY.
                    val isPad = LocalAppTheme.current.type == Brands.SECONDARY
                    ServiceBadge(Modifier.align(Alignment.TopEnd), isPad)
                }
            }
        }

        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            // Empty ingress text is skipped, but the iframe is still drawn if one is set.
            teaserData.ingress?.let { ingress ->
                if (ingress.text.isNotEmpty()) {
                    Text(text = ingress.text, style = teaserTextStyle(teaserStyle.ingressStyle))
                }
                ingress.iframe?.let { iframe ->
                    drawIFrame(iFrameId = iframe)
                }
            }

            // The section name goes next to the timestamp when there is no section header
            val sectionLabel = if (!showSectionHeader) teaserData.category else null

            drawTimestampSection(
                teaserData.displayTime,
                teaserData.isSaved,
                teaserStyle.timestampStyle,
                teaserStyle.savedIndicatorStyle,
                Modifier.padding(top = 12.dp),
                teaserData.negative,
                paidData = teaserData.paidData,
                sectionLabel = sectionLabel,
                onChangeSavedState = onChangeSavedState
            )
        }
    }
}

/**
 * Draws the teaser content: headline block, image and the bottom section
 * with ingress and timestamp when there is anything to show.
 */
@Composable
fun TeaserContent(
    modifier: Modifier,
    teaserData: TeaserData,
    showDivider: Boolean,
    keepBackgroundWhenHighlight: Boolean,
    onClick: () -> Unit,
    onChangeSavedState: () -> Unit
) {
    val buildChannel = LocalAppTheme.current.type
    val teaserStyle = createSectionStyle(teaserData.sectionTheme, buildChannel, teaserData.isHighlight, teaserData.negative, keepBackgroundWhenHighlight)
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
    val screenWidthPx = with(LocalDensity.current) { screenWidthDp.dp.toPx() }
    val cardModifier = modifier
        .background(teaserStyle.backgroundColor)
        .debounceClickable(onClick = remember(onClick) { { onClick() } })

    Column(modifier = cardModifier) {
        if (showDivider) {
            TeaserDivider()
        }

        teaserData.vignette?.let { vignette ->
            VignetteBadge(vignette, teaserData.negative, highlighted = teaserData.isHighlight)
        }

        val hasTitle = teaserData.title.isNotEmpty()
        // A null top label counts the same as an empty one.
        val hasTopLabel = (teaserData.topLabel ?: "").isNotEmpty()
        // Only null counts as absent here, so an empty live title still brings in the headline
        // block.
        val hasLiveTitle = teaserData.liveTitle != null

        // With no title, top label or live title, the whole block and its padding are left out.
        if (hasTitle || hasTopLabel || hasLiveTitle) {
            Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)) {
                drawTeaserComponent(
                    teaserData.liveTitle,
                    teaserData.topLabel,
                    teaserData.negative,
                    teaserData.isHighlight,
                    Modifier.padding(bottom = 6.dp)
                )
                // The top label or live title may show without a headline, so the title is gated
                // on its own.
                if (hasTitle) {
                    drawTitleWithSubtitle(
                        teaserData.title,
                        teaserStyle.titleStyle,
                        teaserData.subtitle,
                        teaserStyle.subtitleStyle
                    )
                }
            }
        }

        // Pick the image variant that fits the screen width in pixels
        val image = teaserData.imageData.forWidth(screenWidthPx.toInt())
        if (image != null) {
            Box {
                // With no placeholder resource, the image has no placeholder painter.
                val placeholder = teaserData.placeholderRes?.let { painterResource(it) }
                // Padding comes before fillMaxWidth and aspectRatio, so the ratio applies to the
                // width left inside imagePadding. With a 360 dp screen and 16 dp on each side at a
                // ratio of 2, the image is 328 dp wide and 164 dp high.
                drawTeaserTag(
                    image.url,
                    Modifier.padding(teaserStyle.imagePadding).fillMaxWidth().aspectRatio(image.aspectRatio),
                    placeholder
                )
                // The badge needs both a video and a style that allows it.
                if (teaserData.hasVideo && teaserStyle.showVideoBadge) {
                    ServiceBadge(Modifier.align(Alignment.TopEnd))
                }
            }
        }

        // When hasAnyValue is false, the bottom section and its 28 dp of vertical padding are left
        // out.
        if (hasAnyValue(teaserData)) {
            Column(modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp)) {
                SectionBlock(
                    teaserData.ingress,
                    teaserData.category,
                    teaserData.displayTime,
                    teaserStyle,
                    true,
                    teaserData.negative,
                    teaserData.isHighlight,
                    teaserData.isSaved,
                    teaserData.paidData,
                    false,
                    onChangeSavedState
                )
            }
        }
    }
}
