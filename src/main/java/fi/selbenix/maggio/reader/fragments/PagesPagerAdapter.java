/*
 * Supplies a spread pager with one fragment per spread of an issue, and keeps the current page,
 * the pager's scroll stops, the rule engine's orientation and visible pages, and analytics in
 * step. In portrait for spread-layout issues each page is its own stop, so a spread is as wide as
 * its page count times the pager width. Zooming a multi-page spread there collapses it into one
 * pager-width stop, tracked by mCurrentZoomedPortraitSpread and mBeforeZoomStopIndex, and ending
 * the zoom splits it again. Page moves come from pager scroll callbacks, setCurrentPage and
 * zoom-view panning, and are resolved in onMoveToPageStop, which ignores moves while mManagingZoom
 * or mInOnSizeChanged is set. A requested page waits in mPendingCurrentPage until the first global
 * layout in a window, or until a pending orientation is applied in onSizeChanged; an orientation
 * must be set before widths, stops or fragments are requested, since useOnePagePortraitMode throws
 * without one.
 */
package fi.selbenix.maggio.reader.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fi.selbenix.common.Log;
import fi.selbenix.common.Orientation;
import fi.selbenix.common.analytics.AnalyticsUtils;
import fi.selbenix.common.utils.RichieErrorReporting;
import fi.selbenix.maggio.reader.Maggio;
import fi.selbenix.maggio.reader.model.view.IssueViewModel;
import fi.selbenix.maggio.reader.model.view.PageViewModel;
import fi.selbenix.maggio.reader.model.view.SpreadViewModel;
import fi.selbenix.maggio.reader.rendering.RuleEngine;
import fi.selbenix.maggio.reader.view.FragmentStatePagerAdapter;
import fi.selbenix.maggio.reader.view.SpreadPager;
import fi.selbenix.maggio.reader.view.SpreadView;
import fi.selbenix.maggio.reader.view.ViewPager;
import fi.selbenix.maggio.reader.view.ZoomView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PagesPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, ZoomView.ZoomViewListener {
    /**
     * Held weakly so the adapter does not keep the activity alive; analytics calls receive
     * mActivity.get(), which may be null once the activity is collected.
     */
    private WeakReference<Activity> mActivity;

    private SpreadPager mSpreadPager;
    private IssueViewModel mIssue;
    private Maggio.IssuePresentationInfo mIssuePresentationInfo;
    private RuleEngine mRuleEngine;

    /**
     * Stop index last reached; onScrollingFinished compares against it to choose the swipe
     * direction and to skip repeated reports of the same stop, and setPagerPage updates it.
     */
    private int mLastStopIndex;
    /**
     * True until the first global layout while attached to a window, and set again by
     * viewRemovedFromWindow; while true, setCurrentPage only records the page instead of moving
     * the pager.
     */
    private boolean mFirstLayout;
    private boolean mEnableCrosswords;

    private PageViewModel mCurrentPage;
    /**
     * Page to show once the pager can take it, either after the first layout or after a pending
     * orientation is applied.
     */
    private PageViewModel mPendingCurrentPage;
    private String mPendingCurrentPageGesture;
    /**
     * mOrientation is the orientation in effect; mPendingOrientation is the requested one, and the
     * two differ between onOrientationChange and the next accepted onSizeChanged.
     */
    private Orientation mOrientation = Orientation.INVALID;
    private Orientation mPendingOrientation = Orientation.INVALID;
    /**
     * Set while the adapter repositions the pager itself, so onMoveToPageStop ignores the
     * resulting stop change.
     */
    private boolean mInOnSizeChanged;

    /**
     * Cached left offset of each stop; null means it is rebuilt on the next
     * getPageStopPointOffset.
     */
    private int[] mStopOffsets;

    // Zooming state. In one-page portrait mode a zoomed two-page spread is shown as a whole.
    private SpreadView mStartingZoomingSpreadView;
    /**
     * Spread view being zoomed; set in startZooming and cleared at the end of
     * endZooming(SpreadView).
     */
    private SpreadView mCurrentZoomedSpreadView;
    /**
     * Set only when a spread of several pages is zoomed in one-page portrait mode, where that
     * spread then occupies a single stop.
     */
    private SpreadViewModel mCurrentZoomedPortraitSpread;
    /**
     * Pager stop at the moment that portrait spread was collapsed, or -1 when none; stops at or
     * after it map to one page later, because two pages share one stop.
     */
    private int mBeforeZoomStopIndex = -1;

    /**
     * True while the adapter itself resets zoom, pans or moves the pager, so zoom callbacks and
     * page moves caused by that work are skipped.
     */
    private boolean mManagingZoom;

    /**
     * Called once for every page selection the pager reports.
     */
    public interface PageChangeListener {
        void onPageChanged();
    }

    private PageChangeListener mPageChangeListener;

    /**
     * Registers itself as the pager's adapter and page-change listener; enableCrosswords must not
     * be null because it is unboxed into a boolean field, and it is passed to every fragment.
     */
    public PagesPagerAdapter(Activity activity, FragmentManager fm, RuleEngine ruleEngine, String identifier, IssueViewModel issue, SpreadPager pager, PageChangeListener pageChangeListener, Boolean enableCrosswords) {
        super(fm);

        mActivity = new WeakReference<>(activity);
        mRuleEngine = ruleEngine;
        mIssue = issue;
        mSpreadPager = pager;
        mIssuePresentationInfo = Maggio.getInstance().getPresentationInfo(identifier);
        mPageChangeListener = pageChangeListener;
        mEnableCrosswords = enableCrosswords;

        mFirstLayout = true;

        mSpreadPager.setAdapter(this);
        mSpreadPager.setOnPageChangeListener(this);
        // The listener stays registered but acts only while mFirstLayout is set and the pager has
        // a window, so it runs once per attachment since viewRemovedFromWindow sets mFirstLayout
        // again.
        mSpreadPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mFirstLayout && mSpreadPager.getWindowToken() != null) {
                    mFirstLayout = false;
                    if (mPendingCurrentPage != null) {
                        // mInOnSizeChanged is raised around the pager move so it is not reported
                        // as a move, and its earlier value is restored rather than cleared.
                        boolean prevInOnSizeChanged = mInOnSizeChanged;
                        mInOnSizeChanged = true;
                        setPagerPage(mPendingCurrentPage);
                        mInOnSizeChanged = prevInOnSizeChanged;
                        mPendingCurrentPage = null;
                    }

                    // One move is then reported from the stop the pager rests at, using the
                    // gesture saved by setCurrentPage, or null when none was saved.
                    onMoveToPageStop(mSpreadPager.getCurrentStopPoint(), mPendingCurrentPageGesture);
                    mPendingCurrentPageGesture = null;
                }
            }
        });
    }

    /**
     * Throws without an issue or with an invalid orientation; a repeated request for the already
     * pending orientation returns before any zoom is ended.
     */
    public void onOrientationChange(Orientation newOrientation) {
        if (mIssue == null) {
            throw new IllegalStateException("Must have issue");
        }

        if (!newOrientation.isValid()) {
            throw new IllegalArgumentException("Invalid orientation");
        }

        if (mPendingOrientation == newOrientation) {
            return;
        }

        // Applied in onSizeChanged unless no orientation has been set yet.
        mPendingOrientation = newOrientation;

        if (mOrientation == Orientation.INVALID) {
            updateOrientation();
        }

        // Ending zoom here also splits a collapsed portrait spread back into one stop per page.
        endZooming();
    }

    /**
     * Tells the spread view holding the current page that it appeared at that page; skipped while
     * a page is pending because the pager is not on it yet, and needs mCurrentPage to be set
     * otherwise.
     */
    public void onAppear() {
        if (mPendingCurrentPage == null) {
            for (View v : mSpreadPager.getExistingViews()) {
                if (!(v instanceof SpreadView)) {
                    continue;
                }

                SpreadView sv = (SpreadView)v;
                if (sv.getSpread() == mCurrentPage.getSpread()) {
                    sv.didAppearAt(mCurrentPage.getPage());
                }
            }
        }
    }

    /**
     * Every spread view currently created by the pager is told it disappeared, with the flag set
     * to true.
     */
    public void onStop() {
        for (View v : mSpreadPager.getExistingViews()) {
            if (!(v instanceof SpreadView)) {
                continue;
            }

            SpreadView sv = (SpreadView) v;
            sv.didDisappear(true);
        }
    }

    /**
     * Disposes every spread view currently created by the pager.
     */
    public void onDestroy() {
        for (View v : mSpreadPager.getExistingViews()) {
            if (!(v instanceof SpreadView)) {
                continue;
            }

            SpreadView sv = (SpreadView)v;
            sv.dispose();
        }
    }

    @Override
    public int getPageCount() {
        // One pager item per spread, whatever the orientation.
        return mIssue.spreadCount();
    }

    @Override
    public int getPageWidth(int position) {
        // With a client width of 1000, a two-page spread is 2000 wide in one-page portrait mode so
        // each page gets its own stop, but 1000 while collapsed for zooming; otherwise every
        // spread is 1000.
        if (useOnePagePortraitMode()) {
            SpreadViewModel spread = mIssue.getSpread(position);
            if (spread == mCurrentZoomedPortraitSpread) {
                return getSpreadPagerWidth();
            } else {
                return getSpreadPagerWidth() * spread.getPageCount();
            }
        } else {
            return getSpreadPagerWidth();
        }
    }

    @Override
    public void notifyScrollStopsChanged() {
        // The cache is dropped before the superclass reports the change, so the next offset query
        // reflects the current zoom and orientation.
        mStopOffsets = null;

        super.notifyScrollStopsChanged();
    }

    @Override
    public int getPageStopCount() {
        int baseCount;

        // For spreads of 1, 2 and 2 pages, one-page portrait mode gives 5 stops, or 4 while a
        // spread is collapsed because its two pages share a stop; otherwise there are 3.
        if (useOnePagePortraitMode()) {
            baseCount = mIssue.pageCount();
        } else {
            baseCount = mIssue.spreadCount();
        }

        return mCurrentZoomedPortraitSpread != null ? baseCount - 1: baseCount;
    }

    @Override
    public int getPageStopPointOffset(int index) {
        // Offsets are built on demand; index must lie in 0 to getPageStopCount() minus 1.
        if (mStopOffsets == null) {
            precalcPageStopOffsets();
        }

        return mStopOffsets[index];
    }

    @Override
    public Fragment getItem(int position) {
        // Every call builds a new fragment for the spread at position; updateSpreadFragment needs
        // a valid orientation, since shouldForceOnePageLayout throws without one.
        SpreadViewModel spread = mIssue.getSpread(position);
        SpreadFragment fragment = SpreadFragment.newInstance(position, mIssuePresentationInfo.getIdentifier(), mEnableCrosswords);

        fragment.setZoomViewListener(this);

        updateSpreadFragment(spread, fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is recycled before the superclass releases it; a stored fragment that
        // differs is only logged and removal continues.
        SpreadFragment fragment = (SpreadFragment) object;
        fragment.recycle();

        SpreadFragment storedFragment = (SpreadFragment)super.getFragment(position);
        if (storedFragment != fragment) {
            Log.warn("Internal state mismatch for index " + position + ", stored " + storedFragment + ", but got back " + fragment);
        }

        super.destroyItem(container, position, object);
    }

    /**
     * Uses the device orientation when the issue supports it, else getAnyOrientation. Device
     * landscape with an issue supporting only portrait and no spread layout gives INVALID from
     * getIssueOrientation, then PORTRAIT.
     */
    public static Orientation orientationForIssue(Display display, Configuration configuration, IssueViewModel issue) {
        Orientation orientation = getIssueOrientation(issue, getDeviceOrientation(display, configuration));
        if (orientation == Orientation.INVALID) {
            orientation = getAnyOrientation(issue);
        }

        return orientation;
    }

    @Override
    public boolean canBeginZooming(ZoomView spread) {
        // A zoom may not begin while the pager is being dragged or is still scrolling.
        return !mSpreadPager.isDraggingOrScrolling();
    }

    @Override
    public void onZoomed(ZoomView zoomView, double factor) {
        SpreadView spreadView = (SpreadView)zoomView;
        // Zoom events caused by the adapter's own reset or pan are skipped; a start held in
        // mStartingZoomingSpreadView becomes startZooming on the first zoom event from that same
        // view, and any other view ends zooming and throws.
        Log.debug("onZoomed " + zoomView + " to " + factor + ", mManagingZoom " + mManagingZoom);

        if (mManagingZoom) {
            // Ignore zooming events triggered internally.
            return;
        }

        if (mStartingZoomingSpreadView != null && mStartingZoomingSpreadView != spreadView) {
            endZooming();
            throw new IllegalStateException("Can't be zooming other spreadViews than the one that just began zooming.");
        }

        // Wait for initial zooming event until we start zooming.
        if (mStartingZoomingSpreadView != null) {
            mStartingZoomingSpreadView = null;
            startZooming(spreadView);
        }
    }

    @Override
    public void onZoomingBegan(ZoomView zoomView) {
        // A new zoom is refused while a view is zoomed, a portrait spread is collapsed or a start
        // is pending; each case ends the current zoom and returns without starting.
        if (mCurrentZoomedSpreadView != null) {
            endZooming();
            Log.error("Can't start zooming while has currently zoomed spreadView.");
            return;
        }
        if (mCurrentZoomedPortraitSpread != null) {
            endZooming();
            Log.error("Can't start zooming while has currently zoomed spread.");
            return;
        }
        if (mStartingZoomingSpreadView != null) {
            endZooming();
            Log.error("Can't be start zooming while is waiting for zooming start for previous spread view.");
            return;
        }

        SpreadView spreadView = (SpreadView)zoomView;
        Log.debug("onZoomingBegan for spread " + spreadView.getSpread());
        Log.debug("-     mCurrentPage " + mCurrentPage);
        Log.debug("-     currentScrollStop " + mSpreadPager.getCurrentStopPoint());

        // Stop point and current page are out of sync.
        if (useOnePagePortraitMode() && mCurrentPage.getIndexInIssue() != mSpreadPager.getCurrentStopPoint()) {
            endZooming();
            RichieErrorReporting.INSTANCE.addBreadcrumb("StopPoint (" + mSpreadPager.getCurrentStopPoint() + ") vs currentPage (" + mCurrentPage.getIndexInIssue() + ") mismatch");
            return;
        }

        // The zooming view must show the current page's spread, else this throws.
        if (mCurrentPage.getSpread() != spreadView.getSpread()) {
            throw new IllegalStateException("Current page's spread doesn't match zooming spreadView.");
        }

        startZooming(spreadView);
    }

    @Override
    public void onZoomingWillEnd(ZoomView zoomView) {
        // If a portrait spread is collapsed, the split layout is restored before the zoom view
        // finishes ending its zoom.
        SpreadView spreadView = (SpreadView)zoomView;
        Log.debug("onZoomingWillEnd for spread " + spreadView.getSpread());

        if (mCurrentZoomedPortraitSpread != null) {
            endZoomingOnePagePortraitMode(spreadView);
        }
    }

    @Override
    public void onZoomingEnded(ZoomView zoomView) {
        SpreadView spreadView = (SpreadView)zoomView;
        Log.debug("onZoomingEnded for spread " + spreadView.getSpread());

        // End events for the view the adapter is resetting itself are skipped; others go to
        // endZooming, which logs and ignores any view other than the zoomed one.
        if (mManagingZoom && mCurrentZoomedSpreadView == zoomView) {
            // Ignore events triggered internally
            return;
        }

        endZooming(spreadView);
    }

    @Override
    public void onPan(ZoomView zoomView) {
        SpreadView spreadView = (SpreadView)zoomView;
        // While panning, the page nearest the view's center becomes the current page, and
        // analytics record a change with gesture "pan".
        PageViewModel currentPage = spreadView.getCentermostPageView().getPage();
        if (currentPage != null) {
            if (mCurrentPage != currentPage) {
                mIssuePresentationInfo.getAnalyticsListener().onNavigatedToPage(mActivity.get(), null, currentPage.getIndexInIssue(), currentPage.getContentIndexInIssue(), currentPage.getIssue().pageCount(), currentPage.getGuid(), currentPage.getTitle(), currentPage.getKicker(), currentPage.getAnalyticsID(), "pan", AnalyticsUtils.getAnalyticsOrientation(mOrientation));
            }
        } else {
            Log.warn("Page is null.");
        }

        mCurrentPage = currentPage;
    }

    public PageViewModel getCurrentPage() {
        // Before the first layout the requested page has not reached the pager yet, so the pending
        // one is returned, else the page shown before the view left its window (the thumbnail grid
        // replaced it), or the first page if none was shown yet.
        if (mFirstLayout && mPendingCurrentPage != null) {
            return mPendingCurrentPage;
        } else if (!mFirstLayout || mCurrentPage != null) {
            return mCurrentPage;
        } else {
            return mIssue.getPage(0);
        }
    }

    /**
     * Any zoom is ended first; before the first layout the page and gesture are only stored, and
     * afterwards a page that is already current is ignored.
     */
    public void setCurrentPage(PageViewModel page, String gestureName) {
        endZooming();

        if (mFirstLayout) {
            mPendingCurrentPage = page;
            mPendingCurrentPageGesture = gestureName;
        } else {
            if (mCurrentPage != page) {
                setPagerPage(page);
                // The pager does not report its own programmatic move, so the move is reported
                // here from the stop the pager now rests at.
                onMoveToPageStop(mSpreadPager.getCurrentStopPoint(), gestureName);
            }
        }
    }

    @Override
    public void onPageSelected(ViewPager v, int position) {
        // Every selection the pager reports is forwarded to the listener.
        mPageChangeListener.onPageChanged();
    }

    @Override
    public void onPageScrollStateChanged(ViewPager v, int state) {
    }

    @Override
    public void onPageScrolled(ViewPager v, int oldPosition, int newPosition) {
    }

    @Override
    public void onScrollingFinished(ViewPager v, int currentItem) {
        if (mLastStopIndex == currentItem) {
            return;
        }

        String gestureName;
        // A higher stop index is named "leftswipe" and a lower one "rightswipe"; moving from stop
        // 3 to 4 gives "leftswipe".
        if (mLastStopIndex < currentItem) {
            gestureName = "leftswipe";
        } else {
            gestureName = "rightswipe";
        }

        mLastStopIndex = currentItem;

        onMoveToPageStop(mLastStopIndex, gestureName);
    }

    /**
     * Applies a pending orientation only once the pager's shape agrees with it; a pending portrait
     * with a 1200 by 800 pager is ignored, and a square pager passes either check. It then
     * rebuilds offsets, widths and fragments and returns the pager to the current page.
     */
    @Override
    public void onSizeChanged(ViewPager v, int width, int height) {
        // Ignore events where pending orientation doesn't match valid aspect ratio.
        if ((mPendingOrientation == Orientation.PORTRAIT && mSpreadPager.getWidth() > mSpreadPager.getHeight())
                || (mPendingOrientation == Orientation.LANDSCAPE && mSpreadPager.getWidth() < mSpreadPager.getHeight())) {
            return;
        }

        // Captured before updateOrientation makes the two fields equal.
        boolean orientationChanged = mOrientation != mPendingOrientation;

        updateOrientation();

        Log.debug("SectionsPagerAdapter onSizeChanged (" + width + ", " + height + "), orientation " + mOrientation);
        Log.debug("......getSpreadPagerWidth = " + getSpreadPagerWidth());
        Log.debug("......mSpreadPager.layoutParams " + mSpreadPager.getLayoutParams());

        if (mOrientation == Orientation.PORTRAIT) {
            if (mSpreadPager.getWidth() > mSpreadPager.getHeight()) {
                throw new IllegalStateException("SpreadPager has invalid aspect ratio " + mSpreadPager);
            }
        } else {
            if (mSpreadPager.getWidth() < mSpreadPager.getHeight()) {
                throw new IllegalStateException("SpreadPager has invalid aspect ratio " + mSpreadPager);
            }
        }

        precalcPageStopOffsets();

        // Currently also the stop offsets are calculated right away, invalidate even if orientation was not changed but size changed.
        notifyScrollStopsChanged();

        // After an orientation change the pager is moved to the current page's stop in the new
        // scheme (page index or spread index) before widths are recalculated.
        if (orientationChanged) {
            if (mCurrentPage != null) {
                setPagerPage(mCurrentPage);
            }
        }

        notifyPageWidthsChanged();

        // Fragments that already exist receive the new orientation and one-page flag.
        for (int i = 0; i < getFragmentCount(); i++) {
            SpreadFragment fragment = (SpreadFragment) super.getFragment(i);
                if (fragment != null) {
                    updateSpreadFragment(fragment.getSpread(), fragment);
                }
        }

        // The final repositioning runs under mInOnSizeChanged so it is not reported as a move;
        // reentering this block throws.
        if (mCurrentPage != null) {
            if (mInOnSizeChanged) {
                throw new IllegalStateException("Is already in onSizeChanged.");
            }
            mInOnSizeChanged = true;
            setPagerPage(mCurrentPage);
            mInOnSizeChanged = false;
        }
    }

    private void updateOrientation() {
        // The only place mOrientation changes after construction; the rule engine receives the
        // same value.
        mOrientation = mPendingOrientation;
        mRuleEngine.setCurrentOrientation(mOrientation);
    }

    private void updateSpreadFragment(SpreadViewModel spread, SpreadFragment fragment) {
        // A single-page spread is forced into one-page layout only in one-page portrait mode.
        fragment.setForceOnePageLayout(shouldForceOnePageLayout(spread));
        fragment.setOrientation(mOrientation);
    }

    private void setPagerPage(PageViewModel page) {
        // While an orientation change is pending the stop scheme is not settled, so the page is
        // stored for later instead of moving the pager.
        if (mPendingOrientation != mOrientation) {
            // Orientation change is pending; remember the page.
            mPendingCurrentPage = page;
        } else {
            // Page 5 lying on spread 3 goes to stop 5 in one-page portrait mode and to stop 3
            // otherwise.
            if (useOnePagePortraitMode()) {
                mSpreadPager.setCurrentStopPoint(page.getIndexInIssue());
            } else {
                mSpreadPager.setCurrentStopPoint(page.getSpread().getIndexInIssue());
            }
            // The pager reports no finished scroll for a move it is told to make, so the stop it
            // rests at is kept here (a later swipe is judged against it).
            mLastStopIndex = mSpreadPager.getCurrentStopPoint();
        }
    }

    /**
     * Inverse of the stop choice in setPagerPage: one-page portrait mode maps the stop to the page
     * with that index, otherwise to the first page of the spread with that index.
     */
    private PageViewModel getPageAtStopIndex(int stopIndex) {
        if (useOnePagePortraitMode()) {
            return mIssue.getPage(stopIndex);
        } else {
            return mIssue.getSpread(stopIndex).getFirstPage();
        }
    }

    /**
     * Turns a stop into the current page, ends zoom when the page changes, tells spread views they
     * appeared or disappeared, passes the visible pages to the rule engine and reports analytics.
     */
    private void onMoveToPageStop(int stopIndex, String gestureName) {
        if (mManagingZoom || mInOnSizeChanged) {
             // Ignore page changes triggered internally.
            return;
        }

        Log.info("onMoveToPageStop " + stopIndex);

        // A collapsed spread or a saved stop requires a zoomed view, and a collapsed spread
        // requires a saved stop; breaking either throws.
        if (mCurrentZoomedSpreadView == null && (mBeforeZoomStopIndex != -1 || mCurrentZoomedPortraitSpread != null)) {
            Log.error("Illegal state \"mCurrentZoomedSpreadView == null && (mBeforeZoomStopIndex != -1 || mCurrentZoomedPortraitSpread != null)\", mBeforeZoomStopIndex " + mBeforeZoomStopIndex + ", mCurrentZoomedPortraitSpread '" + mCurrentZoomedPortraitSpread + "'.");
            throw new IllegalStateException("mCurrentZoomedSpreadView == null && (mBeforeZoomStopIndex != -1 || mCurrentZoomedPortraitSpread != null)");
        }
        if (mCurrentZoomedPortraitSpread != null && mBeforeZoomStopIndex == -1) {
            Log.error("Illegal state \"mCurrentZoomedPortraitSpread != null && mBeforeZoomStopIndex == -1\", mBeforeZoomStopIndex " + mBeforeZoomStopIndex + ", mCurrentZoomedPortraitSpread '" + mCurrentZoomedPortraitSpread + "'.");
            throw new IllegalStateException("mCurrentZoomedPortraitSpread != null && mBeforeZoomStopIndex == -1");
        }

        // With mBeforeZoomStopIndex 3, stop 2 maps to page 2 but stop 5 maps to page 6, because
        // one stop holds two pages.
        int zoomOffsetCompensatedStopIndex = mBeforeZoomStopIndex == -1 || stopIndex < mBeforeZoomStopIndex ? stopIndex : stopIndex + 1;
        PageViewModel page = getPageAtStopIndex(zoomOffsetCompensatedStopIndex);

        // Selected page is on the zoomed portrait spread, don't change anything.
        if (page.getSpread() == mCurrentZoomedPortraitSpread && mCurrentPage.getSpread() == mCurrentZoomedPortraitSpread) {
            return;
        }

        // mCurrentPage is updated before endZooming, so a collapsed portrait spread is split again
        // at the new page's stop.
        boolean pageChanged = mCurrentPage != page;
        mCurrentPage = page;

        Log.info(".     onMoveToPageStop new currentPage " + mCurrentPage + ", spreadIndex=" + mCurrentPage.getSpread().getIndexInIssue());

        if (pageChanged) {
            endZooming();
        }

        // Only the view for the current page's spread is told it appeared; every other created
        // view is told it disappeared.
        for (View v : mSpreadPager.getExistingViews()) {
            if (!(v instanceof SpreadView)) {
                continue;
            }

            SpreadView sv = (SpreadView)v;
            if (sv.getSpread() == mCurrentPage.getSpread()) {
                sv.didAppearAt(mCurrentPage.getPage());
            } else {
                sv.didDisappear();
            }
        }

        SpreadViewModel spread = page.getSpread();
        final int[] visiblePages;
        // One-page portrait mode or a single-page spread shows one page; otherwise both edge
        // pages, so a landscape spread of pages 6 and 7 gives 6 and 7.
        if (useOnePagePortraitMode() || spread.getPageCount() == 1) {
            visiblePages = new int[] { page.getIndexInIssue() };
        } else {
            PageViewModel left = spread.getFirstPage();
            PageViewModel right = spread.getLastPage();
            visiblePages = new int[] { left.getIndexInIssue(), right.getIndexInIssue() };
        }

        mRuleEngine.setVisiblePages(visiblePages);

        // Analytics fire only on a real page change, once per visible page, skipping ad pages.
        if (pageChanged) {
            for (int i : visiblePages) {
                PageViewModel p = mIssue.getPage(i);
                if (p.isAdPage()) {
                    continue;
                }
                mIssuePresentationInfo.getAnalyticsListener().onNavigatedToPage(mActivity.get(), null, i, p.getContentIndexInIssue(), p.getIssue().pageCount(), p.getGuid(), p.getTitle(), p.getKicker(), p.getAnalyticsID(), gestureName, AnalyticsUtils.getAnalyticsOrientation(mOrientation));
            }
        }
    }

    private int getSpreadPagerWidth() {
        // Throws when the pager has no positive client width yet, for example before it is laid
        // out.
        int pagerWidth = mSpreadPager.getClientWidth();
        if (pagerWidth <= 0) {
            throw new IllegalStateException("Invalid mSpreadPager width");
        }
        return pagerWidth;
    }

    private boolean shouldForceOnePageLayout(SpreadViewModel spread) {
        return useOnePagePortraitMode() && spread.getPageCount() == 1;
    }

    /**
     * Throws before an orientation is set; only spread-layout issues in portrait show one page per
     * stop.
     */
    private boolean useOnePagePortraitMode() {
        if (!mOrientation.isValid()) {
            throw new IllegalStateException("Invalid orientation");
        }

        return mIssue.usesSpreadLayout() && mOrientation == Orientation.PORTRAIT;
    }

    /**
     * Fills mStopOffsets for the current mode; callers read it through getPageStopPointOffset.
     */
    private void precalcPageStopOffsets() {
        int pageStopCount = getPageStopCount();
        int[] offsets = mStopOffsets = new int[pageStopCount];

        if (useOnePagePortraitMode()) {
            // Use a more complicated way to lay out view when one spread is split into pages
            int pagerWidth = getSpreadPagerWidth();
            int previousViewLeft = 0;
            for (int i = 0; i < pageStopCount; i++) {
                // While a spread is collapsed, stops at or after the saved index read the next
                // page, so the collapsed spread takes one stop.
                boolean justAfterZoomedPage = mBeforeZoomStopIndex != -1 && i >= mBeforeZoomStopIndex;
                int compensatedStopIndex = justAfterZoomedPage ? i + 1 : i;

                PageViewModel page = mIssue.getPage(compensatedStopIndex);
                SpreadViewModel spread = page.getSpread();

                // Pages of one spread abut with no margin. With width 1000 and margin 20, spreads
                // of pages 0, 1 to 2 and 3 give offsets 0, 1020, 2020 and 3040.
                offsets[i] = previousViewLeft;
                previousViewLeft += pagerWidth;

                // Add the margin for spread parts and before the zoomed spread, except inside the zoomed spread.
                if (page == spread.getLastPage() || justAfterZoomedPage) {
                    previousViewLeft += mSpreadPager.getPageMargin();
                }
            }
        } else {
            for (int i = 0; i < pageStopCount; i++) {
                // Each spread stop is one pager width plus margin apart; with width 1000 and
                // margin 20, stop 2 is at 2040.
                int width = mSpreadPager.getWidth() + mSpreadPager.getPageMargin();
                offsets[i] = width * i;
            }
        }
    }

    private static Orientation getAnyOrientation(IssueViewModel issue) {
        // Portrait when the issue supports it, otherwise landscape without checking landscape
        // support.
        return issue.supportsPortrait() ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
    }

    private static Orientation getIssueOrientation(IssueViewModel issue, int deviceOrientation) {
        // A supported device orientation is used as is; otherwise a portrait-capable spread-layout
        // issue falls back to landscape, and anything else stays INVALID for orientationForIssue
        // to resolve.
        Orientation orientation = Orientation.INVALID;

        if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT && issue.supportsPortrait()) {
            orientation = Orientation.PORTRAIT;
        } else if (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE && issue.supportsLandscape()) {
            orientation = Orientation.LANDSCAPE;
        } else if (issue.supportsPortrait() && issue.usesSpreadLayout()) {
            orientation = Orientation.LANDSCAPE;
        }

        return orientation;
    }

    private static int getDeviceOrientation(Display display, Configuration configuration) {
        // The configuration's orientation is preferred; the display's size is consulted only when
        // it is undefined.
        int orientation = configuration.orientation;

        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            orientation = getDeviceOrientationFromDisplay(display);
        }

        return orientation;
    }

    private static int getDeviceOrientationFromDisplay(Display display) {
        Point size = new Point();
        display.getSize(size);

        // A square display counts as portrait.
        return size.x > size.y ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    private void endZooming() {
        // Nothing happens when no view is zoomed.
        if (mCurrentZoomedSpreadView != null) {
            endZooming(mCurrentZoomedSpreadView);
        }
    }

    // Handles currentZoomedSpreadView being single page layout's portrait spread.
    private void endZooming(SpreadView spreadView) {
        // Reaching here while the adapter is already changing zoom throws.
        if (mManagingZoom) {
            Log.error("Invalid internal state: mManagingZoom == true in endZooming.");
            throw new IllegalStateException("Invalid internal state");
        }

        // A view other than the zoomed one is logged and left untouched.
        if (spreadView != mCurrentZoomedSpreadView) {
            Log.error("Ending zooming SpreadView doesn't match: spreadView '" + spreadView + "' spread '" + spreadView.getSpread() + "', mCurrentZoomedPortraitSpread '" + mCurrentZoomedSpreadView + "'.");
            return;
        }

        // Raised so callbacks caused by resetZoom and the stop changes made while splitting a
        // portrait spread are skipped.
        mManagingZoom = true;

        Log.debug("Ending zooming for spreadView " + spreadView);
        Log.debug(".    currentStopPoint " + mSpreadPager.getCurrentStopPoint());
        Log.debug(".    mCurrentPage " + mCurrentPage);
        Log.debug(".    mBeforeZoomStopIndex " + mBeforeZoomStopIndex);

        // Zoom is reset before the portrait spread is split, so the split sees the view's reset
        // zoom.
        spreadView.resetZoom();

        if (mCurrentZoomedPortraitSpread != null) {
            endZoomingOnePagePortraitMode(spreadView);
        }

        mCurrentZoomedSpreadView = null;

        mManagingZoom = false;
    }

    /**
     * Records the zoomed view; extra layout work happens only in one-page portrait mode for
     * spreads of several pages.
     */
    private void startZooming(SpreadView spreadView) {
        if (mCurrentZoomedSpreadView != null) {
            Log.error("mCurrentZoomedSpreadView is not null '" + mCurrentZoomedSpreadView + "'.");
        }

        mManagingZoom = true;
        mCurrentZoomedSpreadView = spreadView;
        Log.debug("Start zooming SpreadView: " + mCurrentZoomedSpreadView);

        // In single page portrait mode, a zoomed spread with several pages is laid out as a whole.
        if (useOnePagePortraitMode() && spreadView.getSpread().getPageCount() > 1) {
            // The stop must equal the current page index, else this throws.
            if (mCurrentPage.getIndexInIssue() != mSpreadPager.getCurrentStopPoint()) {
                Log.error("Current stopPoint " + mSpreadPager.getCurrentStopPoint() + " doesn't match current page " + mCurrentPage + ".");
                throw new IllegalStateException("Current stopPoint doesn't match current page.");
            }

            mCurrentZoomedPortraitSpread = spreadView.getSpread();

            // First pan in the current spread coordinates and then re-layout.
            PointF targetCenterInSpread = new PointF();
            PointF targetCenterInPager = new PointF(mSpreadPager.getWidth() / 2, mSpreadPager.getHeight() / 2);
            if (!convertPointFromAncestorViewToChildView(targetCenterInPager, spreadView, mSpreadPager, targetCenterInSpread)) {
                Log.warn("Couldn't get targetCenter in spreadView '" + spreadView + "' from viewCenter " + targetCenterInPager + " in mSpreadPager '" + mSpreadPager + "'.");
            }

            spreadView.debugPrintStuff();


            // The content point under the pager's center is taken before relayout so the same
            // content can be recentered afterwards.
            PointF contentPoint = spreadView.getContentPoint(targetCenterInSpread.x, targetCenterInSpread.y);
            // Saved stop used by the stop offsets and by onMoveToPageStop to shift later stops by
            // one page.
            mBeforeZoomStopIndex = mSpreadPager.getCurrentStopPoint();

            mStopOffsets = null;

            // The spread's width now reads as one pager width and the stop count drops by one, so
            // both are renotified.
            notifyPageWidthChanged(spreadView.getSpread().getIndexInIssue());
            notifyScrollStopsChanged();

            // When the right page is current, step back to the spread's own stop.
            int targetStopPoint = mCurrentPage.getSpread().getPageCount() > 1 && mCurrentPage.getSpread().getRightPage() == mCurrentPage ? mBeforeZoomStopIndex - 1: mBeforeZoomStopIndex;
            mSpreadPager.setCurrentStopPoint(targetStopPoint);

            // The content found before relayout is panned back to the view's center.
            spreadView.panContentPointToCenter(contentPoint.x, contentPoint.y);
        }

        mManagingZoom = false;
    }

    // When zooming state of portrait spread is reset, set the paging state back to before zooming,
    // and pan in same coordinates.
    private void endZoomingOnePagePortraitMode(SpreadView spreadView) {
        // Splits a collapsed portrait spread back into one stop per page; logs and returns for
        // another spread, and throws unless the spread has exactly two pages.
        Log.debug("endZoomingOnePagePortraitMode " + spreadView);

        SpreadViewModel spread = spreadView.getSpread();
        if (spread != mCurrentZoomedPortraitSpread) {
            Log.error("Ending zooming SpreadView doesn't match: spreadView '" + spreadView + "' spread '" + spreadView.getSpread() + "', mCurrentZoomedPortraitSpread '" + mCurrentZoomedPortraitSpread + "'.");
            return;
        }

        if (mCurrentZoomedPortraitSpread.getPageCount() != 2) {
            Log.error("Ending portrait spread mode zooming for spread that doesn't have two pages " + mCurrentZoomedPortraitSpread);
            throw new IllegalStateException("Ending portrait spread mode zooming for spread that doesn't have two pages.");
        }

        // After the split each page has its own stop again, so the current page's index is the
        // stop to restore.
        int originalStopPoint = mCurrentPage.getIndexInIssue();

        // Cleared before the width and stop notifications so getPageWidth and getPageStopCount see
        // the split layout.
        mCurrentZoomedPortraitSpread = null;
        mBeforeZoomStopIndex = -1;

        // Stop offsets are recalculated for the new layout.
        mStopOffsets = null;

        // Find center point for the spread view in spread coordinates and adjust it by the width difference.
        PointF targetCenterInSpread = new PointF();
        PointF targetCenterInPager = new PointF(mSpreadPager.getWidth() / 2, mSpreadPager.getHeight() / 2);
        if (!convertPointFromAncestorViewToChildView(targetCenterInPager, spreadView, mSpreadPager, targetCenterInSpread)) {
            Log.warn("Couldn't get targetCenter in spreadView '" + spreadView + "' from viewCenter " + targetCenterInPager + " in mSpreadPager '" + mSpreadPager + "'.");
        }

        PointF contentPoint = spreadView.getContentPoint(targetCenterInSpread.x, targetCenterInSpread.y);
        // Shifts by half the pager width in content units; a pager 1000 wide at zoom 2 moves the
        // point 250 to the left.
        contentPoint.x -= targetCenterInPager.x / spreadView.getCurrentZoom();

        notifyPageWidthChanged(spreadView.getSpread().getIndexInIssue());
        notifyScrollStopsChanged();

        mSpreadPager.setCurrentStopPoint(originalStopPoint);

        spreadView.requestLayout();

        // Only if we want to view right page, keep the content in right to have full screen width towards the right.
        if (mCurrentPage.getSpread().getRightPage() == mCurrentPage) {
            spreadView.panContentPointToCenter(contentPoint.x, contentPoint.y);
        }
    }

    // Converts a point in an ancestor view's coordinates to the coordinates of a nested child view.
    private static boolean convertPointFromAncestorViewToChildView(PointF pointInAncestor, View child, View ancestor, PointF returnedPointInChild) {
        // Collects the child and each parent below ancestor, then walks outermost first,
        // subtracting each view's position and scroll and dividing by its scale; returns false and
        // leaves the output point unchanged when ancestor is not above child.
        ArrayList<View> viewHierarchy = new ArrayList<View>();

        View currentParent = (View)child.getParent();
        viewHierarchy.add(child);

        while (currentParent != null) {
            if (currentParent == ancestor) {
                PointF calculatedPoint = returnedPointInChild;
                // The ancestor's scroll is added because child positions are measured in its
                // scrolled content.
                calculatedPoint.x = pointInAncestor.x + ancestor.getScrollX();
                calculatedPoint.y = pointInAncestor.y + ancestor.getScrollY();

                for (int i = viewHierarchy.size() - 1; i >= 0; i--) {
                    View v = viewHierarchy.get(i);
                    calculatedPoint.x = calculatedPoint.x - v.getX() - v.getScrollX();
                    calculatedPoint.x /= v.getScaleX();
                    calculatedPoint.y = calculatedPoint.y - v.getY() - v.getScrollY();
                    calculatedPoint.y /= v.getScaleY();
                }

                return true;
            }

            viewHierarchy.add(currentParent);
            currentParent = (View)currentParent.getParent();
        }

        return false;
    }

    /**
     * Makes the next global layout in a window act as the first, so setCurrentPage stores pages as
     * pending and getCurrentPage returns them until then.
     */
    public void viewRemovedFromWindow() {
        // Check if we're re-attached to a window.
        mFirstLayout = true;
    }

}
