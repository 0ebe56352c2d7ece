/*
 * Fetches more items for one group and splices them into the owner's current feed after that
 * group's header, a BannerEntry. The header stays in place, while the old items and the group's
 * footer, a LinkEntry, are replaced by the fetched items. Whether the fetch succeeds or fails, the
 * group id is removed from loadingGroupIds and then from groupJobs.
 */
package app.feed

import logging.AppLogger
import feed.model.BannerEntry
import feed.model.LinkEntry
import feed.model.Container as ListItem
import app.collections.toItemList

internal class LoadMoreItems(
    private val owner: FeedHolderImpl,
    private val request: LinkEntry,
    private val groupId: String
) {
    suspend fun load() {
        owner.newsFeedUseCase.fetchWithKeys(
            request.groupId,
            request.url
        ).onSuccess { newItems ->
            var feed = owner.feedState.feed
            if (feed != null) {
                // Header and footer are matched by the constructor's groupId, not request.groupId.
                fun ListItem.isHeader(): Boolean {
                    return this is BannerEntry && this.groupId == this@LoadMoreItems.groupId
                }

                fun ListItem.isFooter(): Boolean {
                    return this is LinkEntry && this.groupId == this@LoadMoreItems.groupId
                }
                val list = feed.items
                val headerIndex = list.indexOfFirst { it.isHeader() }
                val footerIndex = list.indexOfFirst { it.isFooter() }

                // inject new items in the list
                if (headerIndex != -1 && footerIndex >= headerIndex) {
                    val items = list.subList(0, headerIndex + 1) + newItems.items +
                            list.subList(footerIndex + 1, list.size)
                    AppLogger.info("Injected new list items to $groupId: $newItems")
                    feed = feed.copy(
                        items = items.toItemList()
                    )
                } else {
                    AppLogger.info(
                        "Can't inject list items to $groupId\n" +
                                "header index: $headerIndex\n" +
                                "footer index: $footerIndex"
                    )
                }
            }

            // saving a new feed state
            owner.updateState(
                owner.feedState.copy(
                    feed = feed,
                    loadingGroupIds = owner.feedState.loadingGroupIds.remove(groupId)
                )
            )
        }.onFailure {
            AppLogger.info("Failed to load more list items $it")

            // saving a new failed feed state
            owner.updateState(
                owner.feedState.copy(
                    loadingGroupIds = owner.feedState.loadingGroupIds.remove(groupId)
                )
            )
        }

        // This runs after either branch, so the job entry is dropped even when injection was
        // skipped.
        owner.groupJobs.remove(groupId)
    }
}
