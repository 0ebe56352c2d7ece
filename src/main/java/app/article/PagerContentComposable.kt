/*
 * Builds one page of the article pager. It applies a graphics layer block built from the pager
 * state and page index, and it writes the content's measured height into the shared
 * topBarSizeState. It also wraps the click and scroll callbacks before handing the item keys and
 * settings to ArticlePagerContent.
 */
package app.article

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import app.feed.ActionHandler
import app.common.BoundActionLambda
import app.common.DeferredActionLambda
import app.pager.PagerItem
import app.ui.player.PagerPageTransform
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

// Page content of the article pager; also reports the top bar height into [topBarSizeState].
@Composable
fun PagerContentComposable(
    pageIndex: Int,
    pagerState: PagerState,
    items: ImmutableList<PagerItem>,
    layoutSettings: PagerSettings,
    enabled: Boolean,
    onPageContent: (Any?, Any?) -> Unit,
    onItemClick: ActionHandler,
    onScrollChanged: (Int) -> Unit,
    topBarSizeState: MutableIntState,
) {
    val pageModifier = Modifier.graphicsLayer(PagerPageTransform(pagerState, pageIndex, 1))
    @Suppress("UNCHECKED_CAST")
    val onSizeChanged = remember { TopBarOffsetLambda(topBarSizeState, 0) } as (IntSize) -> Unit
    val modifier = pageModifier.onSizeChanged(onSizeChanged)
    val keys = items.map { it.key() }.toImmutableList()
    // Keyed on both callbacks, so the wrapper is rebuilt only when one of them changes.
    val onClick = remember(onPageContent, onItemClick) { BoundActionLambda(onPageContent, 22, onItemClick) }
    val onScroll = remember(onScrollChanged) { DeferredActionLambda(25, onScrollChanged) }
    ArticlePagerContent(keys, modifier, layoutSettings, enabled, onClick, onScroll)
}
