/*
 * Adapts a ViewPager to a data list with one fragment per page, using a Page that pairs the
 * fragment with its data item as each page's key. Adds, shows and removes gathered between
 * startUpdate and finishUpdate go into one transaction, committed at once in finishUpdate.
 * getItemPosition maps a Page to its item's current position through getDataPosition and equals.
 * It answers POSITION_NONE when the item is gone, changed, or getItem now gives another fragment,
 * so after notifyDataSetChanged the pager rebuilds that page. setPrimaryItem keeps the menu and
 * user-visible hint on for the current page only.
 */
package com.mirotix.ynmessager.module.netTvStation.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A fragment pager over a list of data items whose pages follow the data: after a change a page
 * stays while its item is still there with its fragment, moves with it, and is otherwise replaced
 * by the fragment getItem gives now.
 */
public abstract class FixedPagerAdapter<T> extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public FixedPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /** The data item of a page, or null. */
    public abstract T getItemData(int position);

    /** The page of a data item, or -1. */
    public abstract int getDataPosition(T item);

    /**
     * Tells whether the item a page was built for still matches the item now at its position.
     */
    public abstract boolean equals(T item1, T item2);

    /**
     * Called for each page created and again in getItemPosition; returning the same instance for
     * an unchanged item keeps its page.
     */
    public abstract Fragment getItem(int position);

    /** A page as the pager holds it: its fragment and the data item it shows. */
    private static class Page<T> {
        final Fragment fragment;
        final T data;

        Page(Fragment fragment, T data) {
            this.fragment = fragment;
            this.data = data;
        }
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added into the container by its id, so a pager without an id can't host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // A fragment that is already added is shown again rather than added a second time.
        if (fragment.isAdded()) {
            mCurTransaction.show(fragment);
        } else {
            mCurTransaction.add(container.getId(), fragment);
        }
        // Pages other than the primary one start with the menu and user-visible hint off until
        // setPrimaryItem picks them.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return new Page<>(fragment, getItemData(position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // The removal is only queued; it takes effect with the commit in finishUpdate.
        mCurTransaction.remove(((Page<?>) object).fragment);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = ((Page<?>) object).fragment;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            // Committing now gives the fragments their views before the pager calls
            // isViewFromObject, and allowing state loss avoids an exception after the activity
            // saved its state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page matches the view its own fragment created.
        return ((Page<?>) object).fragment.getView() == view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemPosition(@NonNull Object object) {
        Page<T> page = (Page<T>) object;
        int position = getDataPosition(page.data);
        // For example, an item moved from page 2 to page 4 with the same fragment answers 4 and
        // the page moves with it; when getDataPosition gives -1 the page is dropped.
        if (position < 0 || !equals(page.data, getItemData(position)) || getItem(position) != page.fragment) {
            return POSITION_NONE;
        }
        return position;
    }
}
