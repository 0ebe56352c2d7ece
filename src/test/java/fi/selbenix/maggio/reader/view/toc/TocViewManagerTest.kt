/*
 * Builds a real activity whose DrawerLayout holds a content frame and a ListView drawer, and
 * attaches a TocViewManager to them. It checks which row is checked when the drawer opens on a
 * given page, and that a tapped row reaches the listener.
 */
package fi.selbenix.maggio.reader.view.toc

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ListView
import androidx.drawerlayout.widget.DrawerLayout
import fi.selbenix.maggio.reader.model.Article
import fi.selbenix.maggio.reader.model.Page
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The reader's table of contents: the row of the article the current page is in, and a tapped article. */
@RunWith(RobolectricTestRunner::class)
class TocViewManagerTest {
    @Test
    fun opensAtTheCurrentArticleAndHandsOnATappedOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = ListView(activity)
        val drawer = DrawerLayout(activity).apply {
            addView(FrameLayout(activity))
            // Gravity LEFT makes the list the drawer that slides in from the left.
            addView(list, DrawerLayout.LayoutParams(300, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT))
        }
        activity.setContentView(drawer)
        val tapped = ArrayList<Page>()
        val toc = TocViewManager(list, drawer, object : TocViewManager.Listener {
            override fun onTocItemClicked(item: Page) { tapped.add(item) }
            override fun onTocOpened() {}
            override fun onTocClosed() {}
        })
        // Three articles start at page indexes 0, 2 and 5.
        val pages = listOf(0, 2, 5).map { index -> Page().apply { indexInIssue = index; article = Article(null, "p$index") } }
        toc.setTocList(pages)

        toc.openDrawer(4)
        // Page 4 lies in the article that starts at 2 and ends before 5, which is row 1.
        assertEquals(1, list.checkedItemPosition)

        // Row 2 is the article at page 5, and the listener gets that same Page.
        list.performItemClick(null, 2, 2)
        assertEquals(listOf(pages[2]), tapped)
    }
}
