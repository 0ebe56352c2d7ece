package feed.model

/**
 * Pairs a node id with whether following that node is enabled.
 */
data class NodeMetadata(
    val id: String,
    val isFollowingEnabled: Boolean,
)
