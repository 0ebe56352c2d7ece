package app.feed.compose

import ads.compose.FullscreenAdViewCreator
import ads.compose.FullscreenViewUpdater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LifecycleStartEffect
import app.banner.AdRenderer
import app.banner.AdRequest
import feed.model.AdPosition

/**
 * Hosts a fullscreen ad view. When there is no
 * [ad], [onResult] is called with null and nothing is shown. The view is asked of
 * [fullscreenAdViewFactory] for the ad's id and slot ([FullscreenAdViewCreator]); when the ad SDK
 * serves none, [onResult] hears the position. The ad is told it shows while [visible] and the
 * screen is started ([FullscreenViewUpdater]), and is disposed with its view.
 */
@Composable
fun FullscreenAd(
    ad: AdPosition?,
    fullscreenAdViewFactory: AdRenderer,
    visible: Boolean,
    modifier: Modifier,
    onResult: (AdPosition?) -> Unit,
) {
    if (ad == null) {
        onResult(null)
        return
    }
    val viewRef = remember { Ref<ViewGroup>() }
    val adRequest = remember(ad) { AdRequest(ad.id, ad.slotIdentifier) }
    val onVisibilityChange = remember(viewRef, fullscreenAdViewFactory, visible) {
        FullscreenViewUpdater(viewRef, fullscreenAdViewFactory, visible)
    }
    LifecycleStartEffect(onVisibilityChange) {
        onVisibilityChange(true)
        onStopOrDispose { onVisibilityChange(false) }
    }
    val creator = remember(fullscreenAdViewFactory, adRequest, onResult, viewRef) {
        FullscreenAdViewCreator(fullscreenAdViewFactory, adRequest, onResult, ad, null, viewRef)
    }
    AndroidView(creator, modifier, onRelease = {
        // Released once: the reference is cleared with it.
        fullscreenAdViewFactory.disposeAd(viewRef.value, adRequest)
        viewRef.value = null
    })
}
