/*
 * Full-screen reader for one issue, whose presentation info is looked up in the Maggio singleton
 * by an identifier from the launch intent. onCreate checks that info and its issue, locks the
 * requested orientation to what the issue supports, then builds the table-of-contents drawer and
 * adds the pages fragment. The thumbnail grid is pushed onto the back stack and popped when a page
 * or TOC entry is picked. Analytics callbacks go to the listener held in the presentation info.
 * Image caches are cleared on pause, memory trims and configuration changes, and a one-time
 * cleanup runs when the activity finishes.
 */
package fi.selbenix.maggio.reader;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import fi.selbenix.common.Helpers;
import fi.selbenix.common.Log;
import fi.selbenix.common.Orientation;
import fi.selbenix.common.utils.AndroidVersionUtils;
import fi.selbenix.common.utils.RichieErrorReporting;
import fi.selbenix.maggio.R;
import fi.selbenix.maggio.reader.fragments.PagesFragment;
import fi.selbenix.maggio.reader.fragments.PagesPagerAdapter;
import fi.selbenix.maggio.reader.fragments.ThumbnailGridFragment;
import fi.selbenix.maggio.reader.model.Page;
import fi.selbenix.maggio.reader.model.view.IssueViewModel;
import fi.selbenix.maggio.reader.model.view.PageViewModel;
import fi.selbenix.maggio.reader.rendering.RuleEngine;
import fi.selbenix.maggio.reader.view.toc.TocViewManager;

/**
 * Serves as both the pages fragment's grid and TOC button listener and the thumbnail grid's tap
 * listener.
 */
public class IssueReadingActivity extends FragmentActivity implements PagesFragment.GridButtonListener, ThumbnailGridFragment.Listener {
    static final String ENABLE_CROSSWORDS = "enable_crosswords";
    static final String ERROR_MESSAGE_KEY = "errorMessage";
    private static final String TAG_PAGES_FRAGMENT = "fragment_pages";
    public static boolean DEBUG_COLOR_VIEWS = false;
    /**
     * Makes cleanUpOnFinish run once, because onPause (when finishing) and onDestroy both call it.
     */
    private boolean mDidCleanUpOnFinish = false;
    private AnalyticsListener mAnalyticsListener;
    private IssueViewModel mIssue;
    private String mIssuePresentationIdentifier;
    /**
     * Last orientation recorded by updateOrientation; it is null until the first update, so that
     * first assignment sends no rotation event.
     */
    private Orientation mOrientation;
    private PagesFragment mPagesFragment;
    private RuleEngine mRuleEngine;
    private ThumbnailGridFragment mThumbnailGridFragment;
    private TocViewManager mTocViewManager;

