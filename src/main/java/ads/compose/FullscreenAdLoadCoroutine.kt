package ads.compose

import dispatch.EventDetection
import app.feed.AnalyticsLambda
import app.feed.IframeTouchLambda
import input.InputScope
import layout.ViewRef

/**
 * The two handlers run in one detection pass; only the touch handler needs viewRef to reach the ad
 * view.
 */
object FullscreenAdLoadCoroutine {
    suspend fun InputScope.loadFullscreenAd(viewRef: ViewRef) {
        // Ожидание событий ввода с двумя обработчиками, первый из которых получает ссылку на представление
        EventDetection.detect(this, IframeTouchLambda(viewRef, 3), AnalyticsLambda(2))
    }
}
