/*
 * Checks the polymorphic serializers for page content. Each subtype is written with a "type"
 * discriminator holding its serial name under prefix and read back by it. The article serializer
 * knows both WebArticle and FullscreenAdPosition, while the edition serializer refuses a
 * WebArticle, and an ad position without its slot is refused.
 */
package feed.model

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class PageContentSerializersTest {
    private val json = Json
    /**
     * The package that serial names are written under; the discriminators below are prefix plus a
     * class name.
     */
    private val prefix = "fi.fenravo.ink.features.common.domain.model"

    @Test
    fun articleContentRoundTripsBothKindsUnderTheirSerialNames() {
        val pages = listOf<ArticleContent>(WebArticle("https://x/a/1"), FullscreenAdPosition("ad1", "slot-1"))
        val serializer = ArticleContentSerializers.serializer()
        val encoded = pages.map { json.encodeToString(serializer, it) }
        assertEquals(true, encoded[1].contains("\"type\":\"$prefix.FullscreenAdPosition\""))
        // Decoding each encoded page gives back the same id in the same order.
        assertEquals(pages.map { it.id }, encoded.map { json.decodeFromString(serializer, it).id })
        assertEquals(pages[1], json.decodeFromString(serializer, encoded[1]))
    }

    @Test(expected = SerializationException::class)
    fun editionContentRefusesAWebArticle() {
        // A serial name that EditionContentSerializers does not register makes decoding fail.
        json.decodeFromString(EditionContentSerializers.serializer(),
            """{"type":"$prefix.WebArticle","url":"https://x/a/1"}""")
    }

    @Test(expected = SerializationException::class)
    fun adPositionWithoutSlotIsRefused() {
        json.decodeFromString(ArticleContentSerializers.serializer(),
            """{"type":"$prefix.FullscreenAdPosition","id":"ad1"}""")
    }
}
