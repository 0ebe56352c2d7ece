/*
 * Builds Issue, Page and Spread objects in memory and checks what IssueViewModel derives from
 * them: the page count, the numbering shown to readers, the TOC entries and page lookup by spread.
 * It also checks which orientations are supported and how a SpreadViewModel places a page's frame.
 * Each helper page has a 600 by 800 portrait orientation and no landscape one.
 */
package fi.selbenix.maggio.reader.model.view

import fi.selbenix.common.Orientation
import fi.selbenix.maggio.reader.model.Article
import fi.selbenix.maggio.reader.model.Issue
import fi.selbenix.maggio.reader.model.Page
import fi.selbenix.maggio.reader.model.PageOrientation
import fi.selbenix.maggio.reader.model.Size
import fi.selbenix.maggio.reader.model.Spread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The reader's view of an issue: pages in reading order, ad pages outside the content numbering, the TOC. */
class IssueViewModelTest {
    private val issue = Issue(true)

    private fun page(guid: String, index: Int, adID: String? = null, article: Article? = null) = Page(adID).apply {
        setGuid(guid)
        setIssue(this@IssueViewModelTest.issue)
        setIndexInIssue(index)
        setArticle(article)
        // Only a portrait orientation is set, which is why the model supports portrait and not
        // landscape.
        setPortraitPageOrientation(PageOrientation().apply { setPageSize(Size(600f, 800f)) })
    }

    private fun spread(index: Int, vararg pages: Page) = Spread().apply {
        setIndexInIssue(index)
        setLeftPage(pages[0])
        // A spread given one page keeps that page on the left and sets no right page.
        if (pages.size > 1) setRightPage(pages[1])
    }

    @Test
    fun adPagesAreLeftOutOfTheContentNumberingAndTheToc() {
        val cover = page("a", 0, article = Article(null, "Front"))
        val ad = page("b", 1, adID = "ad-1")
        val news = page("c", 2, article = Article("News", "Town hall"))
        issue.spreads = listOf(spread(0, cover), spread(1, ad, news))

        val model = IssueViewModel(issue)

        assertEquals(3, model.pageCount())
        // Indexes 0, 1 and 2 give 1, 0 and 2: the cover and the news page are numbered 1 and 2,
        // skipping the ad, and the ad page gets 0.
        assertEquals(listOf(1, 0, 2), (0..2).map { model.getPage(it).indexForExternalUse })
        // The ad page has no article and is left out of the TOC.
        assertEquals(listOf(cover, news), model.articlesForToc)
        // The lookup returns the very same page object the spread holds.
        assertTrue(model.getPage(news) === model.getSpread(1).rightPage)
        assertTrue(model.supportsPortrait())
        assertFalse(model.supportsLandscape())
    }

    @Test
    fun aLandscapeSpreadSplitsTheViewBetweenItsPages() {
        val left = page("a", 0)
        val right = page("b", 1)
        val spread = SpreadViewModel(spread(0, left, right), IssueViewModel(issue))

        val size = Size(1000f, 700f)
        // In landscape the 1000-wide view is split in half, so the right page starts at x = 500.
        assertEquals(500, spread.frameForPage(spread.rightPage, size, Orientation.LANDSCAPE, false, true, false, false).left)
        // In portrait the page takes the whole width of 1000.
        assertEquals(1000, spread.frameForPage(spread.rightPage, size, Orientation.PORTRAIT, false, true, false, false).width())
    }
}
