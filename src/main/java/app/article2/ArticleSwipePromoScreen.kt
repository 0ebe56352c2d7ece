package app.article2

import android.os.Bundle
import app.dispatch4.Composer2
import app.feed.ContentInvoker
import app.nav3.NavigationActions
import app.navigation3.Choice
import app.navigation3.ChoiceSet
import app.navigation3.Named
import app.navigation3.ScreenDefinition
import navigation.ScreenArgument
import navscope.AnimatedScope
import resultcompose.ImageComposables
import swipepromo.SwipePromoComposables

/**
 * Has no arguments, so the object is its own Named route.
 */
object ArticleSwipePromoScreen : ScreenDefinition<Unit>, Named {
    override val key:       String get() = "article_swipe_promo_screen"
    override val route:     String get() = "article_swipe_promo_screen"
    override val entries:     List<ScreenArgument> get() = emptyList()
    override val fields:      List<ScreenArgument> get() = emptyList()
    override val choice:    Choice get() = ChoiceSet.Tertiary

    /**
     * Every input maps to the same fixed route.
     */
    override operator fun invoke(input: Unit): Named { 
        return this
    }

    override fun bind(node: AnimatedScope, p2: Composer2, p3: Int) {
        p2.startGroup(1880592625)
        val i = p3 and 6
        val localInt = if (i == 0) p3 or
                (if (p2.changed(node)) 4 else 2) else p3
        if ((localInt and 3) == 2 && p2.isSkipping()) {
            p2.skipToGroupEnd()
        } else {
            val localNavigationActions = node.provider(p2).get(
                NavigationActions::class
            ) as NavigationActions
            p2.startReplaceGroup(-1438511562)
            // Reads a Boolean result, matching the Boolean type ArticleScreen registers for this
            // screen.
            val localObject1 = ImageComposables.rememberNavResult(
                node.navBackStackEntry(), Boolean::class.javaObjectType, node.navKey(), node.destinationId(), p2
            )
            p2.endGroup(false)
            SwipePromoComposables.SwipePromo(localNavigationActions, localObject1, p2, 0)
        }
        val endRestartGroup = p2.endRestartGroup()
        if (endRestartGroup != null) {
            // 24 selects this screen's restart path in ContentInvoker.
            endRestartGroup.block = ContentInvoker(
                this,
                node,
                p3,
                24
            )
        }
    }
    /**
     * There is no state to restore.
     */
    override fun restoreState(saved: Bundle?): Unit = Unit
}
