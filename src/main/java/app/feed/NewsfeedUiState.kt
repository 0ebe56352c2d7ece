/*
 * Keeps the feed screen's state as one immutable value and derives the shown feed and its top bar
 * actions from it. The selected index is matched by position against the iteration order of the
 * feeds map, so that order must follow page order. An index past the end gives null, and the theme
 * and swipe settings then fall back to their defaults. The action list joins the configured
 * actions, a follow toggle and a profile entry, and can then be passed through the optional
 * filter.
 */
package app.feed

import app.facsimile.LineBreakStrategy
import feed.model.Document
import feed.model.SectionTheme
import feed.model.SectionTheme2
import ads.compose.TextResource
import ads.compose.TopBarAction as SubmenuContextAction
import ads.compose.UnfollowAction
import ads.compose.FollowAction
import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toPersistentList

internal data class NewsfeedUiState(
  val titleRsc: Int = 0,
  val title: String = "",
  val isHomeFeed: Boolean = false,
  val isNetworkConnected: Boolean = true,
  val contentFontScale: Float? = null,
  val feeds: ImmutableMap<Document, FeedState> = persistentMapOf(),
  val savedAssetIds: ImmutableSet<String>? = null,
  val followedTagsIds: ImmutableSet<String>? = null,
  val currentlySelectedFeedIndex: Int = 0,
  val userMessages: ImmutableList<TextResource> = persistentListOf(),
  val profileData: ProfileData = ProfileData(),
  val isInstantApp: Boolean = false,
  val isAuthInProgress: Boolean = false,
  val adBatchSize: Int,
  val lineBreakStrategy: LineBreakStrategy? = null,
  val forceFullNameBrandLogoOnTopBar: Boolean,
  val requestNotificationPermission: Boolean = false,
  val submenuContextActions: ImmutableList<SubmenuContextAction> = persistentListOf(),
  val defaultSectionTheme: SectionTheme = SectionTheme.Default,
  val topBarActionFilter: ((List<SubmenuContextAction>) -> List<SubmenuContextAction>)? = null,
) {
  /**
   * Null when the index is out of range, for example index 3 with three feeds.
   */
  val currentFeedKey: Document?
    get() = feeds.keys.elementAtOrNull(currentlySelectedFeedIndex)

  val currentFeedEntry: Pair<Document, FeedState>?
    get() = feeds.entries.elementAtOrNull(currentlySelectedFeedIndex)
      ?.let { Pair(it.key, it.value) }

  val currentSectionTheme: SectionTheme
    get() = currentFeedEntry?.second?.feed?.sectionTheme ?: defaultSectionTheme

  /**
   * Gives a fresh SectionTheme2 when no feed is shown or the shown feed has no swipeable content.
   */
  val currentFeedSettings: SectionTheme2
    get() = currentFeedEntry?.second?.feed?.swipeableContent ?: SectionTheme2()

  /**
   * Top bar actions, passed through [topBarActionFilter] when one is set.
   */
  fun getFilteredSavedAssets(): PersistentList<SubmenuContextAction> {
    val actions = buildFeedItems()
    // With no filter set, the unfiltered list is returned as it is.
    val filteredAssets = topBarActionFilter?.invoke(actions) ?: actions

    return filteredAssets.toPersistentList()
  }

  fun buildFeedItems(): List<SubmenuContextAction> {
    val immutableSubmenuItems = buildList<SubmenuContextAction> {
      val currentFeedNode = currentFeedEntry?.second?.feed?.nodeMetadata
      // Only a feed whose node enables following gets a toggle. While followedTagsIds is still
      // null, no toggle is added at all.
      if (currentFeedNode?.isFollowingEnabled == true) {
        followedTagsIds?.let { tags ->
          val isFollowing = tags.contains(currentFeedNode.id)
          // Shows Unfollow when the node id is already among the followed tags, and Follow
          // otherwise.
          if (isFollowing) {
            add(UnfollowAction.instance)
          } else {
            add(FollowAction.instance)
          }
        }
      }
    }

    val immutableOverflowItems = buildList<SubmenuContextAction> {
      // Exactly one profile entry is added: a named one when logged in, the generic one otherwise.
      if (profileData.isLoggedIn) {
        add(
          SettingsProfileLoggedIn(
            firstName = profileData.firstName,
            lastName = profileData.lastName,
          ),
        )
      } else {
        add(SettingsProfileAction.instance)
      }
    }

    // The order is configured actions, then the follow toggle, then the profile entry, for example
    // [A, B] + [Follow] + [Profile].
    return submenuContextActions + immutableSubmenuItems + immutableOverflowItems
  }
}
