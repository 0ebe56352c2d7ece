/*
 * Decodes route configuration. Each pattern's "type" becomes a PatternType and "trailingSlash"
 * becomes a RouteMatchType, while a pattern with no type keeps a null type. The routes response
 * needs mainNavigation, defaults a submenu's actions to empty and reads cover ad positions. A type
 * string with no PatternType makes decoding throw SerializationException instead of giving null.
 */
package dto2

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RouteConfigModelsTest {
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun routeConfigDecodesPatternKindsAndSlashRule() {
        val route = json.decodeFromString(
            RouteDto.serializer(),
            """{"hosts":["www.example.fi"],"patterns":[
               {"type":"frontpage","path":"/"},
               {"type":"editionProductIssues","path":"/lehdet/*","trailingSlash":"append","shouldUseDeeplink":true},
               {"path":"/x"}]}""",
        )
        val (front, issues, untyped) = route.patterns
        assertEquals(PatternType.Frontpage, front.type)
        assertEquals(PatternType.EditionProductIssues, issues.type)
        // The "trailingSlash" key fills trailingSlashOp, and "append" maps to
        // RouteMatchType.Append.
        assertEquals(RouteMatchType.Append, issues.trailingSlashOp)
        assertEquals(true, issues.shouldUseDeeplink)
        assertNull(untyped.type)
    }

    @Test
    fun routesResponseReadsSubmenusAndCoverAds() {
        val routes = json.decodeFromString(
            RoutesResponse.serializer(),
            """{"routes":[],"mainNavigation":{"leadingItems":[{"type":"home","label":"Etusivu","url":"/"}]},
               "submenuContexts":[{"context":"sport","heading":{"title":"Urheilu"},"links":[{"url":"/jaakiekko","label":"Jääkiekko"}]}],
               "coverAd":{"positions":[{"type":"frontpage","url":"https://ads/cover"}]}}""",
        )
        assertEquals("Urheilu", routes.submenuContexts.single().heading.title)
        // The submenu JSON has no "actions" key, so the list defaults to empty.
        assertEquals(emptyList<Any>(), routes.submenuContexts.single().actions)
        assertEquals(CoverAdItemDto("frontpage", "https://ads/cover"), routes.coverAd!!.positions.single())
        assertEquals("Etusivu", routes.mainNavigation.leadingItems.single().label)
    }

    @Test(expected = MissingFieldException::class)
    fun routesResponseWithoutMainNavigationIsRejected() {
        json.decodeFromString(RoutesResponse.serializer(), """{"routes":[]}""")
    }

    @Test(expected = SerializationException::class)
    fun unknownPatternKindIsRejected() {
        // A missing type gives null, but an unknown one is refused.
        json.decodeFromString(PatternDto.serializer(), """{"type":"hologram","path":"/"}""")
    }
}
