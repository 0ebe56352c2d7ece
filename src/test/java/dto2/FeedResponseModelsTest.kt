/*
 * Decodes the feed, edition, search and find responses and checks the hand-written serializers for
 * links, impression metadata and user content. Lane items are polymorphic: each item's itemType
 * picks the class it becomes, and lists nest further lane items and swipeable articles. Several
 * JSON keys differ from their Kotlin properties, for example erImpressionMetadata, swipingContent,
 * topNavigationBar and erMetadata. The last tests require that each custom serializer writes back
 * exactly the text it reads, key order included.
 */
package dto2

import app.events.TopBarAction
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class FeedResponseModelsTest {
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun feedResponseDecodesEachLaneItemByItsType() {
        val feed = json.decodeFromString(
            FeedResponse.serializer(),
            """{"laneItems":{"items":[
                 {"id":"a1","itemType":"standard","title":"Otsikko","titleLabel":{"text":"LIVE","style":"red"},
                  "erImpressionMetadata":{"impressionType":"teaser","position":1}},
                 {"id":"t1","itemType":"ticker","title":"Tiedote"},
                 {"id":"m1","itemType":"basicMenu","menuConfiguration":[{"label":"Talous","type":"link","url":"/talous"}]},
                 {"id":"l1","itemType":"list","listTitle":"Luetuimmat","items":[{"id":"a2","itemType":"standard"}],
                  "swipingContent":{"items":[{"itemType":"asset","url":"/a/3"}]}},
                 {"id":"p1","itemType":"adPosition","mobileAdPosition":{"position":"top","sizes":[{"width":300,"height":250}]}}],
               "paging":{"nextPageUrl":"/page/2"}},
               "topNavigationBar":{"title":"Etusivu","actions":[{"type":"search","iconName":"search"}]},
               "erMetadata":{"page":"front"},"analyticsMetadata":{"section":"front","depth":2,"premium":true}}""",
        )
        // Destructuring relies on items keeping the JSON order: standard, ticker, basicMenu, list,
        // adPosition.
        val (standard, ticker, menu, list, ad) = feed.laneItems.items
        assertEquals(TitleLabelDto("LIVE", "red"), (standard as StandardLaneItem).titleLabel)
        // The JSON number 1 in erImpressionMetadata becomes the Long position of
        // eventRelayImpressionMetadata.
        assertEquals(1L, standard.eventRelayImpressionMetadata!!.position)
        assertEquals("Tiedote", (ticker as TickerLaneItem).title)
        // menuConfiguration holds nullable entries, so the single entry needs !! before its "link"
        // type reads as MenuConfigType.Link.
        assertEquals(MenuConfigType.Link, (menu as BasicMenuLaneItem).menuConfiguration.single()!!.type)
        assertEquals("a2", (list as ListLaneItem).items.single().id)
        assertEquals(ArticleDto(ItemType.Asset, "/a/3"), list.swipeableContent!!.items.single())
        assertEquals(AdSize(300, 250), (ad as AdPositionLaneItem).mobileAdPosition!!.sizes!!.single())
        assertEquals("/page/2", feed.laneItems.paging.nextPageUrl)
        assertEquals(TopBarAction(type = "search", iconName = "search"), feed.topNavigation!!.actions.single())
        // erMetadata stays as raw JSON elements, so the page value compares as a JsonPrimitive.
        assertEquals(JsonPrimitive("front"), feed.eventRelayPageMetadata!!["page"])
        // analyticsMetadata is turned into plain Kotlin values: the string, the Int 2 and the
        // Boolean true.
        assertEquals(mapOf("section" to "front", "depth" to 2, "premium" to true), feed.analyticsMetadata)
    }

    @Test
    fun editionResponseReadsStructureAndSwipingContent() {
        val edition = json.decodeFromString(
            EditionResponse.serializer(),
            """{"structure":[{"id":"e1","itemType":"lane","title":"Aamu","items":[{"id":"a1","itemType":"standard"}]}],
               "swipingContent":{"fallbackItems":[{"itemType":"asset","url":"/a/1"}]}}""",
        )
        // The "structure" key fills data; a "lane" entry becomes an EditionLane whose items are
        // lane items in turn.
        assertEquals("a1", ((edition.data.single() as EditionLane).items.single() as StandardLaneItem).id)
        assertEquals(ArticleDto(ItemType.Asset, "/a/1"), edition.swipeableContent!!.fallbackItems.single())
        // An empty object is a valid EditionsFeedResponse whose items default to an empty list.
        assertEquals(emptyList<EditionsFeedItem>(), json.decodeFromString(EditionsFeedResponse.serializer(), "{}").items)
    }

    @Test
    fun searchResponseReadsLaneItemsAndPaging() {
        val search = json.decodeFromString(
            SearchResponse.serializer(),
            """{"laneItems":{"items":[{"id":"a1","itemType":"standard","title":"Haku"}],"paging":{"fullPageUrl":"/haku"}},
               "cdpMetadata":{"q":"vaalit"}}""",
        )
        assertEquals("Haku", (search.laneItems.items.single() as StandardLaneItem).title)
        assertEquals("/haku", search.laneItems.paging.fullPageUrl)
        assertEquals(mapOf("q" to "vaalit"), search.cdpMetadata)
    }

    @Test
    fun requiredKeysAreEnforced() {
        // Each case leaves out one required key: FeedResponse lacks laneItems, FindResponse lacks
        // everything, the search lane items lack paging, and AdSize lacks height.
        assertThrows(MissingFieldException::class.java) { json.decodeFromString(FeedResponse.serializer(), """{"sectionTheme":"news"}""") }
        assertThrows(MissingFieldException::class.java) { json.decodeFromString(FindResponse.serializer(), "{}") }
        assertThrows(MissingFieldException::class.java) {
            json.decodeFromString(SearchResponse.serializer(), """{"laneItems":{"items":[]}}""")
        }
        assertThrows(MissingFieldException::class.java) { json.decodeFromString(AdSize.serializer(), """{"width":300}""") }
    }

    @Test
    fun linkDtoSerializerReadsAndWritesTheKeys() {
        val text = """{"url":"/a/1","label":"Lue"}"""
        // Decoding reads the two keys into LinkDto, and encoding must reproduce the same text with
        // url before label.
        assertEquals(LinkDto("/a/1", "Lue"), json.decodeFromString(LinkDtoSerializer, text))
        assertEquals(text, json.encodeToString(LinkDtoSerializer, LinkDto("/a/1", "Lue")))
    }

    @Test
    fun impressionMetadataSerializerReadsAndWritesTheKeys() {
        val text = """{"impressionType":"teaser","position":1,"assetId":"a1"}"""
        val metadata = EventRelayImpressionMetadata(impressionType = "teaser", position = 1, assetId = "a1")
        assertEquals(metadata, json.decodeFromString(EventRelayImpressionMetadataSerializer, text))
        assertEquals(text, json.encodeToString(EventRelayImpressionMetadataSerializer, metadata))
    }

    @Test
    fun userContentSerializerReadsAndWritesTheKeys() {
        val text = """{"savedAssets":["a1"],"followedTags":["t1"]}"""
        assertEquals(UserContentDto(listOf("a1"), listOf("t1")), json.decodeFromString(UserContentDtoSerializer, text))
        assertEquals(text, json.encodeToString(UserContentDtoSerializer, UserContentDto(listOf("a1"), listOf("t1"))))
    }
}
