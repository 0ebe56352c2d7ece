package app.banner

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import feed.model.AdPlaceHolder
import kotlinx.coroutines.flow.first

/**
 * A feed's ad slot: the factory's banner for [item] once its creative is loaded. When the slot is shown
 * ([visibilityProvider]) an auctioned banner loads its creative. [isVisible] is whether the slot's placement
 * shows at all; with the keywords' debug flag a line tells the banner's status.
 */
@Composable
fun BannerAdItem(
    item: AdPlaceHolder,
    isVisible: Boolean,
    visibilityProvider: () -> Boolean,
    bannerAdViewFactory: BannerAdFactory,
    modifier: Modifier,
) {
    if (!isVisible) return
    val adId = item.id
    val status = bannerAdViewFactory.statuses[adId]
    LaunchedEffect(bannerAdViewFactory, adId, status) {
        snapshotFlow { visibilityProvider() }.first { it }
        AuctionedAdLoader(bannerAdViewFactory, adId)(this)
    }
    val isReady by remember(bannerAdViewFactory, adId) {
        derivedStateOf { BannerAdLambda(bannerAdViewFactory, adId)() as Boolean }
    }
    Column(modifier.fillMaxWidth().testTag("banner_ad:$adId")) {
        if (item.keywords?.showDebugBannerStatus == true) {
            val debug = BannerAdLambda(adId, bannerAdViewFactory, 1)() as BannerStatus
            Text(
                "${debug.positionName} - id: ${debug.adId}, creative: ${debug.creativeId}, batch: #${debug.batchIndex}, ${debug.status}",
                Modifier.fillMaxWidth().background(debug.color),
                textAlign = TextAlign.Center,
            )
        }
        val ad = bannerAdViewFactory.ads[adId]
        if (isReady && ad != null) {
            // The banner view outlives the slot's composition (the factory keeps it), so it leaves its old parent first.
            AndroidView(factory = { (ad.parent as? ViewGroup)?.removeView(ad); ad }, Modifier.fillMaxWidth())
        }
    }
}
