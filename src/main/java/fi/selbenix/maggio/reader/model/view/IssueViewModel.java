package fi.selbenix.maggio.reader.model.view;

import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.model.Page;
import fi.selbenix.maggio.reader.model.Spread;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's view of one issue: a SpreadViewModel per spread and their PageViewModels in
 * reading order, which the reading activity and its fragments page through.
 */
public class IssueViewModel {

  private final Issue mIssue;
  private final List<SpreadViewModel> mSpreads = new ArrayList<>();
  private final List<PageViewModel> mPages = new ArrayList<>();

  public IssueViewModel(Issue issue) {
    mIssue = issue;
    for (Spread spread : issue.getSpreads()) {
      SpreadViewModel spreadViewModel = new SpreadViewModel(spread, this);
      mSpreads.add(spreadViewModel);
      mPages.addAll(spreadViewModel.getPages());
    }
  }

  public Issue getIssue() {
    return mIssue;
  }

  public String getID() {
    return mIssue.getID();
  }

  public PageViewModel getPage(int indexInIssue) {
    return mPages.get(indexInIssue);
  }

  /** The view model of one of the issue's pages, or null for a page it does not hold. */
  public PageViewModel getPage(Page page) {
    for (PageViewModel pageViewModel : mPages) {
      if (pageViewModel.getPage() == page) {
        return pageViewModel;
      }
    }
    return null;
  }

  public int pageCount() {
    return mPages.size();
  }

  public SpreadViewModel getSpread(int indexInIssue) {
    return mSpreads.get(indexInIssue);
  }

  public List<SpreadViewModel> getSpreads() {
    return mSpreads;
  }

  public int spreadCount() {
    return mSpreads.size();
  }

  public boolean usesSpreadLayout() {
    return mIssue.usesSpreadLayout();
  }

  public boolean supportsPortrait() {
    return allContentPagesHave(Orientation.PORTRAIT);
  }

  public boolean supportsLandscape() {
    return allContentPagesHave(Orientation.LANDSCAPE);
  }

  private boolean allContentPagesHave(Orientation orientation) {
    boolean any = false;
    for (PageViewModel page : mPages) {
      if (page.isAdPage()) {
        continue;
      }
      if (page.getPageOrientation(orientation) == null) {
        return false;
      }
      any = true;
    }
    return any;
  }

  /** The content pages an article starts on, in reading order: the table of contents. */
  public List<Page> getArticlesForToc() {
    List<Page> pages = new ArrayList<>();
    for (PageViewModel page : mPages) {
      if (!page.isAdPage() && page.getPage().getArticle() != null) {
        pages.add(page.getPage());
      }
    }
    return pages;
  }

  /** Lets go of the slot ads chosen for the issue's slot-ad spreads, as the reader closes. */
  public void invalidateSlotAdFlights() {
    for (SpreadViewModel spread : mSpreads) {
      spread.invalidateSlotAdFlight();
    }
  }
}
