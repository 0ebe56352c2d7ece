/*
 * Fetches the campaign for one key through the repository.
 */
package app.cache2

public class SummaryLoader(
    private val dataSource: DataSource,
) {
    public suspend fun load(campaignKey: String): Result<Unit> {
        return dataSource.repository.fetchCampaign(campaignKey)
    }
}
