/*
 * Waits one second, then navigates to ArticleSwipePromoScreen through ScrollBehavior, using the
 * given navigation controller.
 */
package app.article

import app.article2.ArticleSwipePromoScreen
import app.common.NavigationOptions
import app.nav3.NavigationActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import ui.shared.util.ScrollBehavior

internal suspend fun CoroutineScope.runDelayedRefresh(navigationActions: NavigationActions) {
    // Because delay suspends, cancelling the calling scope within that second skips the
    // navigation.
    delay(1.toDuration(DurationUnit.SECONDS))
    ScrollBehavior.navigate(navigationActions.navController, ArticleSwipePromoScreen, NavigationOptions(24))
}
