package app.cache2

/**
 * Fetches the lanes of a campaign through the processor's store.
 */
internal class CampaignFetchContinuation(
    private val processor: ContentUpdater,
    private val campaignId: String,
    private val items: List<String>?,
    private val query: String?,
) {
    /**
     * The campaign id, item list and query are passed through to the store as given; null item
     * lists or queries are not replaced.
     */
    suspend operator fun invoke() = processor.store.fetchLanes(campaignId, items, query)
}
