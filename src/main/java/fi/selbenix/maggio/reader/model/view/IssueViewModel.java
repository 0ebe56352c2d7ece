package fi.selbenix.maggio.reader.model.view;

import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.model.Page;
import fi.selbenix.maggio.reader.model.Size;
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

  /** The issue's id, which also keys what is stored per issue (the last page read). */
  public String getGuid() {
    return mIssue.getID();
  }

  public String getTitle() {
    return mIssue.getTitle();
  }

  public String getProductName() {
    return mIssue.getProductName();
  }

  public String getProductTag() {
    return mIssue.getProductTag();
  }

  /**
   * A thumbnail grid cell: the screen's width in the orientation shared by the grid's columns,
   * as tall as the first content page's thumbnail is for that width (a spread's cell shows two).
   */
  public Size sizeOfGridThumbnailInOrientation(Orientation orientation) {
    DisplayEnvironment environment = Issue.getDisplayEnvironment();
    int screenWidth = orientation == Orientation.LANDSCAPE
        ? environment.landscapeScreenWidth : environment.portraitScreenWidth;
    float width = (screenWidth - Issue.GRID_CELL_SPACING * (Issue.GRID_PORTRAIT_COLUMNS + 1))
        / (float) Issue.GRID_PORTRAIT_COLUMNS;
    for (PageViewModel page : mPages) {
      if (!page.isAdPage() && page.getPageOrientation(orientation) != null) {
        Size thumbnail = page.thumbnailSizeForSpreadOrientation(orientation);
        float pageWidth = usesSpreadLayout() ? width / 2 : width;
        return new Size(width, pageWidth * thumbnail.height / thumbnail.width);
      }
    }
    return new Size(width, width);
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
