/*
 * Decodes FacsimileCollectionLaneItem with a Json that ignores unknown keys. The filters object
 * keeps every key, including one whose value is null, while an absent facsimiles list defaults to
 * empty and the "url" key fills showMoreUrl. An itemType string with no matching ItemType makes
 * decoding throw SerializationException.
 */
package dto2

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FacsimileCollectionLaneItemTest {
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun collectionDecodesLooseFiltersAndDefaultsTheRest() {
        val item = json.decodeFromString(FacsimileCollectionLaneItem.serializer(),
            """{"id":"c1","itemType":"facsimileCollection","filters":{"platform":"android","minVersion":3,"gone":null},"url":"/lehdet"}""")
        assertEquals(ItemType.FacsimileCollection, item.itemType)
        // Values of mixed JSON types (string, number, null) all decode into the one filters map.
        assertEquals(setOf("platform", "minVersion", "gone"), item.filters!!.keys)
        assertNull(item.filters!!["gone"])
        assertEquals(emptyList<FacsimileDto>(), item.facsimiles)
        assertEquals("/lehdet", item.showMoreUrl)
    }

    @Test(expected = SerializationException::class)
    fun unknownItemTypeIsRefused() {
        json.decodeFromString(FacsimileCollectionLaneItem.serializer(), """{"id":"c1","itemType":"podcast"}""")
    }
}
