/*
 * Decodes Paging with a Json that ignores unknown keys, so "extra" is skipped. A link that is
 * absent comes out null, and an empty object equals the default Paging().
 */
package dto2

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PagingTest {
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun pagingDecodesFeedPageLinksAndToleratesAbsentKeys() {
        val paging = json.decodeFromString(Paging.serializer(), """{"nextPageUrl":"/feed?page=2","extra":1}""")
        assertEquals("/feed?page=2", paging.nextPageUrl)
        assertNull(paging.fullPageUrl)
        assertEquals(Paging(), json.decodeFromString(Paging.serializer(), "{}"))
    }
}
