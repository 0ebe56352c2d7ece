/*
 * Builds lambdas for the feed tabs: one maps the visible Compose tab positions to one ink position
 * per feed, and one turns an index into a feed type label. Visible tabs are handed out in order to
 * premium feeds only. Every other feed gets a zero-width slot placed at the right edge of the last
 * tab used.
 */
package app.feed

import androidx.compose.ui.unit.dp
import androidx.compose.material3.TabPosition
import app.ui3.InkTabPosition
import feed.model.Document
import kotlinx.collections.immutable.ImmutableList

internal fun inkTabPositions(feeds: ImmutableList<Document>): (List<TabPosition>) -> List<InkTabPosition> =
  { visibleTabPositions ->
    val positionIterator = visibleTabPositions.iterator()
    var offset = 0.dp
    feeds.map { feed ->
      if (feed.isPremium && positionIterator.hasNext()) {
        val position = positionIterator.next()
        InkTabPosition(position.left.value, position.width.value, position.contentWidth.value).also {
          // For example, a tab with left 0 and width 80 moves the offset to 80, so a following
          // non-premium feed maps to (80, 0, 0).
          offset = position.left + position.width
        }
      } else {
        // feeds without a visible tab get a zero-width position at the previous tab's right edge
        InkTabPosition(offset.value, 0f, 0f)
      }
    }
  }

/**
 * An index out of range yields the text "null", because toString is called on a null element.
 */
internal fun <T> feedTypeLabel(feedTypes: ImmutableList<T>): (Int) -> String =
  { index -> feedTypes.elementAtOrNull(index).toString() }
