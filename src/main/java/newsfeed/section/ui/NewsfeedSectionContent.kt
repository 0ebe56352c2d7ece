package newsfeed.section.ui

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import app.feed.compose.FeedComposables
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import newsfeed.section.NewsfeedSectionScreenNavArgs
import newsfeed.section.NewsfeedSectionViewModel

/**
 * A section's feed (`app.navigation.screens.NewsfeedSectionRoute`), on its view model
 * `newsfeed.section.NewsfeedSectionViewModel` (the view-model graph builds it from the same nav
 * args): drawn as the news feed is.
 */
@Composable
internal fun NewsfeedSectionContent(
    navArgs: NewsfeedSectionScreenNavArgs,
    navigator: NavigationActions,
    longClickHandler: NavigationEvents,
) {
    FeedComposables.newsfeed(hiltViewModel<NewsfeedSectionViewModel>(), navigator, app.auth2.rememberAuthFlow(), longClickHandler)
}
