/*
 * Draws the find screen from the view model's state: a top bar whose profile actions open the
 * settings, then a loading screen or a lazy list of menu entries. Every tap on a header, group or
 * link goes through one shared `open` lambda, which reports the item to the view model and, when
 * the item has a link, resolves that link through the router with `openLink`. Accordion groups
 * keep their own saved expanded flag. `MenuRow` and `MenuLink` draw the clickable text rows, and
 * links are indented under their rows.
 */
package app.find

import ads.compose.ContentViewModel
import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.common.LoadState
import app.feed.compose.FeedComposables
import app.find2.FindScreenViewModel
import app.find2.NavType
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.ui3.ConfigBlock
import feed.model.AccordionGroup
import feed.model.BasicHeader
import feed.model.FilterableItem
import feed.model.FilteredLink
import feed.model.FilteredLinkGroup
import feed.model.SubmenuContextTopBarAction
import feed.model.TitledItem

/**
 * The find screen (`app.find3.FindDestination`): `app.find2.FindScreenViewModel`'s menu, its headers,
 * links and link groups (an accordion group opens and closes its links); a tapped link is tracked
 * and opened through the router; the top bar's profile action opens the settings. (Its menu composables, `app.find.FindMenu` and `FindResultItem`,
 * are compiler output on a menu model no file declares; this draws the menu in their place.)
 */
object FindComposables {
    @Composable
    operator fun invoke(
        navigationActions: NavigationActions,
        navigationEvents: NavigationEvents,
        submenuContextTopBarActions: ArrayList<SubmenuContextTopBarAction>?,
    ) {
        // The view model comes from Hilt and is scoped to this destination's back-stack entry.
        FindScreenContent(hiltViewModel(), navigationActions)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FindScreenContent(viewModel: FindScreenViewModel, navigationActions: NavigationActions) {
    val state = viewModel.state.value
    val feed = state.feed
    Column(Modifier.fillMaxSize()) {
        // The top bar's actions: the profile action opens the settings, as the feed's does.
        TopAppBar(title = { Text(stringResource(state.titleRes)) }, actions = {
            state.items.forEach { action ->
                FeedComposables.TopBarActionButton(action.descriptor) {
                    if (action is SettingsProfileAction || action is SettingsProfileLoggedIn) {
                        // `launchSingleTop` keeps repeated taps from stacking more than one
                        // settings screen.
                        navigationActions.navController.navigate("settings_screen") { launchSingleTop = true }
                    }
                }
            }
        })
        // The top bar stays visible in both cases: a missing feed or any load state other than
        // `Loaded` shows only the loader beneath it, and `return@Column` skips the list.
        if (feed == null || state.loadState != LoadState.Loaded) {
            InkComposeUtils.LoadingScreen()
            return@Column
        }
        // Each tap is tracked as `NavType.SectionHeader`, whatever kind of item it is; a null link
        // is tracked but opens nothing.
        val open = { item: FilterableItem, link: String? ->
            viewModel.onItemClicked(item, NavType.SectionHeader)
            if (link != null) viewModel.openLink(link, navigationActions)
        }
        LazyColumn(Modifier.fillMaxSize().testTag("testTag:features:find:menu")) {
            items(feed.items) { item ->
                when (item) {
                    is BasicHeader -> Text(item.title, Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge)
                    is AccordionGroup -> {
                        // The flag is saved per item and keyed by title, so it survives recreation
                        // and the row scrolling off screen; a changed title starts the group
                        // collapsed again.
                        var expanded by rememberSaveable(item.title) { mutableStateOf(false) }
                        MenuRow(item.title) {
                            // The flag flips before it is reported, so the event names the new
                            // state: tapping a collapsed group sets expanded to true and sends
                            // `ItemExpanded`.
                            expanded = !expanded
                            viewModel.onItemClicked(item, if (expanded) NavType.ItemExpanded else NavType.ItemCollapsed)
                        }
                        // The children are composed only while the group is open, and they share
                        // the same `open` as top-level links.
                        if (expanded) item.childLinks.forEach { MenuLink(it, open) }
                    }
                    is FilteredLinkGroup -> {
                        // Unlike an accordion group, this group's title is itself a link, and its
                        // links always show.
                        MenuRow(item.title) { open(item, item.link) }
                        item.links.forEach { MenuLink(it, open) }
                    }
                    is TitledItem -> MenuRow(item.title) { open(item, item.link) }
                }
            }
        }
    }
}

@Composable
private fun MenuLink(link: FilteredLink, open: (FilterableItem, String?) -> Unit) {
    // A start padding of 32dp against the rows' 16dp indents the links under their group.
    Text(
        link.title,
        Modifier.fillMaxWidth().clickable { open(link, link.link) }.padding(start = 32.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
        style = MaterialTheme.typography.bodyLarge,
    )
}

@Composable
private fun MenuRow(title: String, onClick: () -> Unit) {
    // The whole row width is clickable, not just the text.
    Text(
        title,
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        style = MaterialTheme.typography.titleMedium,
    )
}

/** Opens [url] through the screen's router (its screen, the browser, a paper or an edition); false when none opened it. */
internal fun ContentViewModel.openLink(url: String, navigationActions: NavigationActions): Boolean =
    router?.resolveAndNavigateIf(RequestArgs(navigator = navigationActions, url = url)) { ConfigBlock(18)(it) as Boolean } ?: false
