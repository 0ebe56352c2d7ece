package app.banner

import ads.banner.AdLoadState
import kotlinx.coroutines.CoroutineScope

/** Loads the ad lazily if it has been auctioned. */
class AuctionedAdLoader(val factory: BannerAdFactory, val adId: String) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope) {
        // Ads in any other state, or with no entry, are left untouched.
        factory.ads[adId]?.takeIf { it.status.value == AdLoadState.Auctioned }?.loadLazyAd()
    }
}
