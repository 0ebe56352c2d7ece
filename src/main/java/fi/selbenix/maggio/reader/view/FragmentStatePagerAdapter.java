package fi.selbenix.maggio.reader.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * The pages of the reader's {@link ViewPager} as fragments, each added to the pager while it is
 * on or near the screen and removed after. Pages have their own widths; the pager stops at page
 * stops the adapter places (a page may hold several, or one stop may show part of a page).
 */
public abstract class FragmentStatePagerAdapter {
    private final FragmentManager mFragmentManager;
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentTransaction mCurTransaction;
    private ViewPager mViewPager;

    protected FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public abstract int getPageCount();

    /** The page's width in pixels. */
    public abstract int getPageWidth(int position);

    public abstract int getPageStopCount();

    /** Where the pager's scroll rests at the stop, in pixels from the first page's left. */
    public abstract int getPageStopPointOffset(int index);

    public abstract Fragment getItem(int position);

    /** The page's fragment, made and added to the pager on the next {@link #finishUpdate}. */
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getFragment(position);
        if (fragment != null) {
            return fragment;
        }
        fragment = getItem(position);
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        mFragments.set(position, fragment);
        transaction().add(container.getId(), fragment);
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position < mFragments.size()) {
            mFragments.set(position, null);
        }
        transaction().remove((Fragment) object);
    }

    /** Carries out the adds and removes of the update at once. */
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            FragmentTransaction transaction = mCurTransaction;
            mCurTransaction = null;
            transaction.commitNowAllowingStateLoss();
        }
    }

    /** The page's fragment while it is in the pager, else null. */
    public Fragment getFragment(int position) {
        return position < mFragments.size() ? mFragments.get(position) : null;
    }

    public int getFragmentCount() {
        return mFragments.size();
    }

    View getItemView(Object object) {
        return ((Fragment) object).getView();
    }

    public void notifyScrollStopsChanged() {
        if (mViewPager != null) {
            mViewPager.onScrollStopsChanged();
        }
    }

    public void notifyPageWidthChanged(int position) {
        notifyPageWidthsChanged();
    }

    public void notifyPageWidthsChanged() {
        if (mViewPager != null) {
            mViewPager.onPageWidthsChanged();
        }
    }

    private FragmentTransaction transaction() {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        return mCurTransaction;
    }
}
