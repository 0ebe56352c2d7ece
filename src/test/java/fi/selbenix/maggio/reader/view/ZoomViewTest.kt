/*
 * Tests ZoomView with a single child page view over 400 by 400 content, measured and laid out at
 * 400 by 400 with zoom limits of 1 to 3. It checks the child's scale and translation after a zoom
 * about a point, the mapping from screen points back to content points, horizontal scrolling at
 * each edge, and refusal of bad zooms.
 */
package fi.selbenix.maggio.reader.view

import android.graphics.Rect
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZoomViewTest {
    private val page = View(ApplicationProvider.getApplicationContext())
    private val zoomView = object : ZoomView(ApplicationProvider.getApplicationContext()) {}.apply {
        addView(page)
        setZoomedView(page)
        setMinZoom(1f)
        setMaxZoom(3f)
        setContentRect(Rect(0, 0, 400, 400))
        // The view is measured and laid out so that it has a size for the zoom and scroll math.
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 400, 400)
    }

    @Test
    fun zoomingAroundAPointKeepsThatPointInPlace() {
        zoomView.setZoom(2f, 100f, 100f)
        assertTrue(zoomView.isZoomed)
        assertEquals(2f, page.scaleX, 0f)
        // The translation is 100 − 2 × 100 = −100, so content x 100 still sits at screen x 100.
        assertEquals(-100f, page.translationX, 0.01f)
        // The focus point stays where it was on screen.
        assertEquals(100f, zoomView.getContentPoint(100f, 100f).x, 0.01f)
        // Screen point 0 maps back to (0 − (−100)) / 2 = 50.
        assertEquals(50f, zoomView.getContentPoint(0f, 0f).y, 0.01f)
    }

    /** The pager turns the page unless the zoomed page still has content that way. */
    @Test
    fun aZoomedPageScrollsSidewaysOnlyWhileContentRemainsThatWay() {
        assertEquals(false, zoomView.canScrollHorizontally(1))
        // Zooming to 2 about x 0 gives a translation of 0, so the 800-wide page shows its left
        // half: nothing is left to the left and content remains to the right.
        zoomView.setZoom(2f, 0f, 0f)
        assertEquals(false to true, zoomView.canScrollHorizontally(-1) to zoomView.canScrollHorizontally(1))
        // About x 400 the translation is 400 − 800 = −400, so the right half shows and only
        // leftward scrolling remains.
        zoomView.setZoom(2f, 400f, 0f)
        assertEquals(true to false, zoomView.canScrollHorizontally(-1) to zoomView.canScrollHorizontally(1))
    }

    @Test
    fun zoomOutsideTheLimitsOrFocusOutsideTheContentIsRefused() {
        // 40 is above the maximum zoom of 3.
        assertThrows(UnsupportedOperationException::class.java) { zoomView.setZoom(40f, 100f, 100f) }
        // x 500 lies outside the 400-wide content rect.
        assertThrows(UnsupportedOperationException::class.java) { zoomView.setZoom(2f, 500f, 100f) }
    }
}
