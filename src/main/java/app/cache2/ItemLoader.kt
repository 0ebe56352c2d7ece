/*
 * Fetches messages for one campaign key through the repository.
 */
package app.cache2

public class ItemLoader(
    private val dataSource: DataSource,
) {
    public suspend fun load(campaignKey: String): Result<Unit> {
        return dataSource.repository.fetchMessages(campaignKey)
    }
}
