/*
 * Scrolls horizontally across pages of differing widths and settles at page stops the adapter
 * places. Touches flow through onInterceptTouchEvent and onTouchEvent: a horizontal move past the
 * touch slop starts a drag that scrolls directly. Lifting the finger picks a target stop from the
 * velocity, and a Scroller driven by the mSettle runnable animates there. The touch and settle
 * paths share the scroll position, the current and target stop, and the scroll state; each change
 * of state or stop is reported to the listener. Page fragments are added and removed only by
 * populate, which is always posted so that several requests in one frame merge into one pass.
 */
package fi.selbenix.maggio.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal pager whose pages have their own widths and whose scroll rests at page stops that
 * its {@link FragmentStatePagerAdapter} places. A swipe moves one stop on (a slow drag to the
 * nearest stop); pages within the offscreen limit of the screen are kept in it.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Length of the settle animation after a drag; setCurrentStopPoint jumps with no animation.
     */
    private static final int SETTLE_DURATION_MS = 250;

    public interface OnPageChangeListener {
        void onPageSelected(ViewPager v, int position);

        void onPageScrollStateChanged(ViewPager v, int state);

        void onPageScrolled(ViewPager v, int oldPosition, int newPosition);

        /** The scroll came to rest at the stop, after a swipe. */
        void onScrollingFinished(ViewPager v, int currentItem);

        void onSizeChanged(ViewPager v, int width, int height);
    }

    /**
     * Page position mapped to the adapter's item (a fragment) for the pages now in the pager;
     * populate is its only writer.
     */
    private final SparseArray<Object> mItems = new SparseArray<>();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private FragmentStatePagerAdapter mAdapter;
    private OnPageChangeListener mListener;
    private int mPageMargin;
    /**
     * Counts client widths, not pages, of extra range on each side of the screen in populate;
     * setOffscreenPageLimit keeps it at least 1.
     */
    private int mOffscreenPageLimit = 1;
    /**
     * The stop the scroll last rested at; mTargetStop is where a settle is heading and becomes
     * current only when the settle ends.
     */
    private int mCurrentStop;
    private int mTargetStop;
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * True while a populate is posted but has not yet run, so repeated requests post it once.
     */
    private boolean mPopulatePending;
    /**
     * True from the move that passes the touch slop, or a down during settling, until the touch
     * ends.
     */
    private boolean mIsBeingDragged;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionX;
    private VelocityTracker mVelocityTracker;

    /**
     * The flag is cleared before populating, so a request made during populate posts a fresh pass.
     */
    private final Runnable mPopulate = () -> {
        mPopulatePending = false;
        populate();
    };

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // Each animation frame scrolls to the Scroller's position and reposts itself until the
            // animation is done.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postOnAnimation(this);
            } else if (mScrollState == SCROLL_STATE_SETTLING) {
                scrollTo(stopOffset(mTargetStop), 0);
                setCurrentStop(mTargetStop);
                setScrollState(SCROLL_STATE_IDLE);
                if (mListener != null) {
                    mListener.onScrollingFinished(ViewPager.this, mCurrentStop);
                }
                requestPopulate();
            }
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        mAdapter = adapter;
        adapter.setViewPager(this);
        requestPopulate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setPageMargin(int pageMargin) {
        mPageMargin = pageMargin;
        onPageWidthsChanged();
    }

    public int getPageMargin() {
        return mPageMargin;
    }

    public void setOffscreenPageLimit(int limit) {
        // Values below 1 become 1, so at least one screen width on each side is kept populated.
        mOffscreenPageLimit = Math.max(limit, 1);
        requestPopulate();
    }

    public int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getCurrentStopPoint() {
        return mCurrentStop;
    }

    /** Moves to the stop at once, without reporting a finished scroll. */
    public void setCurrentStopPoint(int stop) {
        // Any running settle is stopped first so mSettle cannot later move the scroll away from
        // this stop.
        mScroller.abortAnimation();
        removeCallbacks(mSettle);
        // Example: with 7 stops a request for 9 becomes 6; with no stops any request becomes 0.
        setCurrentStop(clampStop(stop));
        scrollTo(stopOffset(mCurrentStop), 0);
        setScrollState(SCROLL_STATE_IDLE);
        requestPopulate();
    }

    public boolean isDraggingOrScrolling() {
        return mScrollState != SCROLL_STATE_IDLE;
    }

    /** The views of the pages now in the pager. */
    public List<View> getExistingViews() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            View view = mAdapter.getItemView(mItems.valueAt(i));
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    void onScrollStopsChanged() {
        // Only an idle pager is moved to the new offset of its stop; a drag or settle keeps its
        // own scroll.
        if (mAdapter != null && getClientWidth() > 0 && mScrollState == SCROLL_STATE_IDLE) {
            scrollTo(stopOffset(clampStop(mCurrentStop)), 0);
        }
        onPageWidthsChanged();
    }

    void onPageWidthsChanged() {
        requestLayout();
        requestPopulate();
    }

    private void setCurrentStop(int stop) {
        int old = mCurrentStop;
        mCurrentStop = stop;
        if (old != stop && mListener != null) {
            mListener.onPageSelected(this, stop);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mListener != null) {
                mListener.onPageScrollStateChanged(this, state);
            }
        }
    }

    private int clampStop(int stop) {
        int count = mAdapter == null ? 0 : mAdapter.getPageStopCount();
        // With a count of 0 the upper bound is -1 and the outer max turns the result into 0.
        return Math.max(0, Math.min(stop, count - 1));
    }

    private int stopOffset(int stop) {
        // Before the first measure or with no stops there is no offset to ask the adapter for, so
        // 0 is used.
        if (mAdapter == null || getClientWidth() <= 0 || mAdapter.getPageStopCount() == 0) {
            return 0;
        }
        return mAdapter.getPageStopPointOffset(stop);
    }

    private int pageLeft(int position) {
        // Sums the widths and margins of the pages before it; with widths 300 and 500 and a margin
        // of 10, page 2 starts at 820.
        int left = 0;
        for (int i = 0; i < position; i++) {
            left += mAdapter.getPageWidth(i) + mPageMargin;
        }
        return left;
    }

    private void requestPopulate() {
        if (!mPopulatePending) {
            mPopulatePending = true;
            post(mPopulate);
        }
    }

    /** Adds the pages on or within the offscreen limit of the screen, and removes the others. */
    private void populate() {
        // Skipped until the pager has an adapter, a measured width and a window.
        if (mAdapter == null || getClientWidth() <= 0 || getWindowToken() == null) {
            return;
        }
        int width = getClientWidth();
        // Example: scroll 1000, width 400 and limit 1 give the range 600 to 1800.
        int from = getScrollX() - mOffscreenPageLimit * width;
        int to = getScrollX() + width + mOffscreenPageLimit * width;
        int left = 0;
        for (int position = 0; position < mAdapter.getPageCount(); position++) {
            int right = left + mAdapter.getPageWidth(position);
            // Strict comparisons: a page that only touches an edge of the range is not needed.
            boolean needed = right > from && left < to;
            Object item = mItems.get(position);
            if (needed && item == null) {
                mItems.put(position, mAdapter.instantiateItem(this, position));
            } else if (!needed && item != null) {
                mItems.remove(position);
                mAdapter.destroyItem(this, position, item);
            }
            // Advances by the same width-plus-margin steps as pageLeft, so both agree on where
            // pages lie.
            left = right + mPageMargin;
        }
        // Commits this pass's adds and removes together.
        mAdapter.finishUpdate(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.onSizeChanged(this, w, h);
        }
        // A new size moves the stops, so the scroll is realigned and the pages repopulated.
        onScrollStopsChanged();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onPageScrolled(this, oldl, l);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager takes its size from the specs; each present page is measured exactly to its
        // adapter width and the padded height.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (mAdapter == null || getClientWidth() <= 0) {
            return;
        }
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < mItems.size(); i++) {
            View view = mAdapter.getItemView(mItems.valueAt(i));
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(mAdapter.getPageWidth(mItems.keyAt(i)), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null || getClientWidth() <= 0) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            View view = mAdapter.getItemView(mItems.valueAt(i));
            if (view != null) {
                // Pages sit at their summed offsets in content coordinates; scrolling, not layout,
                // moves them across the screen.
                int left = getPaddingLeft() + pageLeft(mItems.keyAt(i));
                view.layout(left, getPaddingTop(), left + view.getMeasuredWidth(), getPaddingTop() + view.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // A down on a settling pager makes it intercept the gesture at once instead of
                // passing it to the page.
                mIsBeingDragged = mScrollState == SCROLL_STATE_SETTLING;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mInitialMotionX;
                // A drag starts only when the move passes the slop, is more horizontal than
                // vertical, and the page under the finger cannot scroll that way itself.
                if (!mIsBeingDragged && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mInitialMotionY)
                    && !childCanScroll(ev.getX(), dx)) {
                    startDrag(ev);
                }
                break;
            default:
                break;
        }
        // Events reach the velocity tracker even before a drag starts, so the release velocity
        // covers the whole gesture.
        trackVelocity(ev);
        return mIsBeingDragged;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(ev.getX() - mInitialMotionX) > mTouchSlop) {
                    startDrag(ev);
                }
                if (mIsBeingDragged) {
                    // The scroll stays between 0 and the last stop's offset; finger and scroll
                    // move oppositely, so a 30 pixel move to the left scrolls 30 pixels to the
                    // right.
                    int last = stopOffset(mAdapter.getPageStopCount() - 1);
                    int x = (int) Math.max(0, Math.min(last, getScrollX() + mLastMotionX - ev.getX()));
                    mLastMotionX = ev.getX();
                    scrollTo(x, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Pixels per second, the same unit as the minimum fling velocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    settleTo(targetStop(mVelocityTracker.getXVelocity()));
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // A cancelled drag returns to the current stop rather than choosing one by
                    // velocity.
                    settleTo(mCurrentStop);
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        mInitialMotionX = mLastMotionX = ev.getX();
        mInitialMotionY = ev.getY();
        mIsBeingDragged = false;
    }

    private void startDrag(MotionEvent ev) {
        mIsBeingDragged = true;
        mLastMotionX = ev.getX();
        mScroller.abortAnimation();
        removeCallbacks(mSettle);
        // Keeps ancestors from taking the gesture once the pager owns it.
        getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endTouch() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            // Recycled at each touch end; trackVelocity obtains a fresh tracker on the next event.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /** A swipe goes one stop on in its direction; a slow drag rests at the nearest stop. */
    private int targetStop(float velocityX) {
        // A leftward fling (negative velocity) advances only when scrolled past the current stop,
        // so a fling back toward that stop does not skip one.
        if (velocityX < -mMinimumVelocity && getScrollX() > stopOffset(mCurrentStop)) {
            return clampStop(mCurrentStop + 1);
        }
        if (velocityX > mMinimumVelocity && getScrollX() < stopOffset(mCurrentStop)) {
            return clampStop(mCurrentStop - 1);
        }
        // Otherwise the nearest stop wins, the lower one on a tie; stops at 0, 800 and 1600 with
        // scroll 1150 give 800.
        int nearest = 0;
        for (int stop = 1; stop < mAdapter.getPageStopCount(); stop++) {
            if (Math.abs(stopOffset(stop) - getScrollX()) < Math.abs(stopOffset(nearest) - getScrollX())) {
                nearest = stop;
            }
        }
        return nearest;
    }

    private void settleTo(int stop) {
        mTargetStop = stop;
        // Animates from the current scroll to the stop's offset over the fixed duration; mSettle
        // applies each frame.
        mScroller.startScroll(getScrollX(), 0, stopOffset(stop) - getScrollX(), 0, SETTLE_DURATION_MS);
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(mSettle);
    }

    /** Whether the page under x scrolls itself that way (a zoomed page pans before the pager moves). */
    private boolean childCanScroll(float x, float dx) {
        // x is in the pager's view coordinates; adding the scroll gives the coordinates pages are
        // laid out in.
        float contentX = x + getScrollX();
        for (View view : getExistingViews()) {
            if (contentX >= view.getLeft() && contentX < view.getRight()) {
                // A finger moving right (dx > 0) reveals content to the left, so the page is asked
                // about scrolling left (-1).
                return view.canScrollHorizontally(dx > 0 ? -1 : 1);
            }
        }
        // A point over no page lets the pager drag.
        return false;
    }
}
