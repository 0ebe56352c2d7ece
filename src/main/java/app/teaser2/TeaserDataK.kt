/*
 * Holds every field a teaser needs to draw, from title and image to optional vignette, ingress,
 * live title, paid and additional-logo data. Its category doubles as the label when a teaser is
 * passed where a LogoLabelProvider is expected.
 */
package app.teaser2

import app.design.teaser.AdditionalLogoData
import app.design.teaser.IngressData
import app.design.teaser.LogoLabelProvider
import app.design.teaser.PaidData
import app.design.teaser.SectionTheme
import app.design.teaser.VignetteData
import app.ui3.ImageData

data class TeaserDataK(
    val title: String,
    val storyLogo: String,
    val category: String,
    val imageData: ImageData,
    val displayTime: String,
    val negative: Boolean,
    val isHighlight: Boolean,
    val sectionTheme: SectionTheme,
    val vignette: VignetteData?,
    val ingress: IngressData?,
    val liveTitle: String?,
    val isSaved: Boolean?,
    val paidData: PaidData?,
    val additionalLogoData: AdditionalLogoData?,
    val hasVideo: Boolean,
    val placeholderImage: Int?,
    val editorName: String,
) : LogoLabelProvider {
    /**
     * Any content kind that uppercases a LogoLabelProvider's label shows this teaser's category.
     */
    override fun getLabel(): String = category
}