    /**
     * Returns without adding anything while orientationForIssue reports INVALID, so the fragment
     * can be created later from onStart or a configuration change. The tag lookup keeps repeat
     * calls from adding a second fragment.
     */
    private void checkForCreatingFragment() {
        if (!isInSupportedOrientation()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        PagesFragment fragment = (PagesFragment) fm.findFragmentByTag(TAG_PAGES_FRAGMENT);

        if (fragment == null) {
            fragment = PagesFragment.newInstance(getIntent().getStringExtra("MaggioReaderIssuePresentationIdentifier"),
                getIntent().getBooleanExtra(ENABLE_CROSSWORDS, false));
            fm.beginTransaction().add(R.id.maggioReaderIssueContentLayout, fragment, TAG_PAGES_FRAGMENT).commit();
            // Runs the add at once, so a later lookup by tag finds the fragment instead of adding
            // another.
            fm.executePendingTransactions();

            // mPagesFragment is set only here, and the TOC, grid and toggle handlers dereference
            // it, so they rely on this branch having run.
            mPagesFragment = fragment;
            fragment.setGridButtonListener(this);
        }
    }

    /**
     * Invalidates slot ad flights and reports the destroy to analytics. Removes the presentation
     * info and clears image caches, but only while Maggio is configured. Finally clears the rule
     * engine's current issue.
     */
    private void cleanUpOnFinish() {
        if (mDidCleanUpOnFinish) {
            return;
        }
        mDidCleanUpOnFinish = true;

        Log.debug("Performing cleanup.");
        if (mIssue != null) {
            mIssue.invalidateSlotAdFlights();
        }

        if (mAnalyticsListener != null) {
            mAnalyticsListener.onIssueReadingActivityDestroy(getAnalyticsInfo());
        }

        if (Maggio.isInstanceConfigured()) {
            Maggio.getInstance().deletePresentationInfo(mIssuePresentationIdentifier);
            Maggio.getInstance().getImageCacheManager().clearAllCaches();
        }

        if (mRuleEngine != null) {
            mRuleEngine.setCurrentlyReadingIssue(null);
        }
    }

    /**
     * Inflates the layout, sizes the TOC list, connects the TOC callbacks to the pages fragment
     * and analytics, fills the TOC from the issue's articles, then tries to add the pages
     * fragment. Throws IllegalStateException if either view is missing from the layout.
     */
    @SuppressLint({"RtlHardcoded"})
    private void configureView(final IssueViewModel issue) {
        setContentView(R.layout.activity_issue_reading);

        DrawerLayout drawerLayout = findViewById(R.id.maggioReaderIssueReadingActivityDrawerLayout);
        ListView tocListView = findViewById(R.id.maggioReaderIssueTocListView);
        if (drawerLayout == null || tocListView == null) {
            throw new IllegalStateException("Views could not be fetched from XML");
        }

        DrawerLayout.LayoutParams tocListLayoutParams;

        // The TOC fills the width when the fullWidthTocView resource is true; otherwise it is 320
        // dp converted to pixels by Helpers.
        int tocWidth = getResources().getBoolean(R.bool.fullWidthTocView) ? ViewGroup.LayoutParams.MATCH_PARENT : (int) Helpers.convertDpToPixels(this, 320f);
        tocListLayoutParams = new DrawerLayout.LayoutParams(tocWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // LEFT rather than START pins the drawer to the left edge whatever the layout direction,
        // which is why the RtlHardcoded lint warning is suppressed.
        tocListLayoutParams.gravity = Gravity.LEFT;

        tocListView.setLayoutParams(tocListLayoutParams);

        mTocViewManager = new TocViewManager(tocListView, drawerLayout, new TocViewManager.Listener() {
            @Override
            public void onTocItemClicked(Page item) {
                // Moves the pages fragment to the tapped entry's page, then pops the back stack,
                // which closes the thumbnail grid if it is showing.
                mPagesFragment.setCurrentPage(issue.getPage(item), "tap");
                getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onTocOpened() {
                AnalyticsListener listener = getAnalyticsListener();
                if (listener != null) {
                    listener.onOpenedTOC(getAnalyticsInfo(), getAnalyticsOrientation());
                }
            }

            @Override
            public void onTocClosed() {
                AnalyticsListener listener = getAnalyticsListener();
                if (listener != null) {
                    listener.onClosedTOC(getAnalyticsInfo(), getAnalyticsOrientation());
                }
            }
        });
        mTocViewManager.setTocList(issue.getArticlesForToc());

        // The pages fragment is added as soon as the views exist, provided the current orientation
        // is not INVALID.
        checkForCreatingFragment();
    }

    /**
     * Shows the caller's errorMessage extra as a long toast when present, then finishes; without
     * the extra it finishes silently.
     */
    private void displayCustomErrorToastAndFinish() {
        String message = getIntent().getStringExtra(ERROR_MESSAGE_KEY);
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    private IssueViewModel getIssue() {
        return mIssue;
    }

    /**
     * Looks the presentation info up again on each call, so it reflects what Maggio holds at call
     * time, unlike mAnalyticsListener, which is captured once in onCreate.
     */
    private AnalyticsListener getAnalyticsListener() {
        Maggio.IssuePresentationInfo info =
            Maggio.getInstance().getPresentationInfo(getIntent().getStringExtra("MaggioReaderIssuePresentationIdentifier"));
        if (info != null) {
            return info.getAnalyticsListener();
        }
        return null;
    }

    /**
     * The returned object reads mIssue at each getter call and gives empty strings while there is
     * no issue.
     */
    private AnalyticsListener.AnalyticsInfo getAnalyticsInfo() {
        return new AnalyticsListener.AnalyticsInfo() {
            @Override
            public String getIssueID() {
                if (getIssue() == null) {
                    return "";
                }
                return getIssue().getID();
            }

            @Override
            public String getProductName() {
                if (getIssue() == null) {
                    return "";
                }
                return getIssue().getProductName();
            }

            @Override
            public String getIssueTitle() {
                if (getIssue() == null) {
                    return "";
                }
                return getIssue().getTitle();
            }

            @Override
            public String getProductTag() {
                if (getIssue() == null) {
                    return "";
                }
                return getIssue().getProductTag();
            }
        };
    }

    /**
     * Maps the recorded orientation to an analytics label; null, INVALID or any other value gives
     * "unknown".
     */
    private String getAnalyticsOrientation() {
        String orientation = "unknown";
        if (mOrientation == Orientation.PORTRAIT) {
            orientation = "portrait";
        } else if (mOrientation == Orientation.LANDSCAPE) {
            orientation = "landscape";
        }
        return orientation;
    }

    /**
     * Also true when there is no issue, because orientationForIssue then returns null rather than
     * INVALID.
     */
    private boolean isInSupportedOrientation() {
        return orientationForIssue() != Orientation.INVALID;
    }


    private Orientation orientationForIssue() {
        if (mIssue != null)
            return PagesPagerAdapter.orientationForIssue(AndroidVersionUtils.display(this), getResources()
                .getConfiguration(), mIssue);
        else
            return null;
    }

    /**
     * Sends onRotated only when the orientation changes after the first recorded value. For
     * example, null to PORTRAIT sends nothing, while PORTRAIT to LANDSCAPE sends one event.
     */
    private void updateOrientation() {
        Orientation orientation = orientationForIssue();
        if (mOrientation != orientation) {
            boolean isFirstOrientation = mOrientation == null;
            mOrientation = orientation;

            if (!isFirstOrientation && getAnalyticsListener() != null) {
                getAnalyticsListener().onRotated(getAnalyticsInfo(), getAnalyticsOrientation());
            }
        }
    }

    /**
     * Handles configuration changes the activity receives itself. A pages fragment skipped earlier
     * because of an INVALID orientation can be added now, caches are dropped, and the new
     * orientation is recorded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.info("onConfigurationChanged to orientation " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);

        // A finishing activity does no fragment, cache or analytics work here.
        if (isFinishing()) {
            return;
        }

        checkForCreatingFragment();

        Maggio.getInstance().getImageCacheManager().clearAllCaches();

        updateOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored instances and an unconfigured Maggio are not supported: finish() is requested
        // before super.onCreate, and the isFinishing check after it returns early.
        if (savedInstanceState != null || !Maggio.isInstanceConfigured()) {
            Log.debug("restored from previous instance (not yet supported) or Maggio not configured, finishing");
            finish();
        }

        // super.onCreate still has to run when finishing, because the framework requires it in
        // every onCreate.
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        mIssuePresentationIdentifier = getIntent().getStringExtra("MaggioReaderIssuePresentationIdentifier");
        if (mIssuePresentationIdentifier == null) {
            Log.error("Presentation info identifier is null.");
            displayCustomErrorToastAndFinish();
            return;
        }

        Maggio.IssuePresentationInfo presentationInfo = Maggio
            .getInstance()
            .getPresentationInfo(mIssuePresentationIdentifier);
        if (presentationInfo == null) {
            Log.error("Cannot find presentation info for identifier '" + mIssuePresentationIdentifier + "'.");
            displayCustomErrorToastAndFinish();
            return;
        }

        IssueViewModel issue = presentationInfo.getIssue();

        // Breadcrumbs are added only for a present issue; a null issue reaches the null check below.
        if (issue != null) {
            RichieErrorReporting.INSTANCE.addBreadcrumb("Issue id: " + issue.getGuid());
            RichieErrorReporting.INSTANCE.addBreadcrumb("Issue title: " + issue.getTitle());
            RichieErrorReporting.INSTANCE.addBreadcrumb("Issue product name: " + issue.getProductName());
        }

        mIssue = issue;
        mRuleEngine = Maggio.getInstance().getRuleEngine();

        mAnalyticsListener = presentationInfo.getAnalyticsListener();
        // Set before the null-issue check, so the tag is stored even when the activity then
        // finishes with an error.
        presentationInfo.setProductTag(getIntent().getStringExtra("ProductTag"));

        if (mIssue == null) {
            Log.error("Issue is null");
            displayCustomErrorToastAndFinish();
            return;
        }

        // Issues that support both orientations, or portrait with a spread layout, may rotate
        // freely; portrait-only or landscape-only issues follow the sensor within that
        // orientation. For example, portrait with spreads but no landscape still gets UNSPECIFIED,
        // and an issue supporting neither ends in the error branch.
        if ((mIssue.supportsPortrait() && mIssue.supportsLandscape()) ||
            (mIssue.supportsPortrait() && mIssue.usesSpreadLayout())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (mIssue.supportsPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (mIssue.supportsLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            Log.error("Issue doesn't seem to support any orientation '" + mIssue + "'.");
            displayCustomErrorToastAndFinish();
            return;
        }

        configureView(mIssue);

        // This first call only records the orientation, so no rotation event is sent at startup.
        updateOrientation();

        if (mAnalyticsListener != null) {
            mAnalyticsListener.onDidStartReading(getAnalyticsInfo());
        }
    }

    @Override
    public void onDestroy() {
        // The fragment references are dropped first, and cleanUpOnFinish does nothing if onPause
        // already ran it.
        mPagesFragment = null;
        mThumbnailGridFragment = null;
        cleanUpOnFinish();

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.warn("onLowMemory");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Caches are cleared on every pause, not only when finishing.
        Maggio.getInstance().getImageCacheManager().clearAllCaches();

        // Cleans up while finishing, ahead of onDestroy; the flag stops onDestroy from repeating
        // the work.
        if (isFinishing()) {
            cleanUpOnFinish();
        }
    }

    /**
     * Replaces the content fragment with the thumbnail grid on the back stack, passing the
     * identifier, selection colour and current page index. One grid instance is reused across
     * calls. Throws if the grid is already the content fragment.
     */
    @Override
    public void onShowGridToc(View v) {
        Log.info("Tapped '" + v + "'.");

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.maggioReaderIssueContentLayout);
        if (fragment instanceof ThumbnailGridFragment) {
            throw new IllegalStateException("Thumbnail grid fragment already exists");
        }
        if (mThumbnailGridFragment == null) {
            mThumbnailGridFragment = new ThumbnailGridFragment();
        }

        // Falls back to the first page; if there is still no page, the currentPageIndex argument
        // is left out.
        PageViewModel currentPage = mPagesFragment.getCurrentPage();
        if (currentPage == null) {
            IssueViewModel issue = getIssue();
            if (issue != null) {
                currentPage = issue.getPage(0);
            }
        }

        Bundle arguments = new Bundle();

        arguments.putString("MaggioReaderIssuePresentationIdentifier", getIntent().getStringExtra("MaggioReaderIssuePresentationIdentifier"));

        // The intent may supply the selection colour; otherwise the
        // maggio_default_spread_selection_color resource is used.
        arguments.putInt("MaggioSpreadSelectionColor",
            getIntent().getIntExtra("MaggioSpreadSelectionColor", ContextCompat.getColor(this,
                R.color.maggio_default_spread_selection_color)));

        if (currentPage != null) {
            arguments.putInt("currentPageIndex", currentPage.getIndexInIssue());
        }

        mThumbnailGridFragment.setArguments(arguments);
        mThumbnailGridFragment.setListener(this);
        mThumbnailGridFragment.setBookmarksGateway(Maggio.getInstance().getBookmarksGateway());

        // The back stack entry lets Back, or popBackStack in the tap handlers, return to the pages
        // fragment.
        fm.beginTransaction()
            .replace(R.id.maggioReaderIssueContentLayout, mThumbnailGridFragment, "thumbnails")
            .addToBackStack("Thumbnails")
            .commit();
        fm.executePendingTransactions();

        if (getAnalyticsListener() != null) {
            getAnalyticsListener().onNavigatedToThumbnailGrid(getAnalyticsInfo(), "tap", getAnalyticsOrientation());
        }
    }

    /**
     * Marks this issue as being read in the rule engine each time the activity starts, which
     * cleanUpOnFinish undoes, and retries adding the pages fragment.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mRuleEngine != null && mIssue != null) {
            mRuleEngine.setCurrentlyReadingIssue(mIssue.getID());
        }

        checkForCreatingFragment();
    }

    /**
     * Opens the drawer at the current page, or closes it if it is open. Does nothing without a TOC
     * manager or when the drawer cannot open.
     */
    @Override
    public void onToggleToc(View v) {
        if (mTocViewManager != null) {
            if (!mTocViewManager.canDrawerOpen()) {
                return;
            }
            if (!mTocViewManager.isDrawerOpen()) {
                // The drawer opens at the current page's index, falling back to the first page
                // when the pages fragment has no current page.
                PageViewModel currentPage = mPagesFragment.getCurrentPage();
                if (currentPage == null && getIssue() != null) {
                    currentPage = getIssue().getPage(0);
                }
                if (currentPage != null) {
                    mTocViewManager.openDrawer(currentPage.getIndexInIssue());
                }
            } else {
                mTocViewManager.closeDrawer();
            }
        }
    }

    /**
     * Clears image caches for every trim level reported, not only the severe ones.
     */
    @Override
    public void onTrimMemory(int trimMemoryLevel) {
        Log.warn("onTrimMemory, level: " + trimMemoryLevel);
        super.onTrimMemory(trimMemoryLevel);
        Maggio.getInstance().getImageCacheManager().clearAllCaches();
    }

    /**
     * Shows the tapped page in the pages fragment and pops the grid off the back stack.
     */
    @Override
    public void thumbnailGridFragmentOnTap(ThumbnailGridFragment fragment, PageViewModel page) {
        mPagesFragment.setCurrentPage(page, "tap");
        getSupportFragmentManager().popBackStack();
    }
}
