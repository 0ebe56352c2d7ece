/*
 * Serves as a disposable-effect body that builds an AdLifecycleObserver for the ad factory,
 * passing 0 when variant is 0 and 1 otherwise.
 */
package app.feed

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.banner.BannerAdFactory

class AdFactoryEffect(
    val adFactory: BannerAdFactory,
    val variant: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Any variant other than 0, negatives included, gives the second argument 1.
        return when (variant) {
            0 -> AdLifecycleObserver(adFactory, 0)
            else -> AdLifecycleObserver(adFactory, 1)
        }
    }
}
