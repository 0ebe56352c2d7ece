/*
 * Pairs a Reducer and a SwipeListener on a TrackerBase under the fixed event name "article swipe".
 */
package app.article3

import app.article4.Reducer
import listeners.SwipeListener
import tracking.TrackerBase

class ArticleSwipeTracker(
    val eventTracker: Reducer,
    val listener: SwipeListener,
) : TrackerBase() {
    val eventName: String = "article swipe"
}
