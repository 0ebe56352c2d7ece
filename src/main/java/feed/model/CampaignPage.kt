package feed.model

/**
 * A campaign page: its title and its parts in response order, each a [NewsFeed] container or an
 * [AdPosition] between them.
 */
data class CampaignPage(
    val title: String,
    val items: List<Any>,
)
