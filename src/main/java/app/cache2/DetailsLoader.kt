package app.cache2

public class DetailsLoader(
    private val dataSource: DataSource,
) {
    /**
     * Returns consent status per key; map values may be null.
     */
    public suspend fun load(campaignKey: String): Result<Map<String, BrowserConsentStatus?>> {
        return dataSource.repository.fetchConsentStatus(campaignKey)
    }
}
