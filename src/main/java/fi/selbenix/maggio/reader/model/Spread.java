package fi.selbenix.maggio.reader.model;

import android.graphics.Rect;

import fi.selbenix.common.Orientation;

import java.util.ArrayList;
import java.util.List;

/** One or two pages shown side by side; a spread forced to an orientation is shown only in it. */
public class Spread {
    private Issue mIssue;
    private int mIndexInIssue;
    private Page mLeftPage;
    private Page mRightPage;
    private Orientation mForcedPageOrientation = Orientation.INVALID;

    public Issue getIssue() {
        return mIssue;
    }

    public void setIssue(Issue issue) {
        mIssue = issue;
    }

    public int getIndexInIssue() {
        return mIndexInIssue;
    }

    public void setIndexInIssue(int indexInIssue) {
        mIndexInIssue = indexInIssue;
    }

    public Page getLeftPage() {
        return mLeftPage;
    }

    public void setLeftPage(Page leftPage) {
        mLeftPage = leftPage;
    }

    public Page getRightPage() {
        return mRightPage;
    }

    public void setRightPage(Page rightPage) {
        mRightPage = rightPage;
    }

    /** The spread's pages, left first. */
    public List<Page> getPages() {
        List<Page> pages = new ArrayList<>();
        if (mLeftPage != null) {
            pages.add(mLeftPage);
        }
        if (mRightPage != null) {
            pages.add(mRightPage);
        }
        return pages;
    }

    public int getPageCount() {
        return getPages().size();
    }

    public Page getFirstPage() {
        List<Page> pages = getPages();
        return pages.isEmpty() ? null : pages.get(0);
    }

    public Page getLastPage() {
        List<Page> pages = getPages();
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public Orientation getForcedPageOrientation() {
        return mForcedPageOrientation;
    }

    public void setForcedPageOrientation(Orientation orientation) {
        mForcedPageOrientation = orientation;
    }

    /** INVALID means the spread is not forced to an orientation. */
    public boolean hasForcedPageOrientation() {
        return mForcedPageOrientation != Orientation.INVALID;
    }

    /** A two-page spread's thumbnail is laid out as one landscape image. */
    public boolean getShouldUseLandscapeLayoutForThumbnails() {
        return getPageCount() > 1;
    }

    /**
     * The page's frame in a view of the given size: in landscape a two-page spread gives each page
     * half the width, the left page on the left; otherwise the page fills the view.
     */
    public Rect frameForPage(Page page,
                             Size size,
                             Orientation orientation,
                             boolean leftPage,
                             boolean rightPage,
                             boolean parentPage,
                             boolean focusedPageInSpread) {
        int width = (int) size.width;
        int height = (int) size.height;
        if (orientation != Orientation.LANDSCAPE || getPageCount() < 2) {
            return new Rect(0, 0, width, height);
        }
        int half = width / 2;
        return page == mRightPage ? new Rect(half, 0, width, height) : new Rect(0, 0, half, height);
    }

    @Override
    public String toString() {
        return "Spread{index=" + mIndexInIssue + ", pages=" + getPages() + '}';
    }
}
