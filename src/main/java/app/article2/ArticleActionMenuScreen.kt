/*
 * Describes the article action menu as a dialog navigation destination with two required Boolean
 * arguments. invoke turns the arguments into a path route that the nav graph matches against
 * ROUTE, and argsFrom reads the same two keys back from a Bundle or a SavedStateHandle. The key
 * names in arguments, ROUTE and both argsFrom overloads must therefore stay identical. Content
 * shows the menu, which reports its pick back as a String.
 */
package app.article2

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import app.article.ArticleActionMenu
import app.articlemenu.CommentsArgs as ArticleActionMenuArgs
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object ArticleActionMenuScreen : DestinationSpec<ArticleActionMenuArgs> {
  override val baseRoute: String get() = "article_action_menu_screen"
  override val route:     String get() = ROUTE
  override val arguments: List<NamedNavArgument>
    get() = listOf(
        navArgument("showMistakeReportingItem") { type = DestinationsBooleanNavType },
        navArgument("showCommentItem") { type = DestinationsBooleanNavType }
    )
  override val deepLinks: List<NavDeepLink> get() = emptyList()
  override val style: DestinationStyle get() = DestinationStyle.Dialog.Default
  /**
   * Builds a path route with the two flags in ROUTE's order; for showMistakeReportingItem true and
   * showCommentItem false the result is article_action_menu_screen/true/false.
   */
  override operator fun invoke(navArgs: ArticleActionMenuArgs): Direction {
    val showMistakeReportingItem = navArgs.showMistakeReportingItem.toString()
    val showCommentItem = navArgs.showCommentItem.toString()
    return Direction("${baseRoute}/${showMistakeReportingItem ?: "%02null%03"}/${showCommentItem ?: "%02null%03"}")
  }

  // The chosen item goes back to the article screen as a String result.
  @Composable
  override fun DestinationScope<ArticleActionMenuArgs>.Content() {
    ArticleActionMenu(resultBackNavigator<String>(), hiltViewModel())
  }

  /**
   * Throws when the bundle is null or either flag reads as null, so neither flag has a default
   * value.
   */
  override fun argsFrom(bundle: Bundle?): ArticleActionMenuArgs {
      return ArticleActionMenuArgs(
              bundle?.let { DestinationsBooleanNavType.get(it, "showMistakeReportingItem") }
                  ?: throw RuntimeException("'showMistakeReportingItem' argument is mandatory, but was not present!"),
              bundle?.let { DestinationsBooleanNavType.get(it, "showCommentItem") } ?: throw RuntimeException("'showCommentItem' argument is mandatory, but was not present!")
      )

  }

  /**
   * The saved state follows the same rule: a missing key makes get return null, and the read
   * throws.
   */
  override fun argsFrom(savedStateHandle: SavedStateHandle): ArticleActionMenuArgs = ArticleActionMenuArgs(
      savedStateHandle.get<Boolean>("showMistakeReportingItem")
          ?: throw RuntimeException("'showMistakeReportingItem' argument is mandatory, but was not present!"),
      savedStateHandle.get<Boolean>("showCommentItem") ?: throw RuntimeException("'showCommentItem' argument is mandatory, but was not present!"))

  /**
   * The placeholders follow baseRoute and must appear in the same order in which invoke writes the
   * values.
   */
  const val ROUTE = "article_action_menu_screen" +
      "/{showMistakeReportingItem}/{showCommentItem}"
}
