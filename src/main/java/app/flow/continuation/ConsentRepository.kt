/*
 * Wraps consent and user-content calls on ApiClient and turns each remote outcome into a Kotlin
 * Result. Every method awaits one client call and checks exceptionOrNull. On success it returns a
 * value built here; on failure it hands the exception to handleFailure, inherited from
 * RepositoryBase. The four calls that take a ua string only report completion and discard any
 * response payload, while fetchPrivacyManager maps the body into UserContentIds. No state is kept
 * between calls, so they can be made in any order.
 */
package app.flow.continuation

import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.net.response.ApiClient
import dto2.UserContentDto
import feed.model.UserContentIds

class ConsentRepository(
    dispatchers: AppDispatchers,
    connectionStatusProvider: NetworkChecker,
    private val remoteDataSource: ApiClient,
    ): RepositoryBase(dispatchers, connectionStatusProvider)
{

    suspend fun fetchMessage( ua: String): Result<Unit> {
        val response = remoteDataSource.fetchMessage(ua)
        val error = response.exceptionOrNull()

        return if (error == null) {
            Result.success(Unit)
        } else {
            handleFailure(error)
        }
    }



    suspend fun fetchPrivacyManager(): Result<UserContentIds> {
        val response = remoteDataSource.getUserContent()
        val error = response.exceptionOrNull()

        return if (error == null) {
            // getOrThrow cannot throw here because error was null, so this line only unwraps the
            // body.
            val result: UserContentDto = response.getOrThrow().body
            // toSet collapses duplicate ids, so saved assets [a, a, b] become {a, b}; the third
            // argument is always passed as null.
            val ids = UserContentIds(
                saved =result.savedAssets.toSet(),
                following = result.followedTags.toSet(),
                null
            )
            Result.success(ids)
        } else {
            handleFailure(error)
        }
    }

    suspend fun fetchMessages( ua: String): Result<Unit> {
        val response = remoteDataSource.fetchMessages(ua)
        val error = response.exceptionOrNull()

        return if (error == null) {
            Result.success(Unit)
        } else {
            handleFailure(error)
        }
    }

    suspend fun fetchCampaign( ua: String): Result<Unit> {
        val response = remoteDataSource.fetchCampaign(ua)
        val error = response.exceptionOrNull()

        return if (error == null) {
            Result.success(Unit)
        } else {
            handleFailure(error)
        }
    }

    suspend fun fetchConsentStatus( ua: String): Result<Unit> {
        val response = remoteDataSource.fetchConsentStatus(ua)
        val error = response.exceptionOrNull()

        return if (error == null) {
            Result.success(Unit)
        } else {
            handleFailure(error)
        }
    }

}
