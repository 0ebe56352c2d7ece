/*
 * Repository built on RepositoryBase that exposes its BoundedCache as a public property and
 * defines no methods of its own.
 */
package app.flow.continuation

import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.net.response.ApiClient
import app.cache.BoundedCache

class TextToSpeechRepository(
    dispatchers: AppDispatchers,
    connectionStatusProvider: NetworkChecker,
    val textToSpeechService: BoundedCache,
    remoteDataSource: ApiClient,
    textToSpeechApiUrl: String,
    ): RepositoryBase(dispatchers, connectionStatusProvider)
{



}
