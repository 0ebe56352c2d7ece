package fi.selbenix.maggio.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import fi.selbenix.common.Helpers;
import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.bookmarks.BookmarksGateway;
import fi.selbenix.maggio.reader.model.Page;
import fi.selbenix.maggio.reader.model.Size;
import fi.selbenix.maggio.reader.model.view.PageViewModel;
import fi.selbenix.maggio.reader.model.view.SpreadViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A spread's pages side by side, each fitted into its share of the view with the pages meeting in
 * the middle; in the reader it zooms and pans (a {@link ZoomView}), in the thumbnail grid it shows
 * thumbnails and, when selected, a frame in the selection colour.
 */
public class SpreadView extends ZoomView {
    public static final int MODE_THUMBNAIL = 1;
    public static final int MODE_PAGES = 2;

    private final int mMode;
    private final FrameLayout mContent;
    private final List<PageView> mPageViews = new ArrayList<>();
    private final Paint mSelectionPaint = new Paint();
    private SpreadViewModel mSpread;
    private Orientation mOrientation;
    private boolean mInteractive;
    private boolean mForceOnePageLayout;
    private boolean mMarked;

    public SpreadView(Context context, int mode, String presentationIdentifier, boolean enableCrosswords) {
        this(context, mode, 0, null, presentationIdentifier, enableCrosswords);
    }

    public SpreadView(Context context, int mode, int selectionColor, BookmarksGateway bookmarksGateway,
                      String presentationIdentifier, boolean enableCrosswords) {
        super(context);
        mMode = mode;
        mSelectionPaint.setColor(selectionColor);
        mSelectionPaint.setStyle(Paint.Style.STROKE);
        mSelectionPaint.setStrokeWidth(Helpers.convertDpToPixels(context, 4f));
        mContent = new FrameLayout(context);
        addView(mContent);
        setZoomedView(mContent);
    }

    /** Shows the spread's pages in the orientation; an interactive spread zooms and pans. */
    public void set(SpreadViewModel spread, Orientation orientation, boolean interactive) {
        recyclePageViews();
        mSpread = spread;
        mOrientation = spread.hasForcedPageOrientation() ? spread.getForcedPageOrientation() : orientation;
        mInteractive = interactive;
        setClickable(interactive);
        for (PageViewModel page : spread.getPages()) {
            PageView pageView = new PageView(getContext(), mMode == MODE_THUMBNAIL);
            pageView.set(page, mOrientation);
            mPageViews.add(pageView);
            mContent.addView(pageView);
        }
        requestLayout();
    }

    public SpreadViewModel getSpread() {
        return mSpread;
    }

    public boolean isInteractive() {
        return mInteractive;
    }

    /** A one-page layout shows only the spread's first page, over the whole view. */
    public void setForceOnePageLayout(boolean forceOnePageLayout) {
        mForceOnePageLayout = forceOnePageLayout;
        requestLayout();
    }

    public List<PageView> getPageViews() {
        return mPageViews;
    }

    /** The page view nearest the middle of what is on screen. */
    public PageView getCentermostPageView() {
        PointF center = getContentPoint(getWidth() / 2f, getHeight() / 2f);
        PageView nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (PageView pageView : mPageViews) {
            float distance = Math.abs((pageView.getLeft() + pageView.getRight()) / 2f - center.x);
            if (distance < nearestDistance) {
                nearest = pageView;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** The spread came on screen at the page: its pages' images are asked for again (the cache answers those it holds). */
    public void didAppearAt(Page page) {
        for (PageView pageView : mPageViews) {
            pageView.requestImage();
        }
    }

    public void didDisappear() {
        didDisappear(false);
    }

    /** The spread left the screen: its pending renders stop and a zoomed spread is shown whole again. */
    public void didDisappear(boolean stopping) {
        for (PageView pageView : mPageViews) {
            pageView.cancelRendering();
        }
        if (isZoomed()) {
            resetZoom();
        }
    }

    /** Lets go of the pages' images. */
    public void dispose() {
        recyclePageViews();
    }

    public void recycle() {
        recyclePageViews();
        mSpread = null;
    }

    private void recyclePageViews() {
        for (PageView pageView : mPageViews) {
            pageView.recycle();
        }
        mPageViews.clear();
        mContent.removeAllViews();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mContent.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        mContent.layout(0, 0, width, height);
        Rect content = null;
        int count = mForceOnePageLayout ? 1 : mPageViews.size();
        for (int i = 0; i < mPageViews.size(); i++) {
            PageView pageView = mPageViews.get(i);
            if (i >= count || pageView.getPageOrientation() == null) {
                pageView.setVisibility(View.GONE);
                continue;
            }
            pageView.setVisibility(View.VISIBLE);
            Rect frame = pageFrame(pageView.getPageOrientation().getPageSize(), i, count, width, height);
            pageView.measure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.EXACTLY));
            pageView.layout(frame.left, frame.top, frame.right, frame.bottom);
            if (content == null) {
                content = new Rect(frame);
            } else {
                content.union(frame);
            }
        }
        setContentRect(content != null ? content : new Rect(0, 0, width, height));
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The page's share of the width (one of [count]), the page fitted into it; of two pages the
     * left one keeps to the right edge of its share and the right one to the left.
     */
    private static Rect pageFrame(Size pageSize, int index, int count, int width, int height) {
        int slotWidth = width / count;
        float scale = Math.min(slotWidth / pageSize.width, height / pageSize.height);
        int pageWidth = Math.max(1, Math.round(pageSize.width * scale));
        int pageHeight = Math.max(1, Math.round(pageSize.height * scale));
        int slotLeft = index * slotWidth;
        int left;
        if (count == 2) {
            left = index == 0 ? slotLeft + slotWidth - pageWidth : slotLeft;
        } else {
            left = slotLeft + (slotWidth - pageWidth) / 2;
        }
        int top = (height - pageHeight) / 2;
        return new Rect(left, top, left + pageWidth, top + pageHeight);
    }

    /**
     * The thumbnail grid's mark of the spread being read, kept apart from the view's own selected
     * state, which a grid in touch mode clears on every item it lays out.
     */
    @Override
    public void setSelected(boolean selected) {
        mMarked = selected;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mMarked) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mSelectionPaint);
        }
    }
}
