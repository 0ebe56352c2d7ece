package feed.model

import org.junit.Assert.assertEquals
import org.junit.Test

class FeedDocumentTest {
    // The feed loader keys a page by subtitle, then author, then slug and path: the withers set the next and the full page.
    @Test
    fun nextAndFullPageAreReadBackAsTheLoaderKeys() {
        val front = FrontFeed("https://api.example/", "/etusivu", "Etusivu", null, null, false, SectionTheme.Default)
        assertEquals("/etusivu?page=2", front.withPath("/etusivu?page=2").subtitle)
        assertEquals("/etusivu/kaikki", front.withTitle("/etusivu/kaikki").author)
        assertEquals("/s/2", SectionFeed("https://api.example/", "/s", "S", null, null, true).withPath("/s/2").subtitle)
    }
}
