/*
 * Holds the arguments of one banner ad item and, when invoked with a Composer, passes them to
 * ResultUtils.BannerAdItem so the item can be drawn again with the same inputs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.feed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.banner.BannerAdFactory
import app.ui.result.ResultUtils
import feed.model.AdPlaceHolder

/**
 * Recomposes a banner ad item with its captured arguments.
 */
class BannerAdItemLambda(
    private val item: AdPlaceHolder,
    private val isVisible: Boolean,
    private val visibilityProvider: () -> Boolean,
    private val bannerAdViewFactory: BannerAdFactory,
    private val modifier: Modifier,
    private val changed: Int,
    private val variant: Int
) : (Composer, Int) -> Unit {

    /**
     * The changedFlags argument is ignored, and the flags passed on come from the stored changed
     * value with its lowest bit set, run through updateChangedFlags.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        ResultUtils.BannerAdItem(
            item,
            isVisible,
            visibilityProvider,
            bannerAdViewFactory,
            modifier,
            composer,
            updateChangedFlags(changed or 1)
        )
    }
}
