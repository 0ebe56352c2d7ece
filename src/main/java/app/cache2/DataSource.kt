package app.cache2

import app.flow.continuation.ConsentRepository
import app.connectivity.AppDispatchers
import kotlinx.coroutines.withContext

/**
 * Runs every repository call on the IO dispatcher, each delegating to a one-shot helper.
 */
public class DataSource(
    public val repository: ConsentRepository,
    public val dispatchers: AppDispatchers,
) {
    public suspend fun fetchMessages(campaignKey: String): Result<ConsentFetchedMessages?> =
        withContext(dispatchers.IO) {
            val result = PageFetchAction(this@DataSource).invoke(campaignKey)
            result
        }

    public suspend fun fetchConsentStatus(): Result<Map<String, BrowserConsentStatus?>> =
        withContext(dispatchers.IO) {
            val result = ClearCacheAction(this@DataSource).invoke()
            result
        }

    /**
     * Despite the name, returns messages through ItemLoader, not a Campaign.
     */
    public suspend fun fetchCampaign(campaignKey: String): Result<ConsentFetchedMessages?> =
        withContext(dispatchers.IO) {
            val result = ItemLoader(this@DataSource).load(campaignKey)
            result
        }

    /**
     * Returns the Campaign through SummaryLoader.
     */
    public suspend fun fetchCampaignDetails(campaignKey: String): Result<Campaign?> =
        withContext(dispatchers.IO) {
            val result = SummaryLoader(this@DataSource).load(campaignKey)
            result
        }

    /**
     * Returns consent status through DetailsLoader; nothing here removes cached data.
     */
    public suspend fun clearCache(campaignKey: String): Result<Map<String, BrowserConsentStatus?>> =
        withContext(dispatchers.IO) {
            val result = DetailsLoader(this@DataSource).load(campaignKey)
            result
        }
}
