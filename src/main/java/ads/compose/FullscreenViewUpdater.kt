/*
 * Forwards visibility to the renderer for the view in the ref, reporting visible only in PiP mode;
 * returns null while the ref is empty.
 */
package ads.compose

import android.view.ViewGroup
import androidx.compose.ui.node.Ref
import app.banner.AdRenderer

class FullscreenViewUpdater(
    private val viewRef: Ref<ViewGroup>,
    private val fullscreenAdViewFactory: AdRenderer,
    private val isPip: Boolean
) : (Boolean) -> Unit? {
    override fun invoke(visible: Boolean): Unit? =
        viewRef.value?.let { view ->
            fullscreenAdViewFactory.onAdVisibilityChanged(view, isPip && visible)
        }
}
