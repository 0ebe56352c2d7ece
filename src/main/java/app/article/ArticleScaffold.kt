package app.article

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import app.feed.compose.FeedComposables
import app.feed3.NewsfeedEditionViewModel
import app.nav3.NavigationActions
import app.nav3.NavigationEvents

/** The article side's screens that open as destinations. */
object ArticleScaffold {

    /**
     * An edition's page (`app.navigation.screens.NewsfeedEditionScreen`), on its view model
     * `app.feed3.NewsfeedEditionViewModel` (the view-model graph builds it from the same nav args):
     * drawn as the news feed is.
     */
    @Composable
    fun EditionContent(navigationActions: NavigationActions, navigationEvents: NavigationEvents) {
        FeedComposables.newsfeed(hiltViewModel<NewsfeedEditionViewModel>(), navigationActions)
    }
}
