package fi.selbenix.maggio.reader.model;

import fi.selbenix.common.IntSize;
import fi.selbenix.common.Orientation;

import java.util.List;

/** A page of an issue; an ad page carries the ID of the ad shown on it. */
public class Page {
    private final String mAdID;
    private String mGuid;
    private String mAnalyticsID;
    private Issue mIssue;
    private int mIndexInIssue;
    private boolean mSlotAdPage;
    private boolean mNoAdsAfter;
    private Article mArticle;
    private PageOrientation mPortraitPageOrientation;
    private PageOrientation mLandscapePageOrientation;

    public Page() {
        this(null);
    }

    public Page(String adID) {
        mAdID = adID;
    }

    /** The ad's ID, or null for a page of the issue's own content. */
    public String getAdID() {
        return mAdID;
    }

    public boolean isAdPage() {
        return mAdID != null;
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public String getAnalyticsID() {
        return mAnalyticsID;
    }

    public void setAnalyticsID(String analyticsID) {
        mAnalyticsID = analyticsID;
    }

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

    public void setSlotAdPage(boolean slotAdPage) {
        mSlotAdPage = slotAdPage;
    }

    public boolean isNoAdsAfter() {
        return mNoAdsAfter;
    }

    public void setNoAdsAfter(boolean noAdsAfter) {
        mNoAdsAfter = noAdsAfter;
    }

    /** The article starting on this page, or null. */
    public Article getArticle() {
        return mArticle;
    }

    public void setArticle(Article article) {
        mArticle = article;
    }

    public void setPortraitPageOrientation(PageOrientation pageOrientation) {
        mPortraitPageOrientation = pageOrientation;
    }

    public void setLandscapePageOrientation(PageOrientation pageOrientation) {
        mLandscapePageOrientation = pageOrientation;
    }

    /** The page's layout for the orientation, or null when the page has none for it. */
    public PageOrientation getPageOrientation(Orientation orientation) {
        if (orientation == Orientation.PORTRAIT) {
            return mPortraitPageOrientation;
        }
        if (orientation == Orientation.LANDSCAPE) {
            return mLandscapePageOrientation;
        }
        return null;
    }

    /** The page's size in the orientation at the zoom factor. */
    public Size maximumZoomedViewSizeForOrientation(Orientation orientation, float zoomFactor) {
        Size size = getPageOrientation(orientation).getPageSize();
        return new Size(size.width * zoomFactor, size.height * zoomFactor);
    }

    /** The zoomed view size in whole pixels, rounded up so that the rendered image covers the view. */
    public IntSize maximumZoomedRenderSizeForOrientation(Orientation orientation, float zoomFactor) {
        Size size = maximumZoomedViewSizeForOrientation(orientation, zoomFactor);
        return new IntSize((int) Math.ceil(size.width), (int) Math.ceil(size.height));
    }

    /** The size of the page's smallest thumbnail in the orientation its spread is shown in. */
    public Size thumbnailSizeForSpreadOrientation(Orientation spreadOrientation) {
        List<Thumbnail> thumbnails = getPageOrientation(spreadOrientation).getThumbnails();
        return thumbnails.get(0).getSize();
    }

    @Override
    public String toString() {
        return "Page{guid=" + mGuid + ", index=" + mIndexInIssue + ", adID=" + mAdID + '}';
    }
}
