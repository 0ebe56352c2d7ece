/*
 * Shows an issue's pages in a SpreadPager through a PagesPagerAdapter and remembers the page being
 * read. onCreate resolves the issue from the presentation identifier and picks the starting page
 * from preferences. onCreateView builds the view and adapter once and hands them that pending
 * page, and onPause writes the current page index back. While no adapter exists, the page lives in
 * mPendingCurrentPage, so getCurrentPage and setCurrentPage work at any point in the lifecycle.
 * Configuration changes reach the adapter as orientation updates.
 */
package fi.selbenix.maggio.reader.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import fi.selbenix.common.Log;
import fi.selbenix.common.Orientation;
import fi.selbenix.common.utils.AndroidVersionUtils;
import fi.selbenix.maggio.R;
import fi.selbenix.maggio.reader.IssueReadingActivity;
import fi.selbenix.maggio.reader.Maggio;
import fi.selbenix.maggio.reader.model.view.IssueViewModel;
import fi.selbenix.maggio.reader.model.view.PageViewModel;
import fi.selbenix.maggio.reader.rendering.RuleEngine;
import fi.selbenix.maggio.reader.view.SpreadPager;

public class PagesFragment extends Fragment
{
    public static final String ENABLE_CROSSWORDS = "enable_crosswords";
    public static final int NAVIGATION_BAR_THICKNESS = 60;
    private RuleEngine mRuleEngine;
    private SpreadPager mSpreadPager;
    private PagesPagerAdapter mPagesPagerAdapter;
    private IssueViewModel mIssue;
    private SharedPreferences mPrefs;
    /**
     * Page to show once an adapter exists; set back to null after it is handed over.
     */
    private PageViewModel mPendingCurrentPage;
    /**
     * Inflated once and kept across onDestroyView, so the same view tree and pager are re-attached
     * later.
     */
    private View mRootView;
    private GridButtonListener mGridButtonListener;

    public PagesFragment()
    {
        super();
    }

    /**
     * Stores the identifier under the key that onCreate and onCreateView read back;
     * crosswordsSupported is passed on to the adapter.
     */
    public static PagesFragment newInstance(String presentationIdentifier,
                                            boolean crosswordsSupported)
    {
        PagesFragment fragment = new PagesFragment();
        Bundle args = new Bundle();
        args.putString("MaggioReaderIssuePresentationIdentifier",
                presentationIdentifier
        );
        args.putBoolean(ENABLE_CROSSWORDS, crosswordsSupported);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs mIssue from onCreate and an attached activity, which supplies the display and
     * configuration.
     */
    private Orientation orientationForIssue()
    {
        if (mIssue == null)
            throw new IllegalStateException("Must have issue");

        return PagesPagerAdapter.orientationForIssue(AndroidVersionUtils.display(getActivity()), getActivity().getResources().getConfiguration(), mIssue);
    }

    private void updateLayout()
    {
    }

    /**
     * Does nothing while there is no adapter, so calls made after onCreate or onCreateView
     * returned early never reach orientationForIssue and its issue check.
     */
    private void updateOrientation()
    {
        if (mPagesPagerAdapter != null)
            mPagesPagerAdapter.onOrientationChange(orientationForIssue());
    }

    public PageViewModel getCurrentPage()
    {
        // Falls back to the pending page when there is no adapter, so callers see the restored
        // page before the view is built.
        if (mPagesPagerAdapter != null)
            return mPagesPagerAdapter.getCurrentPage();
        return mPendingCurrentPage;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        Log.info("onConfigurationChanged" + " " + "currentOrientation" + " " +
                     getResources().getConfiguration().orientation
        );

        updateOrientation();
        updateLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A finishing activity gets no issue and no pending page; onCreateView also returns early
        // in that case.
        if (getActivity().isFinishing())
            return;

        String presentationIdentifier =
                getArguments().getString("MaggioReaderIssuePresentationIdentifier");
        Maggio.IssuePresentationInfo presentationInfo =
                Maggio.getInstance().getPresentationInfo(presentationIdentifier);
        // Without presentation info there is nothing to show, so the activity is finished.
        if (presentationInfo == null) {
            Log.error("No presentation info.");
            getActivity().finish();
            return;
        }

        mIssue = presentationInfo.getIssue();
        mRuleEngine = Maggio.getInstance().getRuleEngine();

        mPrefs = AndroidVersionUtils.legacyPreferences(getActivity());
        // Minimum of last page
        int lastPage = mIssue.pageCount() - 1;
        // Clamps the stored index to the last page. With 12 pages and a stored 20, index = min(11,
        // 20) = 11; with nothing stored it is 0. The key matches the one written in onPause.
        int index =
                Math.min(lastPage, mPrefs.getInt("lastPageIndex." + mIssue.getGuid(), 0));

        mPendingCurrentPage = mIssue.getPage(index);
    }

    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getActivity().isFinishing())
            return null;

