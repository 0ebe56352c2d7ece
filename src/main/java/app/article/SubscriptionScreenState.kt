/*
 * Launches, at construction, one collector for the model's dimensions and one for its items, each
 * wrapping a negating float collector tied to this instance. Both run until the composition scope
 * is cancelled.
 */
package app.article

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.TopAppBarState
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import app.bridge.CoroutineBlock
import app.facsimile.EmissionRouter
import app.solratix.WebViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Pinned top app bar behavior whose state follows the web view model's flows.
@OptIn(ExperimentalMaterial3Api::class)
class SubscriptionScreenState(
    val model: WebViewState?,
    compositionScope: CoroutineScope,
    override val state: TopAppBarState,
) : TopAppBarScrollBehavior {

    init {
        // A null model launches nothing, leaving the bar state as passed in.
        if (model != null) {
            compositionScope.launch {
                model.dimensionsFlow
                    .collect(EmissionRouter(NegatingFloatCollector(this@SubscriptionScreenState, 0), 20))
            }
        }

        if (model != null) {
            compositionScope.launch {
                model.items
                    .collect(CoroutineBlock(NegatingFloatCollector(this@SubscriptionScreenState, 1), 11, this@SubscriptionScreenState))
            }
        }
    }

    /**
     * Each read of this property builds a new connection object.
     */
    override val nestedScrollConnection: NestedScrollConnection
        get() = PassThroughContinuation()

    /**
     * Null specs mean no fling or snap settling runs after a scroll ends.
     */
    override val flingAnimationSpec: DecayAnimationSpec<Float>?
        get() = null

    override val snapAnimationSpec: AnimationSpec<Float>?
        get() = null

    override val isPinned: Boolean
        get() = true

}
