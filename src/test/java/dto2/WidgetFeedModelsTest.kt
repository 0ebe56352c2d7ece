/*
 * Decodes the widget news feed and round-trips the widget state types. A picture source lists
 * extensions and widths, and buildUrlsByWidth fills the {width} and {extension} placeholders of
 * its URL template. A feed without items is rejected with MissingFieldException.
 */
package dto2

import feed.model.WidgetNewsItem
import feed.model.WidgetSection
import kotlinx.datetime.Instant
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WidgetFeedModelsTest {
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun widgetFeedDecodesItemsPicturesDatesAndSection() {
        val feed = json.decodeFromString(
            WidgetNewsFeedResponse.serializer(),
            """{"items":[{"id":"101","title":"Otsikko","url":"/a/101","displayDate":"2026-12-13T10:00:00Z",
               "squareSource":{"availableExtensions":["png","webp"],"availableWidths":[640,320],"aspectRatio":1.0,
               "url":"https://img/{width}.{extension}"},"paidIndicator":{"text":"Tilaajille"}}],
               "sectionTheme":"business","section":{"id":"7","label":"Talous","url":"/talous"}}""",
        )
        val item = feed.items.single()
        // displayDate is parsed from its ISO-8601 text into an Instant.
        assertEquals(Instant.parse("2026-12-13T10:00:00Z"), item.displayDate)
        // The extension strings "png" and "webp" map to ImageType values in listed order.
        assertEquals(listOf(ImageType.Png, ImageType.Webp), item.squareSource!!.availableExtensions)
        assertEquals("Tilaajille", item.paidIndicator!!.text)
        assertEquals(WidgetSectionDto("7", "Talous", "/talous"), feed.section)
        assertEquals("business", feed.sectionTheme)
        // The preferred extension comes first in ImageType, and widths come out in ascending order.
        assertEquals(
            mapOf(320 to "https://img/320.webp", 640 to "https://img/640.webp"),
            item.squareSource!!.buildUrlsByWidth(),
        )
    }

    @Test(expected = MissingFieldException::class)
    fun widgetFeedWithoutItemsIsRejected() {
        json.decodeFromString(WidgetNewsFeedResponse.serializer(), """{"sectionTheme":"default"}""")
    }

    @Test
    fun widgetStateItemsAndSectionRoundTrip() {
        // The id is an Int here, while the feed DTO carries it as the string "101".
        val item = WidgetNewsItem(101, "Otsikko", "10 min", "/a/101", mapOf(320 to "https://img/320.webp"))
        val text = json.encodeToString(WidgetNewsItem.serializer(), item)
        assertEquals(item, json.decodeFromString(WidgetNewsItem.serializer(), text))
        val section = WidgetSection(7, "Talous", "/talous", null)
        val sectionText = json.encodeToString(WidgetSection.serializer(), section)
        // A null nodeUrl is written as an explicit null key, and reading it back gives null again.
        assertEquals("""{"id":7,"label":"Talous","url":"/talous","nodeUrl":null}""", sectionText)
        assertNull(json.decodeFromString(WidgetSection.serializer(), sectionText).nodeUrl)
    }

    @Test
    fun aSourceWhoseUrlAsksForAnExtensionItDoesNotListStillGivesItsWidths() {
        val source = json.decodeFromString(
            PictureSource.serializer(),
            """{"availableExtensions":[],"availableWidths":[320],"aspectRatio":1.0,"url":"https://img/{width}.{extension}"}""",
        )
        // With no listed extensions the URLs are still built, one per width; only the widths are
        // checked.
        assertEquals(setOf(320), source.buildUrlsByWidth().keys)
    }
}
