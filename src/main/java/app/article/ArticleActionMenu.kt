package app.article

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.articlemenu.ArticleDataRepository
import app.menu.ArticleMobiusAction
import com.ramcosta.composedestinations.result.ResultBackNavigator
import fi.fenravo.ink.R

/**
 * The article's action menu (`app.article2.ArticleActionMenuScreen`): the front page, text size and
 * copy-link items, the comments item and the report-a-mistake item when its arguments offer them;
 * a picked item goes back to the article screen as its [ArticleMobiusAction] name.
 */
@Composable
fun ArticleActionMenu(resultNavigator: ResultBackNavigator<String>, viewModel: ArticleDataRepository) {
    val args = viewModel.args
    val items = buildList {
        add(ArticleMobiusAction.BACK to R.string.article_menu_front_page)
        add(ArticleMobiusAction.FONT to R.string.settings_fonts_scale)
        if (args.showCommentItem) add(ArticleMobiusAction.COMMENT to R.string.article_menu_comments)
        add(ArticleMobiusAction.COPY_LINK to R.string.article_menu_copy_link)
        if (args.showMistakeReportingItem) add(ArticleMobiusAction.REPORT to R.string.article_menu_report_mistake)
    }
    Surface {
        Column {
            items.forEach { (action, label) ->
                Text(
                    stringResource(label),
                    Modifier.fillMaxWidth().testTag(action.name).clickable { resultNavigator.navigateBack(action.name) }.padding(16.dp),
                )
            }
        }
    }
}
