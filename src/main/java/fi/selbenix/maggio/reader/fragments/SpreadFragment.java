/*
 * Hosts one SpreadView showing a single spread of an issue, chosen by the absolute spread index in
 * the arguments. onAttach resolves the issue and spread from the presentation identifier, and
 * onCreateView builds a new SpreadView. The spread reaches the view only once an orientation is
 * known, either in onCreateView or later in setOrientation. Layout flags are written into the
 * arguments so a re-created fragment reads them back in onAttach, and recycle drops the view and
 * both models.
 */
package fi.selbenix.maggio.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import fi.selbenix.common.Log;
import fi.selbenix.common.Orientation;
import fi.selbenix.maggio.reader.Maggio;
import fi.selbenix.maggio.reader.model.view.IssueViewModel;
import fi.selbenix.maggio.reader.model.view.SpreadViewModel;
import fi.selbenix.maggio.reader.view.SpreadView;
import fi.selbenix.maggio.reader.view.ZoomView;

public class SpreadFragment extends Fragment
{
    private static final String ARG_IN_ONE_PAGE_PORTRAIT_MODE = "in_one_page_portrait_mode";
    private static final String ARG_SPREAD_INDEX = "spread_index";
    private static final String ARG_ENABLE_CROSSWORDS = "enable_crosswords";

    private IssueViewModel mIssue;
    private SpreadViewModel mSpread;
    private boolean mInOnePagePortraitMode;
    private SpreadView mSpreadView;
    private String mIssuePresentationIdentifier;
    private ZoomView.ZoomViewListener mZoomViewListener;
    /**
     * INVALID means not yet set; getOrientation throws until setOrientation supplies a real value.
     */
    private Orientation mOrientation = Orientation.INVALID;

    private Orientation getOrientation()
    {
        if (mOrientation == Orientation.INVALID)
            throw new IllegalStateException("Orientation must be valid");
        return mOrientation;
    }

    public static SpreadFragment newInstance(int absoluteSpreadIndex,
                                             String presentationIdentifier,
                                             boolean enableCrosswords)
    {
        SpreadFragment fragment = new SpreadFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SPREAD_INDEX, absoluteSpreadIndex);
        args.putString("MaggioReaderIssuePresentationIdentifier",
                presentationIdentifier
        );
        // Always starts in two-page layout; setForceOnePageLayout rewrites this argument later.
        args.putBoolean(ARG_IN_ONE_PAGE_PORTRAIT_MODE, false);
        args.putBoolean(ARG_ENABLE_CROSSWORDS, enableCrosswords);
        fragment.setArguments(args);
        return fragment;
    }

    public SpreadViewModel getSpread()
    {
        return mSpread;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // For a finishing activity nothing is resolved, which leaves mIssue and mSpread null so
        // onCreateView builds an empty view.
        if (activity.isFinishing())
            return;

        int index = getArguments().getInt(ARG_SPREAD_INDEX);
        mIssuePresentationIdentifier =
                getArguments().getString("MaggioReaderIssuePresentationIdentifier");
        mInOnePagePortraitMode = getArguments().getBoolean(ARG_IN_ONE_PAGE_PORTRAIT_MODE);

        Maggio.IssuePresentationInfo presentationInfo =
                Maggio.getInstance().getPresentationInfo(mIssuePresentationIdentifier);
        // Missing presentation info finishes the activity and leaves mSpread null.
        if (presentationInfo == null) {
            Log.error("No presentation info.");
            activity.finish();
            return;
        }

        mIssue = presentationInfo.getIssue();
        mSpread = mIssue.getSpread(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A new SpreadView is made on every call; any earlier one is not reused.
        mSpreadView =
                new SpreadView(getActivity(), 2, mIssuePresentationIdentifier, getArguments().getBoolean(ARG_ENABLE_CROSSWORDS));
        // TODO: Evaluate this, is there any need to set this now, since it would be the same
        // params as in the ViewPager?
        mSpreadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                               ViewGroup.LayoutParams.MATCH_PARENT
        ));
        mSpreadView.setForceOnePageLayout(mInOnePagePortraitMode);
        // Sets the spread only once an orientation is known. Otherwise the view stays empty, and
        // setOrientation fills it in later because its spread is still null.
        if (mSpread != null && mOrientation != null && mOrientation != Orientation.INVALID)
            mSpreadView.set(mSpread, getOrientation(), true);
        // Only applied here, so a listener passed to setZoomViewListener after the view exists
        // takes effect at the next onCreateView.
        mSpreadView.setZoomViewListener(mZoomViewListener);
        return mSpreadView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Keeps the saved state bundle from being empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Also clears mSpread, so setOrientation cannot set a spread on a new view until onAttach
     * resolves it again.
     */
    public void recycle()
    {
        if (mSpreadView != null) {
            mSpreadView.recycle();
            mSpreadView = null;
        }
        mIssue = null;
        mSpread = null;
    }

    public void setForceOnePageLayout(boolean forceOnePageLayout)
    {
        // Also written to the arguments so the value survives re-creation and is read back in
        // onAttach.
        getArguments().putBoolean(ARG_IN_ONE_PAGE_PORTRAIT_MODE, forceOnePageLayout);

        mInOnePagePortraitMode = forceOnePageLayout;
        if (mSpreadView != null)
            mSpreadView.setForceOnePageLayout(forceOnePageLayout);
    }

    public void setOrientation(Orientation orientation)
    {
        mOrientation = orientation;
        // Only fills in a view with no spread yet, keeping the view's current interactive state. A
        // view already showing a spread keeps it, and only mOrientation changes.
        if (mSpreadView != null && mSpreadView.getSpread() == null) {
            if (mSpread != null)
                mSpreadView.set(mSpread, mOrientation, mSpreadView.isInteractive());
        }
    }

    public void setZoomViewListener(ZoomView.ZoomViewListener listener)
    {
        mZoomViewListener = listener;
    }

}
