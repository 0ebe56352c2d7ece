package dto2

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
               {"type":"editionProductIssues","path":"/lehdet/*","trailingSlashOp":"append","shouldUseDeeplink":true},
               {"path":"/x"}]}""",
        )
        val (front, issues, untyped) = route.patterns
        assertEquals(PatternType.Frontpage, front.type)
        assertEquals(PatternType.EditionProductIssues, issues.type)
        assertEquals(RouteMatchType.Append, issues.trailingSlashOp)
        assertEquals(true, issues.shouldUseDeeplink)
        assertNull(untyped.type)
    }

    @Test(expected = SerializationException::class)
    fun unknownPatternKindIsRejected() {
        json.decodeFromString(PatternDto.serializer(), """{"type":"hologram","path":"/"}""")
    }
}
