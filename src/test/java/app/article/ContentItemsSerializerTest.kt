/*
 * Checks that ContentItemsSerializer turns a list of articles into text and back. It also checks
 * that text starting with "R" is read as the article list's plain JSON, and that text with any
 * other unknown first letter yields an empty list.
 */
package app.article

import feed.model.WebArticle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentItemsSerializerTest {
    private val serializer = ContentItemsSerializer()

    @Test
    fun articlesSurviveTheCompressedRouteArgument() {
        val items = ContentItems(arrayListOf(WebArticle("https://example.test/a"), WebArticle("https://example.test/b")))
        val text = serializer.serialize(items)
        // Serialized output is expected to begin with the "D" prefix. The rest of the text must
        // still decode to an equal ContentItems.
        assertTrue(text.startsWith("D"))
        assertEquals(items, serializer.deserialize(text))
    }

    @Test
    fun rawJsonIsReadAndAnUnknownPrefixGivesNoArticles() {
        val raw = "R" + kotlinx.serialization.json.Json.encodeToString(
            kotlinx.serialization.builtins.ListSerializer(feed.model.ArticleContentSerializers.serializer()),
            listOf(WebArticle("https://example.test/a")),
        )
        assertEquals(listOf(WebArticle("https://example.test/a")), serializer.deserialize(raw).items)
        // "X" is neither prefix, so the reader gives no articles instead of failing.
        assertEquals(0, serializer.deserialize("X[]").items.size)
    }
}
