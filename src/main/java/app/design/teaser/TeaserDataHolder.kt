/*
 * Bundles everything one teaser displays. category fulfils LogoLabelProvider's contract, and
 * placeholderImage is the only field with a default, null, so every other field must be passed.
 */
package app.design.teaser

import app.ui3.ImageData

data class TeaserDataHolder(
    val title: String,
    val storyLogo: String,
    override val category: String,
    val displayTime: String,
    val negative: Boolean,
    val sectionTheme: SectionTheme,
    val imageData: ImageData,
    val vignette: VignetteData?,
    val ingress: IngressData?,
    val liveTitle: String?,
    val hasVideo: Boolean,
    val isSaved: Boolean?,
    val isHighlight: Boolean,
    val paidData: PaidData?,
    val additionalLogoData: AdditionalLogoData?,
    val placeholderImage: Int? = null
) : LogoLabelProvider
