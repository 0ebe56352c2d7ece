package app.teaser2

import app.design.teaser.AdditionalLogoData
import app.design.teaser.IngressData
import app.design.teaser.PaidData
import app.design.teaser.TeaserLabelType
import app.design.teaser.VignetteData
import app.ui3.ImageData
import feed.model.Teaser
import kotlinx.collections.immutable.toImmutableMap

/**
 * What a feed teaser shows: its texts, images (keyed by width), style and labels. [isSaved] is null
 * when the teaser can't be saved (saving is off or it has no asset), else whether [savedIds] holds
 * its asset.
 */
fun Teaser.toTeaserData(savedIds: Set<String>?): TeaserData = TeaserDataK(
    title = title,
    storyLogo = storyLogo,
    category = category,
    imageData = ImageData(
        imageUrls.mapNotNull { (width, url) -> url?.let { width.toInt() to it } }.toMap().toImmutableMap(),
        squareImageUrls.mapNotNull { (width, url) -> url?.let { width to it } }.toMap().toImmutableMap(),
        imageAspectRatio,
        squareImageAspectRatio,
    ),
    displayTime = displayDate,
    negative = style.negative,
    isHighlight = style.isHighlight,
    sectionTheme = style.sectionTheme,
    vignette = vignette?.let { VignetteData(it.type, it.title) },
    ingress = ingress.takeIf { it.isNotEmpty() }?.let { IngressData(it, null) },
    liveTitle = liveTitle,
    isSaved = if (savingEnabled && assetId != null) savedIds?.contains(assetId) == true else null,
    paidData = paidIndicator?.let { PaidData(it.text, null, it.icon) },
    additionalLogoData = TeaserLabelType.entries.firstOrNull { it.name.equals(additionalLogo?.iconName, true) }?.let(::AdditionalLogoData),
    hasVideo = hasVideo,
    placeholderImage = null,
    editorName = byLine,
)
