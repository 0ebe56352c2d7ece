/*
 * Composable lambda that draws a teaser by calling ImageComposables.TeaserContent, and both caseId
 * branches do the same. teaserData is stored as LogoLabelProvider and cast back to TeaserData
 * before the call.
 */
package teaser

import app.design.teaser.LogoLabelProvider
import app.design.teaser.TeaserData
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.ui.lambdas.ImageComposables

class TeaserContentLambda(teaserData: TeaserData, private val style: TeaserStyle, private val changedFlags: Int, private val caseId: Int) : Function2<Composer, Int, Unit> {
    private val teaserData: LogoLabelProvider = teaserData

    override fun invoke(composer: Composer, force: Int) {
        when (caseId) {
            0 -> {
                // The flags get their lowest bit set and pass through updateChangedFlags before
                // reaching TeaserContent.
                val changed = ComposerUtils.updateChangedFlags(changedFlags or 1)
                ImageComposables.TeaserContent(teaserData as TeaserData, style, composer, changed)
            }
            else -> {
                val changed = ComposerUtils.updateChangedFlags(changedFlags or 1)
                ImageComposables.TeaserContent(teaserData as TeaserData, style, composer, changed)
            }
        }
    }
}
