/*
 * Fetches consent status for one campaign key through the repository, returning its Result.
 */
package app.cache2

public class DetailsLoader(
    private val dataSource: DataSource,
) {
    /**
     * Removes one followed id (unfollow).
     */
    public suspend fun load(campaignKey: String): Result<Unit> {
        return dataSource.repository.fetchConsentStatus(campaignKey)
    }
}
