package session

import io.ktor.client.plugins.api.OnRequestContext
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header

/**
 * The personalization plugin's request step: puts the user's personalization id and test group
 * data, when there are any, on the request as headers.
 */
class TestGroupHandler(
    private val personalizationId: suspend () -> String?,
    private val testGroupData: suspend () -> String?,
) : suspend (OnRequestContext, HttpRequestBuilder, Any) -> Unit {

    override suspend fun invoke(context: OnRequestContext, request: HttpRequestBuilder, content: Any) {
        personalizationId()?.let { request.header(PERSONALIZATION_ID_HEADER, it) }
        testGroupData()?.let { request.header(TEST_GROUP_HEADER, it) }
    }

    companion object {
        const val PERSONALIZATION_ID_HEADER = "X-Personalization-Id"
        const val TEST_GROUP_HEADER = "X-Test-Group-Data"
    }
}
