/*
 * Shows an issue's spreads as a grid of thumbnails, leaving out slot-ad spreads, and passes page
 * taps and table-of-contents button presses to a Listener. onCreate looks up the issue by the
 * presentation identifier in the arguments, builds the list of viewable spreads and picks a
 * starting spread by walking back from the requested page to a spread without ads. onCreateView
 * builds the toolbar and the grid, then jumps to that spread. After the first layout, and each
 * time scrolling comes to rest, the visible page indexes go to the shared rule engine and the top
 * spread's first page is written back into the arguments. updateOrientation must run before the
 * grid lays out, because it sets the cell size that getView reads.
 */
package fi.selbenix.maggio.reader.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fi.selbenix.common.Log;
import fi.selbenix.common.Orientation;
import fi.selbenix.common.utils.AndroidVersionUtils;
import fi.selbenix.maggio.R;
import fi.selbenix.maggio.reader.IssueReadingActivity;
import fi.selbenix.maggio.reader.Maggio;
import fi.selbenix.maggio.reader.bookmarks.BookmarksGateway;
import fi.selbenix.maggio.reader.model.Issue;
import fi.selbenix.maggio.reader.model.Size;
import fi.selbenix.maggio.reader.model.view.IssueViewModel;
import fi.selbenix.maggio.reader.model.view.PageViewModel;
import fi.selbenix.maggio.reader.model.view.SpreadViewModel;
import fi.selbenix.maggio.reader.rendering.RuleEngine;
import fi.selbenix.maggio.reader.view.PageView;
import fi.selbenix.maggio.reader.view.SpreadView;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailGridFragment extends Fragment {
    /**
     * Argument key holding a page index in the issue: onCreate reads it as the page to open at,
     * and visibleSpreadsChanged overwrites it with the first page of the top visible spread, so
     * the arguments carry the latest position.
     */
    public static final String KEY_PAGE_INDEX = "currentPageIndex";

    private IssueViewModel mIssue;
    private Listener mListener;
    private BookmarksGateway mBookmarksGateway;
    private GridView mGridView;
    /**
     * Stays 0 when the arguments carry no MaggioSpreadSelectionColor.
     */
    private int mSelectionColor;
    private RuleEngine mRuleEngine;
    /**
     * Thumbnail cell size for mOrientation, set by updateOrientation; getView reads it for every
     * cell.
     */
    private Size mItemSize;
    private int mGetViewCount;

    private Orientation mOrientation;
    /**
     * The issue's spreads without slot-ad spreads; grid positions index this list, so a grid
     * position and a spread's getIndexInIssue can differ once an ad spread has been skipped.
     */
    private List<SpreadViewModel> mViewableSpreads;
    /**
     * Set first to the starting spread, then to the top visible spread whenever
     * visibleSpreadsChanged runs.
     */
    private SpreadViewModel mCurrentSpread;
    /**
     * Fixed at creation; the only spread drawn as selected, however far the grid scrolls.
     */
    private SpreadViewModel mInitialSpread;

    /**
     * Returns false when the fragment has no activity, so a detached fragment counts as not
     * finishing.
     */
    private boolean isActivityFinishing() {
        return (getActivity() != null) && getActivity().isFinishing();
    }

    private void visibleSpreadsChanged() {
        int firstVisibleIndex = mGridView.getFirstVisiblePosition();
        int lastVisibleIndex = mGridView.getLastVisiblePosition();
        // Before layout the grid reports -1 for its positions, and positions may run past the
        // list; such a callback is dropped and leaves the rule engine and arguments as they were.
        if ((firstVisibleIndex < 0) ||
                (firstVisibleIndex >= mViewableSpreads.size()) ||
                (lastVisibleIndex >= mViewableSpreads.size()) ||
                (lastVisibleIndex < 0) ||
                ((lastVisibleIndex - firstVisibleIndex) < 0)) {
            // Invalid visible range, ignore this callback.
            return;
        }

        // Collects every page of every visible spread in grid order; for example, visible spreads
        // with pages 3,4 and 5,6 give [3, 4, 5, 6].
        final List<Integer> newVisiblePages = new ArrayList<>();
        for (int visibleSpreadIndex = firstVisibleIndex; visibleSpreadIndex <= lastVisibleIndex; visibleSpreadIndex ++) {
            SpreadViewModel visibleSpread = mViewableSpreads.get(visibleSpreadIndex);
            List<PageViewModel> visiblePages = visibleSpread.getPages();
            for (PageViewModel visiblePage : visiblePages) {
                newVisiblePages.add(visiblePage.getIndexInIssue());
            }
        }
        final int[] newVisiblePagesArray = new int[newVisiblePages.size()];
        for (int i = 0, size = newVisiblePages.size(); i < size; i++) {
            newVisiblePagesArray[i] = newVisiblePages.get(i);
        }
        // The rule engine gets page indexes in the issue, not grid positions.
        mRuleEngine.setVisiblePages(newVisiblePagesArray);

        mCurrentSpread = mViewableSpreads.get(firstVisibleIndex);
        PageViewModel currentPage = mCurrentSpread.getFirstPage();
        // Storing the page in the arguments lets a recreated fragment start where the user left
        // the grid.
        getArguments().putInt(KEY_PAGE_INDEX, currentPage.getIndexInIssue());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is finishing, nothing is set up and mIssue stays null; onCreateView
        // makes the same check and returns no view.
        if (isActivityFinishing()) {
            return;
        }
        
        // Validate issue.
        final String presentationIdentifier = getArguments().getString("MaggioReaderIssuePresentationIdentifier");
        if (getArguments().containsKey("MaggioSpreadSelectionColor")) {
            mSelectionColor = getArguments().getInt("MaggioSpreadSelectionColor");
        }
        Maggio.IssuePresentationInfo presentationInfo = Maggio.getInstance().getPresentationInfo(presentationIdentifier);
        // Without presentation info the activity is finished, so the finishing check in
        // onCreateView then skips building the grid.
        if (presentationInfo == null) {
            Log.error("No presentation info.");
            getActivity().finish();
            return;
        }
        mIssue = presentationInfo.getIssue();

        mViewableSpreads = new ArrayList<>();
        for (SpreadViewModel spread : mIssue.getSpreads()) {
            if (!spread.isSlotAdSpread()) {
                mViewableSpreads.add(spread);
            }
        }

        // Find out what spread we want to be in while starting backwards from the page we want to see
        int page = getArguments().getInt(KEY_PAGE_INDEX);
        // Each step checks the spread holding this page and stops at the first whose first and
        // last pages both have no ad ID. For example, from page 7 in an ad spread of pages 6 and
        // 7, pages 7 and 6 are rejected and page 5's spread is tried next. If page 0's spread also
        // has ads, the loop ends with that spread kept.
        while (page >= 0) {
            PageViewModel currentPage = mIssue.getPage(page);
            mCurrentSpread = currentPage.getSpread();
            mInitialSpread = mCurrentSpread;
            PageViewModel firstPage = mCurrentSpread.getFirstPage();
            PageViewModel lastPage = mCurrentSpread.getLastPage();
            if (firstPage.getAdID() == null && lastPage.getAdID() == null) {
                break;
            }

            // We will keep looking for a spread which does not consist of ads. So we search
            // backwards one page and continue our search.
            page--;
        }

        mRuleEngine = Maggio.getInstance().getRuleEngine();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (isActivityFinishing()) {
            return null;
        }
        // Called before inflating so that mOrientation and mItemSize are ready when the adapter
        // builds cells.
        updateOrientation();
        final View v = inflater.inflate(R.layout.thumbnail_grid_fragment, container, false);

        final TextView issueTitleTextView = (TextView) v.findViewById(R.id.thumbnail_grid_toolbar_title);
        issueTitleTextView.setText(mIssue.getTitle());

        final ImageButton showTocButton = (ImageButton) v.findViewById(R.id.thumbnail_grid_toc_button);
        showTocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onToggleToc(v);
                }
            }
        });
        // The table-of-contents button is hidden when the issue has no articles for it.
        if (mIssue.getArticlesForToc().isEmpty()) {
            showTocButton.setVisibility(View.GONE);
        }


        mGridView = (GridView)v.findViewById(R.id.thumbnail_grid_view);
        // The column count is the portrait constant in every orientation; only the cell size
        // follows the orientation.
        mGridView.setNumColumns(Issue.GRID_PORTRAIT_COLUMNS);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setVerticalSpacing(Issue.GRID_CELL_SPACING);
        if (IssueReadingActivity.DEBUG_COLOR_VIEWS) {
            mGridView.setBackgroundColor(0x88FF0088);
        } else {
            mGridView.setBackgroundColor(Color.BLACK);
        }
        mGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mViewableSpreads.size();
            }

            @Override
            public Object getItem(int position) {
                return mViewableSpreads.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final SpreadViewModel spreadToShow = mViewableSpreads.get(position);
                // A new SpreadView is built on every call; convertView is never reused.
                final SpreadView spreadView = new SpreadView(getActivity(), 1, mSelectionColor, mBookmarksGateway, null, false);
                spreadView.setLayoutParams(new AbsListView.LayoutParams((int)mItemSize.width, (int)mItemSize.height));

                final Orientation orientation = getOrientation();
                final boolean useLandscapeForThumbnails = spreadToShow.getShouldUseLandscapeLayoutForThumbnails();
                final boolean forceToSinglePage = false;
                final boolean force = false;
                
                spreadView.setForceOnePageLayout(forceToSinglePage);
                // Spreads flagged for landscape thumbnails are laid out in landscape even when the
                // grid is in portrait; others follow mOrientation.
                spreadView.set(spreadToShow, useLandscapeForThumbnails ? Orientation.LANDSCAPE : orientation, force);

                for (PageView pageView : spreadView.getPageViews()) {
                    pageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            Log.info("Tapped on pageView " + view);
                            // Reports the tapped page's model, so the listener gets an exact page
                            // rather than a grid position.
                            if (view instanceof PageView && mListener != null) {
                                final PageView pageView = (PageView)view;
                                mListener.thumbnailGridFragmentOnTap(ThumbnailGridFragment.this, pageView.getPage());
                            }
                        }
                    });
                }
                // Compares issue indexes, so only the spread chosen in onCreate is drawn as
                // selected.
                spreadView.setSelected(spreadToShow.getIndexInIssue() == mInitialSpread.getIndexInIssue());
                return spreadView;
            }
        });
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Updates happen only once scrolling stops, not for every intermediate scroll
                // position.
                if (scrollState == SCROLL_STATE_IDLE) {
                    visibleSpreadsChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Visible positions are only valid after layout, so the first update waits for it; the
        // listener removes itself, leaving later updates to the scroll listener.
        mGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                visibleSpreadsChanged();
                mGridView.removeOnLayoutChangeListener(this);
            }
        });

        if (mCurrentSpread != null) {
            // indexOf searches the filtered list, so the starting spread is not found when it is a
            // slot-ad spread and the grid then stays at the top.
            final int pos = mViewableSpreads.indexOf(mCurrentSpread);
            if (pos != -1) {
                // In touch mode the grid jumps straight to the spread; otherwise it scrolls with a
                // 0 duration and leaves GRID_CELL_SPACING above the cell.
                if (mGridView.isInTouchMode()) {
                    mGridView.setSelection(pos);
                } else {
                    mGridView.smoothScrollToPositionFromTop(pos, Issue.GRID_CELL_SPACING, 0);
                }
            }
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mRuleEngine is null when onCreate returned early.
        if (mRuleEngine != null) {
            mRuleEngine.setViewMode(RuleEngine.ViewMode.TOC_GRID);
        }
    }

    public void setBookmarksGateway(final BookmarksGateway bookmarksGateway) {
        this.mBookmarksGateway = bookmarksGateway;
    }

    public void setListener(final Listener listener) {
        this.mListener = listener;
    }

    private Orientation getOrientation() {
        return mOrientation;
    }
    
    /**
     * Recomputes the orientation and thumbnail size; it runs from onCreateView and on each
     * configuration change, and only logs when no issue is set.
     */
    public void updateOrientation() {
        if (mIssue == null) {
            Log.error("Issue is not set.");
            return;
        }
        mOrientation = PagesPagerAdapter.orientationForIssue(AndroidVersionUtils.display(getActivity()), getActivity().getResources().getConfiguration(), mIssue);
        mItemSize = mIssue.sizeOfGridThumbnailInOrientation(mOrientation);
    }
    
    /**
     * Receives taps on thumbnail pages and presses of the table-of-contents button.
     */
    public interface Listener {
        void thumbnailGridFragmentOnTap(ThumbnailGridFragment fragment, PageViewModel page);
        void onToggleToc(View v);
    }
}
