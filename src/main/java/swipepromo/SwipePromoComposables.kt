package swipepromo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.nav3.NavigationActions
import com.ramcosta.composedestinations.result.ResultBackNavigator
import fi.fenravo.ink.R

/** The article swipe promo: tells that articles change by swiping, shown once over the article. */
object SwipePromoComposables {
    /**
     * The promo's text and its dismiss button; dismissing sends `true` back to the article screen
     * (its Boolean result), which leaves the promo.
     */
    @Composable
    fun SwipePromo(navigationActions: NavigationActions, resultNavigator: ResultBackNavigator<Boolean>) {
        Surface(shape = MaterialTheme.shapes.large, modifier = Modifier.testTag("article_swipe_promo")) {
            Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.article_swipe_promo_title), style = MaterialTheme.typography.titleLarge)
                Text(stringResource(R.string.article_swipe_promo_body), Modifier.padding(vertical = 16.dp))
                TextButton(onClick = { resultNavigator.navigateBack(result = true) }) {
                    Text(stringResource(R.string.article_swipe_promo_ok))
                }
            }
        }
    }
}
