package app.article2

import androidx.compose.runtime.Composable
import app.nav3.NavigationActions
import com.ramcosta.composedestinations.navigation.require
import app.navigation3.NoArgsDestination
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.spec.DestinationStyle
import swipepromo.SwipePromoComposables

/**
 * Has no arguments, so the object is its own direction.
 */
object ArticleSwipePromoScreen : NoArgsDestination("article_swipe_promo_screen", DestinationStyle.Dialog.Default) {
    @Composable
    override fun DestinationScope<Unit>.Content() {
        // Sends a Boolean result, matching the Boolean type ArticleScreen registers for this
        // screen.
        SwipePromoComposables.SwipePromo(buildDependencies().require<NavigationActions>(), resultBackNavigator<Boolean>())
    }
}
