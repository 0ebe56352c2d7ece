/*
 * Wraps a teaser's data, click handler and modifier into a two-argument function that Compose can
 * invoke later with a composer.
 */
package app.teaser4

import androidx.compose.ui.Modifier
import androidx.glance.appwidget.protobuf.m0_2
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.design.teaser.TeaserData

class TeaserComposableLambda(
    private val teaserData: TeaserData,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The changed argument is ignored. The stored flags with their lowest bit set are passed
        // through ComposerUtils.updateChangedFlags instead.
        m0_2.g(
            teaserData,
            onClick,
            modifier,
            composer,
            ComposerUtils.updateChangedFlags(changedFlags or 0b1),
        )
    }
}
