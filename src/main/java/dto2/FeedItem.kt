package dto2

/**
 * A lane item of a feed response. Only a marker: ArticleDto has no id, so neither id nor itemType
 * is a member here.
 */
interface FeedItem
