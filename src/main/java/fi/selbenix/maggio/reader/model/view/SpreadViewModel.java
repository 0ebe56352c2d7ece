/*
 * Wraps a Spread together with one PageViewModel per page and maps the spread's first, last, left
 * and right pages back to those view-models by object identity. The first constructor wraps an
 * existing spread. The second builds a one-page slot-ad spread: it creates the page view-model
 * first, then a Spread whose left page is that view-model's Page. Like PageViewModel, it keeps its
 * own mutable index in the issue, separate from the Spread's index.
 */
package fi.selbenix.maggio.reader.model.view;

import android.graphics.Rect;

import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.model.Page;
import fi.selbenix.maggio.reader.model.Size;
import fi.selbenix.maggio.reader.model.SlotAdInfo;
import fi.selbenix.maggio.reader.model.Spread;

import java.util.ArrayList;
import java.util.List;

public class SpreadViewModel {

  private final Spread mSpread;
  private final List<PageViewModel> mPageViewModels;

  /**
   * Only incrementIndexInIssue changes this after construction; the Spread's stored index is left
   * as it was.
   */
  private int mIndexInIssue; //updated later

  private final SlotAdInfo mSlotAdInfo;

  public SpreadViewModel(Spread spread, IssueViewModel issueViewModel) {
    mSpread = spread;

    // Passes this before construction finishes; the page view-models only store the reference
    // here.
    mPageViewModels = createPageViewModels(spread.getPages(), issueViewModel);

    mSlotAdInfo = null;

    mIndexInIssue = spread.getIndexInIssue();
  }

  /**
   * indexInIssue positions the spread and pageIndexInIssue positions its single page; the two are
   * set independently.
   */
  public SpreadViewModel(SlotAdInfo slotAdInfo,
      int indexInIssue,
      int pageIndexInIssue,
      IssueViewModel issueViewModel) {
    mPageViewModels = new ArrayList<PageViewModel>();

    // Built before mSpread because the new Spread's left page is taken from this view-model's
    // Page.
    PageViewModel pageViewModel = new PageViewModel(slotAdInfo,
        pageIndexInIssue,
        this,
        issueViewModel);
    mPageViewModels.add(pageViewModel);

    mSpread = new Spread();
    mSpread.setIndexInIssue(indexInIssue);
    // INVALID is set explicitly as the forced orientation of the synthetic spread.
    mSpread.setForcedPageOrientation(Orientation.INVALID);
    mSpread.setLeftPage(pageViewModel.getPage());
    mSpread.setIssue(issueViewModel.getIssue());

    mSlotAdInfo = slotAdInfo;
    mIndexInIssue = indexInIssue;
  }

  private List<PageViewModel> createPageViewModels(List<Page> pages,
      IssueViewModel issueViewModel) {
    List<PageViewModel> pageViewModels = new ArrayList<>();
    for (Page page : pages) {
      pageViewModels.add(new PageViewModel(page, this, issueViewModel));
    }
    return pageViewModels;
  }

  public Rect frameForPage(PageViewModel pageViewModel,
      Size size,
      Orientation orientation,
      boolean leftPage,
      boolean rightPage,
      boolean parentPage,
      boolean focusedPageInSpread) {
    return mSpread.frameForPage(
        pageViewModel.getPage(),
        size,
        orientation,
        leftPage,
        rightPage,
        parentPage,
        focusedPageInSpread);
  }

  public PageViewModel getFirstPage() {
    return getPageViewModelForPage(mSpread.getFirstPage());
  }

  public Orientation getForcedPageOrientation() {
    return mSpread.getForcedPageOrientation();
  }

  public int getIndexInIssue() {
    return mIndexInIssue;
  }

  public PageViewModel getLastPage() {
    return getPageViewModelForPage(mSpread.getLastPage());
  }

  public PageViewModel getLeftPage() {
    return getPageViewModelForPage(mSpread.getLeftPage());
  }

  public int getPageCount() {
    return mSpread.getPageCount();
  }

  /**
   * Uses reference equality, so a Page not held by one of this spread's view-models returns null,
   * even if it has the same GUID.
   */
  public PageViewModel getPageViewModelForPage(Page page) {
    if (page == null) {
      return null;
    }
    for (PageViewModel pageViewModel : mPageViewModels) {
      if (pageViewModel.getPage() == page) {
        return pageViewModel;
      }
    }
    return null;
  }

  public List<PageViewModel> getPages() {
    // Returns the internal list itself, so callers that modify it change this spread's pages.
    return mPageViewModels;
  }

  public PageViewModel getRightPage() {
    return getPageViewModelForPage(mSpread.getRightPage());
  }

  public boolean getShouldUseLandscapeLayoutForThumbnails() {
    return mSpread.getShouldUseLandscapeLayoutForThumbnails();
  }

  public Spread getSpread() {
    return mSpread;
  }

  public boolean hasForcedPageOrientation() {
    return mSpread.hasForcedPageOrientation();
  }

  public void incrementIndexInIssue() {
    mIndexInIssue++;
  }

  /**
   * Does nothing for spreads built from a regular Spread, since only slot-ad spreads have slot-ad
   * info.
   */
  public void invalidateSlotAdFlight() {
    if (mSlotAdInfo == null) {
      return;
    }

    AdsPrivateApi.invalidateSlotAdFlight(mSlotAdInfo.getSlotAdFlight());
  }

  public boolean isSlotAdSpread() {
    return (mSlotAdInfo != null);
  }

  public boolean noAdsAfter() {
    // Requires the spread's last page to be wrapped by one of this spread's view-models, since
    // getLastPage returns null otherwise.
    PageViewModel lastPageViewModel = getLastPage();
    return lastPageViewModel.getPage().isNoAdsAfter();
  }

  // ****************************************
  // overrides
  // ****************************************

  @Override
  public String toString() {
    return "SpreadViewModel{"
        + "mSpread=" + mSpread
        + ", mPageViewModels=" + mPageViewModels
        + ", mSlotAdInfo=" + mSlotAdInfo
        + ", mIndexInIssue=" + mIndexInIssue
        + '}';
  }
}
