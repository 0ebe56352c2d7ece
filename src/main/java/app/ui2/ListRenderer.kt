/*
 * Implements a Function2 with two modes chosen by kind, each reading the three captured values as
 * different types. Mode 0 adds one section to a lazy list, and the other mode handles a web view
 * bridge event for one article.
 */
package app.ui2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.events.InitialDataRequest
import app.events.PlayerEvent
import app.collections.ItemList
import feed.model.WebArticle
import app.solratix.InkWebViewBridge

internal class ListRenderer(
    private val captured: Any?,
    private val captured2: Any?,
    private val captured3: Any?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    @OptIn(ExperimentalFoundationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p0: Any?,
        p1: Any?,
    ): Any? =
        when (kind) {
            0 -> {
                val header = p0 as String
                val listOfRows = p1 as ItemList<*>
                val scope = captured as LazyListScope
                val headerRenderer = captured2 as @Composable (String) -> Unit
                val rowRenderer = captured3 as @Composable (Any?) -> Unit
                // Each call adds a sticky header followed by one lazy item per row, so calling it
                // once per group yields headed sections in call order.
                scope.stickyHeader { headerRenderer(header) }
                scope.items(listOfRows) { rowRenderer(it) }
                Unit
            }
            else -> {
                val bridge = p0 as InkWebViewBridge
                val event = p1 as PlayerEvent
                val webArticle = captured as WebArticle
                val pageReadyToReceivedEvents = captured2 as MutableState<Boolean>
                val currentOnWebBridgeEvent =
                    captured3 as State<(InkWebViewBridge, WebArticle, PlayerEvent) -> Boolean>
                // The ready flag only turns true here, on an InitialDataRequest, and other events
                // keep its value. Reading the handler through State calls the latest lambda, and
                // its Boolean result is what invoke returns.
                pageReadyToReceivedEvents.value =
                    if (event is InitialDataRequest) true else pageReadyToReceivedEvents.value
                currentOnWebBridgeEvent.value.invoke(bridge, webArticle, event)
            }
        }
}
