/*
 * Entry point for the cache2 operations: each public call moves onto the IO dispatcher with
 * withContext, builds a fresh helper around this instance and returns that helper's Result
 * unchanged. The helpers reach back through the repository field, so it must stay visible to them.
 */
package app.cache2

import app.flow.continuation.ConsentRepository
import app.connectivity.AppDispatchers
import feed.model.UserContentIds
import kotlinx.coroutines.withContext

/**
 * Holds only its two dependencies; every helper is created per call and dropped afterwards.
 */
public class DataSource(
    public val repository: ConsentRepository,
    public val dispatchers: AppDispatchers,
) {
    public suspend fun fetchItem(campaignKey: String): Result<Unit> =
        withContext(dispatchers.IO) {
            val result = PageFetchAction(this@DataSource).invoke(campaignKey)
            result
        }

    public suspend fun fetchAll(): Result<UserContentIds> =
        withContext(dispatchers.IO) {
            val result = ClearCacheAction(this@DataSource).invoke()
            result
        }

    public suspend fun fetchByKey(campaignKey: String): Result<Unit> =
        withContext(dispatchers.IO) {
            val result = ItemLoader(this@DataSource).load(campaignKey)
            result
        }

    public suspend fun fetchSummary(campaignKey: String): Result<Unit> =
        withContext(dispatchers.IO) {
            val result = SummaryLoader(this@DataSource).load(campaignKey)
            result
        }

    public suspend fun fetchDetails(campaignKey: String): Result<Unit> =
        withContext(dispatchers.IO) {
            val result = DetailsLoader(this@DataSource).load(campaignKey)
            result
        }
}
