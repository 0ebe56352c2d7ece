/*
 * Wraps one Page for the reader's view layer, ties it to its SpreadViewModel and IssueViewModel,
 * and passes most queries through to the Page. The first constructor wraps an existing page. The
 * second builds a synthetic slot-ad page that has unit-sized portrait and landscape orientations.
 * The view-model keeps its own index in the issue, which starts from the page's index and grows
 * only through incrementIndexInIssue. Ad status combines the page's own flag with whether slot-ad
 * info is present.
 */
package fi.selbenix.maggio.reader.model.view;

import fi.selbenix.ads.SlotAdFlight;
import fi.selbenix.common.IntSize;
import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.model.Article;
import fi.selbenix.maggio.reader.model.HtmlOverlay;
import fi.selbenix.maggio.reader.model.Page;
import fi.selbenix.maggio.reader.model.PageOrientation;
import fi.selbenix.maggio.reader.model.Size;
import fi.selbenix.maggio.reader.model.SlotAdInfo;
import fi.selbenix.maggio.reader.model.Thumbnail;

import java.util.ArrayList;

public class PageViewModel {

  private final Page mPage;
  private final SpreadViewModel mSpreadViewModel;
  private final IssueViewModel mIssueViewModel;

  /**
   * Starts from the page's index, but increments are never written back, so this can differ from
   * mPage.getIndexInIssue().
   */
  private int mIndexInIssue; //updated later

  /**
   * Null when wrapping an existing Page; non-null marks a slot-ad page, which changes
   * getSlotAdFlight and isAdPage.
   */
  private final SlotAdInfo mSlotAdInfo;

  public PageViewModel(Page page, SpreadViewModel spreadViewModel, IssueViewModel issueViewModel) {
    mPage = page;
    mSpreadViewModel = spreadViewModel;
    mIssueViewModel = issueViewModel;

    mIndexInIssue = mPage.getIndexInIssue();
    mSlotAdInfo = null;
  }

  public PageViewModel(SlotAdInfo slotAdInfo,
      int indexInIssue,
      SpreadViewModel spreadViewModel,
      IssueViewModel issueViewModel) {
    // The synthetic Page gets the issue, the slot-ad flag and the index, so the same Page-based
    // queries work for ads.
    mPage = new Page();
    mPage.setIssue(issueViewModel.getIssue());
    mPage.setSlotAdPage(true);
    mPage.setIndexInIssue(indexInIssue);
    mSpreadViewModel = spreadViewModel;
    mIssueViewModel = issueViewModel;
    // Must come after mPage is assigned, because createSlotAdPageOrientations writes to mPage
    // rather than to its argument.
    createSlotAdPageOrientations(mPage);

    mSlotAdInfo = slotAdInfo;
    mIndexInIssue = indexInIssue;
  }

  /**
   * Gives each synthetic orientation a 1.0 x 1.0 page size and a one-element thumbnail list, so
   * thumbnail lookups never see an empty list.
   */
  private PageOrientation createPageOrientation(Orientation orientation, Page page) {
    PageOrientation pageOrientation = new PageOrientation();
    pageOrientation.setOrientation(orientation);
    pageOrientation.setPage(page);
    pageOrientation.setPageSize(new Size(1.0f, 1.0f));

    Thumbnail thumbnail = new Thumbnail();
    thumbnail.setSize(new Size(1.0f, 1.0f));
    ArrayList<Thumbnail> thumbnails = new ArrayList<Thumbnail>();
    thumbnails.add(thumbnail);
    pageOrientation.setThumbnails(thumbnails);

    return pageOrientation;
  }

  private void createSlotAdPageOrientations(Page page) {
    mPage.setPortraitPageOrientation(createPageOrientation(Orientation.PORTRAIT, page));
    mPage.setLandscapePageOrientation(createPageOrientation(Orientation.LANDSCAPE, page));
  }

  public String getAdID() {
    return mPage.getAdID();
  }

  public String getAnalyticsID() {
    return mPage.getAnalyticsID();
  }

  /**
   * @return index of this page among the non-ad pages of the issue, or -1 for ad pages.
   */
  public int getContentIndexInIssue() {
    if (mPage.isAdPage()) {
      return -1;
    }
    // Counts only non-ad pages, matching by GUID; for pages [content A, ad, content B], B yields 0
    // then 1, so B returns 1.
    int index = -1;
    for (Page page : mPage.getIssue().getPages()) {
      if (page.isAdPage()) {
        continue;
      }

      ++index;
      if (page.getGuid().equals(mPage.getGuid())) {
        return index;
      }
    }
    // Reached when no non-ad page in the issue shares this page's GUID.
    return -1;
  }

  public String getGuid() {
    return mPage.getGuid();
  }

  public int getIndexForExternalUse() {
    // One-based form of the content index, so ad pages and unmatched pages give 0.
    return getContentIndexInIssue() + 1;
  }

  public String getIndexHtmlPathUrl(HtmlOverlay htmlOverlay) {
    return htmlOverlay.getIndexHtmlPathUrl(mPage);
  }

  public int getIndexInIssue() {
    return mIndexInIssue;
  }

  public IssueViewModel getIssue() {
    return mIssueViewModel;
  }

  public String getKicker() {
    Article article = mPage.getArticle();
    return (article == null) ? null : article.getKicker();
  }

  public Page getPage() {
    return mPage;
  }

  public PageOrientation getPageOrientation(Orientation orientation) {
    return mPage.getPageOrientation(orientation);
  }

  public SlotAdFlight getSlotAdFlight() {
    return (mSlotAdInfo != null) ? mSlotAdInfo.getSlotAdFlight() : null;
  }

  public SpreadViewModel getSpread() {
    return mSpreadViewModel;
  }

  public String getTitle() {
    Article article = mPage.getArticle();
    return (article == null) ? null : article.getTitle();
  }

  public void incrementIndexInIssue() {
    mIndexInIssue++;
  }

  public boolean isAdPage() {
    // Slot-ad pages count as ads even when the wrapped Page's own ad flag is false.
    return mPage.isAdPage() || (mSlotAdInfo != null);
  }

  public IntSize maximumZoomedRenderSizeForOrientation(Orientation orientation, float zoomFactor) {
    return mPage.maximumZoomedRenderSizeForOrientation(orientation, zoomFactor);
  }

  public Size maximumZoomedViewSizeForOrientation(Orientation orientation, float zoomFactor) {
    return mPage.maximumZoomedViewSizeForOrientation(orientation, zoomFactor);
  }

  public Size thumbnailSizeForSpreadOrientation(Orientation spreadOrientation) {
    return mPage.thumbnailSizeForSpreadOrientation(spreadOrientation);
  }

  // ****************************************
  // overrides
  // ****************************************

  @Override
  public String toString() {
    return "PageViewModel{"
        + "mPage=" + mPage
        + ", mIndexInIssue=" + mIndexInIssue
        + '}';
  }
}
