package app.find

import dto2.RouteMatchType
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Link routing's rules: which route pattern a link matches, redirects, and links made absolute. */
class RouteMatcherTest {
    private val front = RoutePattern(Regex("^$"), FrontPage("node"), "front", RouteMatchType.Trim)
    private val node = RoutePattern(Regex("^/(urheilu|kotimaa)/?$"), Node("node"), "sport", null)
    private val old = RoutePattern(Regex("^vanha/$"), Redirect("https://www.newspaper.example/urheilu"), "", RouteMatchType.Append)
    private val issue = RoutePattern(Regex("^lehdet/(\\d{4})/(\\d{2})/$"), Node("papers"), "", RouteMatchType.Append)
    private val downloads = RoutePattern(Regex("^/lehdet/ladatut/$"), DownloadedPapers("node"), "papers", null)
    private val anyPath = RoutePattern(Regex(".*"), InternalBrowser("https://www.newspaper.example"), "", null)
    private val external = RoutePattern(Regex(".*"), ExternalBrowser("", false), "", null)
    private val sport = SubMenuContexts(
        "sport", Heading("Urheilu", "", ""),
        listOf(Link("Urheilu", "https://newspaper.example/urheilu/"), Link("Ladatut", "https://newspaper.example/lehdet/ladatut/")), emptyList(),
    )
    private val routes = Routes(
        listOf(
            Route(listOf(Regex("(www\\.)?newspaper\\.example")), listOf(front, node, old, issue, downloads, anyPath)),
            Route(listOf(Regex(".*"), Regex("")), listOf(external)),
        ),
        listOf(sport), MainNavigation(emptyList(), emptyList(), emptyList()), emptyMap(),
    )

    private fun match(link: String) = routes.resolveWithRedirect(URI(link)).second

    @Test fun theFirstPatternOfTheFirstMatchingHostWins() {
        assertSame(node, match("https://www.newspaper.example/urheilu/"))
        // The host must match whole: a longer host falls through to the catch-all route.
        assertSame(external, match("https://newspaper.example.evil.example/urheilu/"))
        // Trimmed: the root path matches the front page's empty pattern.
        assertSame(front, match("https://newspaper.example/"))
        // Appended: "lehdet/2024/05" is matched as "lehdet/2024/05/", its groups kept for the router.
        assertSame(issue, match("https://newspaper.example/lehdet/2024/05"))
        assertEquals(listOf("lehdet/2024/05/", "2024", "05"), issue.entries.single().groupValues)
        assertEquals("lehdet/2024/05/", issue.label)
        assertSame(anyPath, match("https://newspaper.example/art-1.html"))
        // A relative link has no host: only the host pattern that accepts "" applies.
        assertSame(external, match("/urheilu/"))
    }

    @Test fun aRedirectIsFollowedOnceAndOtherSchemesAreRefused() {
        val (uri, pattern) = routes.resolveWithRedirect(URI("https://newspaper.example/vanha"))
        assertEquals(URI("https://www.newspaper.example/urheilu"), uri)
        assertSame(node, pattern)
        val refused = runCatching { routes.resolveWithRedirect(URI("ftp://newspaper.example/")) }
        assertTrue(refused.exceptionOrNull() is IllegalArgumentException)
    }

    @Test fun linksAreMadeAbsoluteAndSubmenuLinksMarked() {
        assertEquals(URI("https://www.newspaper.example/a?b=1"), URI("/a?b=1").resolveRedirectUri("https://www.newspaper.example"))
        assertEquals(URI("https://other.example/a"), URI("https://other.example/a").resolveRedirectUri("https://www.newspaper.example"))
        assertEquals(URI("/a"), URI("/a").resolveRedirectUri(""))
        assertNull(URI("/a").resolveRedirectUri("relative/base"))

        val section = "sport".findNavigationSection(routes)
        assertSame(sport, section)
        val items = section.findMatchingRules("https://newspaper.example/urheilu/", routes)
        // The current page's link is selected; a link to the downloaded papers marks its tab as the downloads.
        assertEquals(listOf(true, false), items.map { it.defaultSelected })
        assertEquals(listOf(false, true), items.map { it.downloadedItems })
    }

    /** A mail link among a submenu's links leaves the others listed. */
    @Test fun aSubmenuWithAMailLinkStillListsItsLinks() {
        val contact = SubMenuContexts(
            "contact", Heading("Yhteystiedot", "", ""),
            listOf(Link("Urheilu", "https://newspaper.example/urheilu/"), Link("Palaute", "mailto:toimitus@newspaper.example")), emptyList(),
        )
        val items = contact.findMatchingRules("https://newspaper.example/urheilu/", routes)
        assertEquals(listOf(true, false), items.map { it.defaultSelected })
    }
}
