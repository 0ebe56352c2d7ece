/*
 * Picks one of three composables by the integer kind. It passes on both flags and casts the two
 * untyped arguments to the parameter types that target expects.
 */
package app.navbar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import article.ArticleBottomBarAnimated
import retry.RetryContent

class ComposeLambdaWrapper(val selected: Boolean, val enabled: Boolean, val first: Any, val second: Any, val changed: Int, val kind: Int) {
    @Composable operator fun invoke() {
        // Any kind other than 0 or 1 renders RetryContent.
        when (kind) {
            0 -> NavItemLabel(selected, enabled, first as NavigationItem, second as NavigationStyle)
            1 -> ArticleBottomBarAnimated(selected, enabled, first as () -> Unit, second as () -> Unit)
            else -> RetryContent(selected, enabled, first as () -> Unit, second as Modifier)
        }
    }
}
