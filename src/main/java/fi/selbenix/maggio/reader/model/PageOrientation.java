package fi.selbenix.maggio.reader.model;

import fi.selbenix.common.Orientation;

import java.util.List;

/** A page as laid out for one device orientation: its size and its thumbnails, smallest first. */
public class PageOrientation {
    private Orientation mOrientation;
    private Page mPage;
    private Size mPageSize;
    private List<Thumbnail> mThumbnails;
    private PageFileReference mPageFileReference;

    public Orientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    public Page getPage() {
        return mPage;
    }

    public void setPage(Page page) {
        mPage = page;
    }

    public Size getPageSize() {
        return mPageSize;
    }

    public void setPageSize(Size pageSize) {
        mPageSize = pageSize;
    }

    public List<Thumbnail> getThumbnails() {
        return mThumbnails;
    }

    public void setThumbnails(List<Thumbnail> thumbnails) {
        mThumbnails = thumbnails;
    }

    /** The full-size page image (an image or MDF file); null for an ad page. */
    public PageFileReference getPageFileReference() {
        return mPageFileReference;
    }

    public void setPageFileReference(PageFileReference pageFileReference) {
        mPageFileReference = pageFileReference;
    }

    /** Whether the thumbnails' files are there to render from. */
    public boolean areThumbnailsProcessed() {
        return mThumbnails != null && !mThumbnails.isEmpty() && mThumbnails.get(0).getFileReference() != null;
    }
}