        // Only the first call builds the view and adapter; later calls reuse mRootView and just
        // refresh orientation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_pages, null);

            if (mSpreadPager == null) {
                mSpreadPager = (SpreadPager)mRootView.findViewById(R.id.maggioReaderSpreadsPager);
                mSpreadPager.setPageMargin(50);
                mSpreadPager.setOffscreenPageLimit(1);
            }

            if (IssueReadingActivity.DEBUG_COLOR_VIEWS)
                mSpreadPager.setBackgroundColor(Color.BLUE);

            if (mPagesPagerAdapter == null) {
                mPagesPagerAdapter = new PagesPagerAdapter(getActivity(), getChildFragmentManager(),
                                                           mRuleEngine,
                                                           getArguments().getString("MaggioReaderIssuePresentationIdentifier"),
                                                           mIssue, mSpreadPager, () -> {
                    // The callback can run while the fragment has no activity, so that is checked
                    // before looking up the focused view and the input method service.
                    if (getActivity() != null) {
                        // Hide keyboard if visible
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm =
                                    (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        }
                    }
                }, getArguments().getBoolean(ENABLE_CROSSWORDS));
            }

            // Gives the adapter its orientation before it receives the pending page.
            updateOrientation();

            if (mPendingCurrentPage != null) {
                // Hands over the page chosen in onCreate or by setCurrentPage, with no
                // table-of-contents identifier, and clears it so it is not applied again.
                mPagesPagerAdapter.setCurrentPage(mPendingCurrentPage, null);
                mPendingCurrentPage = null;
            }

            mRootView.findViewById(R.id.show_thumbnail_grid_button)
                    .setOnClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View v)
                        {
                            if (mGridButtonListener != null)
                                mGridButtonListener.onShowGridToc(v);
                        }
                    });

        } else {
            updateOrientation();
            updateLayout();
        }
        return mRootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mPagesPagerAdapter != null)
            mPagesPagerAdapter.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        if (mPagesPagerAdapter != null) {
            // Records the page on screen in mPendingCurrentPage before the adapter is told its
            // views left the window.
            mPendingCurrentPage = mPagesPagerAdapter.getCurrentPage();

            mPagesPagerAdapter.viewRemovedFromWindow();
        }
        // Detach the retained root view from its parent so it can be reused.
        if (mRootView != null) {
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup)parent).removeView(mRootView);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Without an adapter, or before it has a current page, there is no page to remember.
        if (mPagesPagerAdapter == null || mPagesPagerAdapter.getCurrentPage() == null)
            return;

        // Last page viewed
        int currentPageIndex = mPagesPagerAdapter.getCurrentPage().getIndexInIssue();
        // The key includes the issue GUID, so each issue keeps its own last page; apply writes in
        // the background.
        mPrefs.edit().putInt("lastPageIndex." + mIssue.getGuid(), currentPageIndex).apply();
    }

    @Override
    public void onStart()
    {
        // Orientation is refreshed before super.onStart. The rule engine is switched to page mode
        // every time the fragment starts.
        updateOrientation();
        updateLayout();

        super.onStart();

        if (mRuleEngine != null)
            mRuleEngine.setViewMode(RuleEngine.ViewMode.PAGES);

        if (mPagesPagerAdapter != null)
            mPagesPagerAdapter.onAppear();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (mPagesPagerAdapter != null) {
            mPagesPagerAdapter.onStop();

            if (getActivity().isFinishing()) {
                // The activity is going away; release the adapter now.
                mPagesPagerAdapter.onDestroy();
            }
        }
    }

    public void setCurrentPage(PageViewModel pageViewModel, String tocIdentifier)
    {
        // Before the adapter exists the page is only stored, and onCreateView later applies it
        // with a null identifier, so tocIdentifier is dropped in that case.
        if (mPagesPagerAdapter != null)
            mPagesPagerAdapter.setCurrentPage(pageViewModel, tocIdentifier);
        else
            mPendingCurrentPage = pageViewModel;
    }

    public interface GridButtonListener
    {
        void onShowGridToc(View view);
    }

    public void setGridButtonListener(GridButtonListener listener)
    {
        mGridButtonListener = listener;
    }

}
