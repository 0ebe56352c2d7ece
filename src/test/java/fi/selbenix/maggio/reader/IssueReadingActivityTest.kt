package fi.selbenix.maggio.reader

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.GridView
import androidx.test.core.app.ApplicationProvider
import fi.selbenix.ads.AdManager
import fi.selbenix.maggio.reader.fragments.PagesFragment
import fi.selbenix.maggio.reader.fragments.ThumbnailGridFragment
import fi.selbenix.maggio.reader.model.view.IssueViewModel
import fi.selbenix.maggio.reader.view.PageView
import fi.selbenix.maggio.reader.view.SpreadPager
import fi.selbenix.maggio.reader.view.SpreadView
import java.io.File
import java.time.Duration
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A downloaded issue opened in the reader: Maggio loads it from its folder, IssueReadingActivity
 * shows its pages in the spread pager, and the reader pages through it (the TOC, the thumbnail
 * grid, a swipe), drawing the pages' images.
 */
@RunWith(RobolectricTestRunner::class)
class IssueReadingActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val navigations = ArrayList<Int>()
    private val gestures = ArrayList<String?>()
    private val rotations = ArrayList<String>()
    private val gridOpenings = ArrayList<String>()
    private var readingStarts = 0
    private val tocEvents = ArrayList<String>()

    @Before
    fun configure() {
        // The ad SDK's endpoints point at a closed local port: the reader shows no ads.
        System.setProperty("TEST_RUNNER_SERVER_URL", "http://127.0.0.1:9/")
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE)
        val display = (app.getSystemService(Application.WINDOW_SERVICE) as WindowManager).defaultDisplay
        Maggio.configureInstance(AdManager.create(app, "test"), display, app)
    }

    @After
    fun invalidate() = Maggio.invalidateInstance()

    /** Three pages: the cover alone, then a two-page spread; pages 1 and 3 start articles. */
    private fun writeIssue(dir: File) {
        File(dir, "pages").mkdirs()
        for (i in 1..3) {
            for ((name, w, h) in listOf(Triple("$i.png", 60, 80), Triple("$i-t.png", 15, 20))) {
                File(dir, "pages/$name").outputStream().use {
                    Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40 * i, 0, 0)) }
                        .compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            }
        }
        fun page(i: Int, article: String = "") = """<page guid="g$i" analyticsId="a$i">$article
              <portrait width="600" height="800" file="pages/$i.png"><thumbnail width="150" height="200" file="pages/$i-t.png"/></portrait>
              <landscape width="600" height="800" file="pages/$i.png"><thumbnail width="150" height="200" file="pages/$i-t.png"/></landscape>
            </page>"""
        File(dir, LibraryIssue.METADATA_FILE_NAME).writeText(
            """<issue id="x" title="Morning" productName="Paper" spreads="true">
              <spread>${page(1, "<article kicker=\"News\" title=\"Front\"/>")}</spread>
              <spread>${page(2)}${page(3, "<article kicker=\"Sport\" title=\"Match\"/>")}</spread>
            </issue>""",
        )
    }

    private fun loadIssue(dir: File): Pair<LibraryIssue?, Exception?> {
        var loaded: LibraryIssue? = null
        var failed: Exception? = null
        Maggio.getInstance().loadLibraryIssue("issue-1", dir, object : Maggio.LibraryIssueAdditionListener {
            override fun onLoadedLibraryIssue(maggio: Maggio, libraryIssue: LibraryIssue, basePath: File) { loaded = libraryIssue }
            override fun onFailedLoadingLibraryIssue(maggio: Maggio, issueID: String, basePath: File, exception: Exception?) {
                failed = exception ?: Exception("failed")
            }
        })
        waitFor { loaded != null || failed != null }
        return loaded to failed
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    private fun recordingListener(): AnalyticsListener = Proxy.newProxyInstance(
        AnalyticsListener::class.java.classLoader, arrayOf(AnalyticsListener::class.java),
    ) { _, method, args ->
        // onNavigatedToPage's third argument is the page's index in the issue.
        // Its tenth is the gesture that moved there.
        if (method.name == "onNavigatedToPage") { navigations.add(args[2] as Int); gestures.add(args[9] as String?) }
        if (method.name == "onRotated") rotations.add(args[1] as String)
        if (method.name == "onNavigatedToThumbnailGrid") gridOpenings.add(args[1] as String)
        if (method.name == "onDidStartReading") readingStarts++
        if (method.name == "onOpenedTOC" || method.name == "onClosedTOC") tocEvents.add(method.name)
        null
    } as AnalyticsListener

    private fun openReader(): Triple<org.robolectric.android.controller.ActivityController<IssueReadingActivity>, PagesFragment, SpreadPager> {
        val dir = File(app.filesDir, "issue-1").apply { mkdirs() }
        writeIssue(dir)
        val libraryIssue = loadIssue(dir).first!!
        val info = Maggio.IssuePresentationInfo(IssueViewModel(libraryIssue.issue)).apply { addAnalyticsListener(recordingListener()) }
        val id = Maggio.getInstance().insertNewPresentationInfo(info)

        val controller = Robolectric.buildActivity(
            IssueReadingActivity::class.java,
            Intent(app, IssueReadingActivity::class.java).putExtra(Maggio.MAGGIO_READER_ISSUE_PRESENTATION_IDENTIFIER_KEY, id),
        ).setup()
        val activity = controller.get()
        val pages = activity.supportFragmentManager.findFragmentByTag("fragment_pages") as PagesFragment
        val pager = activity.findViewById<SpreadPager>(fi.selbenix.maggio.R.id.maggioReaderSpreadsPager)!!
        waitFor { pager.existingViews.isNotEmpty() }
        return Triple(controller, pages, pager)
    }

    @Test
    fun opensADownloadedIssueAndPagesThroughIt() {
        val (controller, pages, pager) = openReader()
        val activity = controller.get()
        assertEquals(0, pages.currentPage.indexInIssue)
        // In portrait a spread's pages are stops of their own: the cover and the two pages.
        waitFor { pager.existingViews.filterIsInstance<SpreadView>().flatMap { it.pageViews }.any(PageView::hasImage) }

        // The table of contents' second article: page 3, the right page of the second spread.
        activity.findViewById<android.widget.ListView>(fi.selbenix.maggio.R.id.maggioReaderIssueTocListView)!!.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pages.currentPage.indexInIssue)
        assertEquals(2, pager.currentStopPoint)

        // A swipe to the right goes back one stop: page 2.
        swipe(pager, fromX = 0.2f, toX = 0.8f)
        waitFor { !pager.isDraggingOrScrolling }
        assertEquals(1, pages.currentPage.indexInIssue)
        assertEquals("rightswipe", gestures.last())

        // The pages' grid button shows the thumbnail grid, listing the two spreads; a tapped cover goes back to the pages at it.
        activity.findViewById<View>(fi.selbenix.maggio.R.id.show_thumbnail_grid_button)!!.performClick()
        assertEquals(listOf("tap"), gridOpenings)
        val grid = activity.supportFragmentManager.findFragmentByTag("thumbnails") as ThumbnailGridFragment
        val gridView = grid.requireView().findViewById<GridView>(fi.selbenix.maggio.R.id.thumbnail_grid_view)!!
        waitFor { gridView.childCount == 2 }
        (gridView.getChildAt(0) as SpreadView).pageViews[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("fragment_pages")?.view)
        assertEquals(0, pages.currentPage.indexInIssue)

        assertEquals(listOf(0, 2, 1, 0), navigations)
        controller.pause()
        assertEquals(0, app.getSharedPreferences(app.packageName + "_preferences", Activity.MODE_PRIVATE).getInt("lastPageIndex.issue-1", -1))
        // The opened reader reported the start of reading, once.
        assertEquals(1, readingStarts)
    }

    /** The issue opened again starts at the page last read (page 3). */
    @Test
    fun aReopenedIssueStartsAtTheLastPageRead() {
        val (controller, pages, _) = openReader()
        pages.setCurrentPage(pages.currentPage.issue.getPage(2), "tap")
        controller.pause().stop().destroy()
        assertEquals(2, openReader().second.currentPage.indexInIssue)
    }

    /** An issue with portrait pages only and no spreads holds the reader in portrait. */
    @Test
    fun aPortraitOnlyIssueWithoutSpreadsHoldsTheReaderInPortrait() {
        val dir = File(app.filesDir, "issue-1").apply { mkdirs() }
        writeIssue(dir)
        val metadata = File(dir, LibraryIssue.METADATA_FILE_NAME)
        metadata.writeText(metadata.readText().replace(Regex("<landscape.*?</landscape>"), "").replace("spreads=\"true\"", "spreads=\"false\""))
        val id = Maggio.getInstance().insertNewPresentationInfo(Maggio.IssuePresentationInfo(IssueViewModel(loadIssue(dir).first!!.issue)))
        val intent = Intent(app, IssueReadingActivity::class.java).putExtra(Maggio.MAGGIO_READER_ISSUE_PRESENTATION_IDENTIFIER_KEY, id)
        val activity = Robolectric.buildActivity(IssueReadingActivity::class.java, intent).setup().get()
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.requestedOrientation)
    }

    /** Started on a presentation Maggio doesn't hold, the reader finishes. */
    @Test
    fun theReaderStartedOnAnUnknownIssueFinishes() {
        val intent = Intent(app, IssueReadingActivity::class.java).putExtra(Maggio.MAGGIO_READER_ISSUE_PRESENTATION_IDENTIFIER_KEY, "unknown")
        assertTrue(Robolectric.buildActivity(IssueReadingActivity::class.java, intent).create().get().isFinishing)
    }

    /** Turned on its side the reader stays at the page: in landscape the stops are the spreads. */
    @Test
    fun turningTheDeviceKeepsThePage() {
        val (controller, pages, pager) = openReader()
        pages.setCurrentPage(pages.currentPage.issue.getPage(2), "tap")
        assertEquals(2, pager.currentStopPoint)
        // The first orientation is no rotation.
        assertEquals(emptyList<String>(), rotations)

        org.robolectric.RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        waitFor { pager.width > pager.height && !pager.isLayoutRequested }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pages.currentPage.indexInIssue)
        assertEquals(1, pager.currentStopPoint)
        assertEquals(listOf("landscape"), rotations)
    }

    /** The thumbnail grid's table of contents marks the article of the page the reader was at (page 3's). */
    @Test
    fun theTocOpenedFromTheThumbnailGridMarksTheCurrentPagesArticle() {
        val (activity, pages, grid) = openGridAtPageThree()
        val tocButton = grid.requireView().findViewById<View>(fi.selbenix.maggio.R.id.thumbnail_grid_toc_button)!!
        // The issue has articles: its grid offers the contents.
        assertEquals(View.VISIBLE, tocButton.visibility)
        tocButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val toc = activity.findViewById<android.widget.ListView>(fi.selbenix.maggio.R.id.maggioReaderIssueTocListView)!!
        assertEquals(1, toc.checkedItemPosition)
        assertEquals(2, pages.currentPage.indexInIssue)

        // The drawer settles open (computeScroll runs its slide, as a drawn frame would) and is reported.
        val drawer = tocDrawer(activity)
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(android.view.Gravity.LEFT) }
        assertEquals(listOf("onOpenedTOC"), tocEvents)

        // A tapped article leaves the grid for the pages, at the article's page.
        toc.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("fragment_pages")?.view)
        assertEquals(0, pages.currentPage.indexInIssue)
    }

    /** The grid's contents button closes the open contents. */
    @Test
    fun theContentsButtonClosesTheOpenContents() {
        val (activity, _, grid) = openGridAtPageThree()
        val tocButton = grid.requireView().findViewById<View>(fi.selbenix.maggio.R.id.thumbnail_grid_toc_button)!!
        val drawer = tocDrawer(activity)
        tocButton.performClick()
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(android.view.Gravity.LEFT) }
        tocButton.performClick()
        waitFor { drawer.computeScroll(); !drawer.isDrawerOpen(android.view.Gravity.LEFT) }
    }

    private fun tocDrawer(activity: IssueReadingActivity) =
        activity.findViewById<androidx.drawerlayout.widget.DrawerLayout>(fi.selbenix.maggio.R.id.maggioReaderIssueReadingActivityDrawerLayout)!!

    /** The thumbnail grid frames the spread being read (page 3's) in the selection colour, and no other. */
    @Test
    fun theThumbnailGridFramesTheSpreadBeingRead() {
        val (_, _, grid) = openGridAtPageThree()
        val gridView = grid.requireView().findViewById<GridView>(fi.selbenix.maggio.R.id.thumbnail_grid_view)!!
        waitFor { gridView.childCount == 2 }
        val frame = app.getColor(fi.selbenix.maggio.R.color.maggio_default_spread_selection_color)
        val framed = (0 until 2).map { i ->
            val spread = gridView.getChildAt(i)
            var drawn = false
            spread.draw(object : android.graphics.Canvas(Bitmap.createBitmap(spread.width, spread.height, Bitmap.Config.ARGB_8888)) {
                override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: android.graphics.Paint) {
                    drawn = drawn || paint.color == frame
                    super.drawRect(left, top, right, bottom, paint)
                }
            })
            drawn
        }
        assertEquals(listOf(false, true), framed)
    }

    /** The reader at page 3 with its thumbnail grid shown. */
    private fun openGridAtPageThree(): Triple<IssueReadingActivity, PagesFragment, ThumbnailGridFragment> {
        val (controller, pages, _) = openReader()
        val activity = controller.get()
        pages.setCurrentPage(pages.currentPage.issue.getPage(2), "tap")
        activity.onShowGridToc(View(activity))
        return Triple(activity, pages, activity.supportFragmentManager.findFragmentByTag("thumbnails") as ThumbnailGridFragment)
    }

    /** The editions SDK opens a downloaded edition of its catalog that holds the reader's metadata in the reader. */
    @Test
    fun aDownloadedEditionOpensInTheReader() {
        val id = java.util.UUID.fromString("3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61")
        val server = backend.StubBackend(File("stubs/backend/data"), java.net.URI(app.getString(fi.fenravo.ink.R.string.backend_url)).port).start()
        val editions = fi.selbenix.editions.Editions("fi.fenravo", object : fi.selbenix.common.shared.TokenProvider {
            override suspend fun request(reason: fi.selbenix.common.shared.TokenProvider.RequestReason, callback: (String?) -> Unit) = callback(null)
        }, object : fi.selbenix.editions.FeedUpdater {
            override fun onExpiredToken(editions: fi.selbenix.editions.Editions) {}
            override fun onDownloadManagerReady(editions: fi.selbenix.editions.Editions) {}
        }, app)
        writeIssue(editions.editionDirectory(id).apply { mkdirs() })
        File(editions.editionDirectory(id), ".downloaded").writeText("1")
        // The catalog calls back on the main thread: the lookup runs off it.
        var found: fi.selbenix.editions.Edition? = null
        val lookup = kotlin.concurrent.thread {
            found = kotlinx.coroutines.runBlocking { editions.initialize(); editions.update(); editions.getEdition(id) }
        }
        try { waitFor { !lookup.isAlive } } finally { server.stop() }
        val edition = found!!
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        editions.getEditionPresenter().openEdition(edition, activity) { error -> check(error == null) { error.toString() } }
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(IssueReadingActivity::class.java.name, intent.component!!.className)
        val info = Maggio.getInstance().getPresentationInfo(intent.getStringExtra(Maggio.MAGGIO_READER_ISSUE_PRESENTATION_IDENTIFIER_KEY)!!)
        assertEquals("Morning", info!!.issue.title)
        assertEquals(3, info.issue.pageCount())
    }

    @Test
    fun anIssueWithoutMetadataFailsToLoad() {
        val dir = File(app.filesDir, "empty").apply { mkdirs() }
        val (loaded, failed) = loadIssue(dir)
        assertEquals(null, loaded)
        assertTrue(failed is java.io.FileNotFoundException)
    }

    private fun swipe(view: View, fromX: Float, toX: Float) {
        val y = view.height / 2f
        val start = android.os.SystemClock.uptimeMillis()
        fun event(action: Int, x: Float, t: Long) =
            android.view.MotionEvent.obtain(start, start + t, action, x * view.width, y, 0).also { view.dispatchTouchEvent(it) }
        event(android.view.MotionEvent.ACTION_DOWN, fromX, 0)
        for (step in 1..5) event(android.view.MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, step * 10L)
        event(android.view.MotionEvent.ACTION_UP, toX, 60)
    }

    /** Two fingers spread apart on the page zoom it in, and it stays zoomed once they lift. */
    @Test
    fun aPinchedPageStaysZoomedIn() {
        val (_, _, pager) = openReader()
        val spread = pager.existingViews.filterIsInstance<SpreadView>().first { view -> view.pageViews.any { it.page.indexInIssue == 0 } }
        pinch(spread, from = 0.2f, to = 0.02f)
        // Any snap back would animate within 300 ms.
        val settled = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > settled }
        assertTrue(spread.isZoomed)
        assertTrue("zoom ${spread.currentZoom}", spread.currentZoom > 1.2f)
    }

    /** Fingers at [from] and 1 - [from] of the view's width, moved to [to] and 1 - [to], then lifted. */
    private fun pinch(view: View, from: Float, to: Float) {
        val start = android.os.SystemClock.uptimeMillis()
        val pointers = Array(2) { i -> android.view.MotionEvent.PointerProperties().apply { id = i; toolType = android.view.MotionEvent.TOOL_TYPE_FINGER } }
        fun event(action: Int, at: Float, t: Long, count: Int = 2) {
            val coords = Array(count) { i -> android.view.MotionEvent.PointerCoords().apply { x = (if (i == 0) at else 1 - at) * view.width; y = view.height / 2f; pressure = 1f; size = 1f } }
            android.view.MotionEvent.obtain(start, start + t, action, count, pointers, coords, 0, 0, 1f, 1f, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0)
                .also { view.dispatchTouchEvent(it) }
        }
        val second = 1 shl android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT
        event(android.view.MotionEvent.ACTION_DOWN, from, 0, count = 1)
        event(android.view.MotionEvent.ACTION_POINTER_DOWN or second, from, 10)
        for (step in 1..5) event(android.view.MotionEvent.ACTION_MOVE, from + (to - from) * step / 5, 10 + step * 10L)
        event(android.view.MotionEvent.ACTION_POINTER_UP or second, to, 70)
        event(android.view.MotionEvent.ACTION_UP, to, 80, count = 1)
    }
}
