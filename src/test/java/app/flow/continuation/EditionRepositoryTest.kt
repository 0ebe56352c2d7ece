/*
 * Feeds EditionRepository a canned widget response from a mock engine and checks the mapped
 * content. The item with a numeric id becomes a WidgetNewsItem whose image URL is expanded once
 * per available width. The item with id "abc" is dropped. The section theme string becomes the
 * header.
 */
package app.flow.continuation

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.net.response.ApiClient
import app.network.NetworkMonitor
import app.processing.SectionThemeConverter
import feed.model.SectionTheme
import feed.model.WidgetNewsItem
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The news widget's repository (binding 51): a section's widget feed becomes the widget's items. */
@RunWith(RobolectricTestRunner::class)
class EditionRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test fun aSectionsNewsBecomeTheWidgetsItemsAndAnItemWithoutANumericIdIsLeftOut() {
        // The mock engine answers every request with this body, so the URL passed to loadEdition
        // only has to be one the client accepts.
        val http = HttpClient(MockEngine {
            respond(
                """{"sectionTheme":"business","items":[{"id":"12","title":"Uutinen","url":"/uutiset/12",
                   "squareSource":{"availableExtensions":[],"availableWidths":[320],"aspectRatio":1.0,"url":"https://img.example/{width}.jpg"}},
                   {"id":"abc","title":"Rikki","url":"/uutiset/abc"}]}""",
                HttpStatusCode.OK, headersOf("Content-Type", "application/json"),
            )
        }) { expectSuccess = true; install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
        val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
        val dispatchers = AppDispatchers()
        val repository = EditionRepository(dispatchers, NetworkChecker(context, dispatchers, NetworkMonitor()),
            ApiClient(ApiConfig(context, variant), http), SectionThemeConverter(variant))

        // getOrThrow surfaces a load failure as an exception, which fails the test with its cause.
        val content = runBlocking { repository.loadEdition("https://api.example/widget/uutiset") }.getOrThrow()
        // The id "12" parses to 12, and the single width 320 replaces {width}, giving one entry
        // mapping 320 to ".../320.jpg".
        assertEquals(listOf(WidgetNewsItem(12, "Uutinen", "", "/uutiset/12", mapOf(320 to "https://img.example/320.jpg"))), content.items)
        // "business" from the response is converted to SectionTheme.Business.
        assertEquals(SectionTheme.Business, content.header)
    }
}
