package app.article2

import android.os.Bundle
import androidx.glance.appwidget.protobuf.m0_2
import app.article.SpnsPreferences
import app.dispatch4.Composer2
import app.feed.ContentInvoker
import app.navigation.destinations.DestinationArgumentLambda
import app.navigation3.Choice
import app.navigation3.ChoiceSet
import app.navigation3.Named
import app.navigation3.ScreenDefinition
import app.util2.toRoute
import app.articlemenu.CommentsArgs as ArticleActionMenuArgs
import navigation.ScreenArgument
import navscope.AnimatedScope
import navtypes.CoreNavTypes
import resultcompose.ImageComposables

/**
 * Route arguments are path segments in the order mistake reporting, then comment.
 */
object ArticleActionMenuScreen : ScreenDefinition<ArticleActionMenuArgs> {
  override val key:       String get() = "article_action_menu_screen"
  override val route:     String get() = ROUTE
  override val entries:     List<ScreenArgument>
    get() = listOf(
        m0_2.A0(DestinationArgumentLambda(15), "showMistakeReportingItem"),
        m0_2.A0(DestinationArgumentLambda(16), "showCommentItem")
    )
  override val fields:      List<ScreenArgument> get() = emptyList()
  override val choice:    Choice get() = ChoiceSet.Tertiary
  override operator fun invoke(input: ArticleActionMenuArgs): Named {
    val showMistakeReportingItem = input.showMistakeReportingItem.toString()
    val showCommentItem = input.showCommentItem.toString()
    // toString never returns null, so the null placeholder after ?: is never used; both segments
    // hold "true" or "false".
    return toRoute("${key}/${showMistakeReportingItem ?: "%02null%03"}/${showCommentItem ?: "%02null%03"}")
  }

  override fun bind(node: AnimatedScope, p2: Composer2, p3: Int) {
    p2.startGroup(-1482330511)
    val i = p3 and 6
    // When bits 1 and 2 of p3 are clear, the changed state of node is looked up: 4 if it changed,
    // 2 if not.
    val localInt = if (i == 0) p3 or (if (p2.changed(node)) 4 else 2) else p3
    // A low two-bit value of 2 means no argument changed, so the group can be skipped if the
    // composer allows it.
    if ((localInt and 3) == 2 && p2.isSkipping()) {
      p2.skipToGroupEnd()
    } else {
      p2.startReplaceGroup(-1438511562)
      val localObject1 = ImageComposables.rememberNavResult(
          node.navBackStackEntry(), String::class.java, node.navKey(), node.destinationId(), p2
      )
      p2.endGroup(false)
        SpnsPreferences.ShowMenu(
          localObject1,
          null,
          p2,
          0
        )
    }
    // The restart block re-runs bind with the same node and flags; 22 selects this screen in
    // ContentInvoker.
    val localScopeUpdateScope = p2.endRestartGroup()
    if (localScopeUpdateScope != null) {
        localScopeUpdateScope.block = ContentInvoker(
          this,
          node,
          p3,
          22
        )
    }
  }

  /**
   * Both booleans are required; a missing key throws instead of falling back to a default.
   */
  override fun restoreState(saved: Bundle?): ArticleActionMenuArgs {
      val booleanAdapter = CoreNavTypes.booleanAdapter
      return ArticleActionMenuArgs(
              booleanAdapter.readArg(
                  saved, "showMistakeReportingItem") as Boolean?
                  ?: throw RuntimeException("'showMistakeReportingItem' argument is mandatory, but was not present!"),
              booleanAdapter.readArg(saved, "showCommentItem") as Boolean? ?: throw RuntimeException("'showCommentItem' argument is mandatory, but was not present!")
      )

  }
  val ROUTE = "article_action_menu_screen" +
      "/{showMistakeReportingItem}/{showCommentItem}"
}
