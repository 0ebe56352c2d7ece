package app.tracking

import app.access.ArticleAccessChecker
import app.article4.Reducer
import app.editions.screen.ArticleVisibilityTracker
import app.editions.screen.ScreenTracker
import tracking.ArticleScreenTracker

/**
 * The article screen's trackers: [eventRelay] sends the articles' event-relay events, and
 * [screenTracker] reports an article visible or gone as its state changes (the screen view goes
 * out with the screen the article was opened from, [analyticsAppSource]).
 */
class ArticleStore(
    analyticsAppSource: String?,
    eventTracker: Reducer,
    articleAccessChecker: ArticleAccessChecker,
) {
    val eventRelay = ArticleScreenTracker(eventTracker, articleAccessChecker)
    val screenTracker: ScreenTracker = ArticleVisibilityTracker(analyticsAppSource, eventRelay)
}
