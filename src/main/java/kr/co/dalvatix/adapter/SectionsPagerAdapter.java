/*
 * Supplies pager pages and tab titles from a list of SectionsPagerData, each entry holding a
 * fragment and a title. Once a scroll listener is set, getItem treats each page fragment as a
 * ScrollTabHolderFragment. It hands that fragment the listener and records it by position in a
 * sparse array, which callers read through getScrollTabHolders. destroyItem is overridden to do
 * nothing.
 */
package kr.co.dalvatix.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import kr.co.dalvatix.fragment.ScrollTabHolderFragment;
import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;
import kr.co.dalvatix.webnovel.data.SectionsPagerData;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    private List<SectionsPagerData> arrData;
    private ScrollTabHolderRecyclerView mListener;
    private SparseArrayCompat<ScrollTabHolderRecyclerView> mScrollTabHolders;

    public SectionsPagerAdapter(Context context, FragmentManager fm, List<SectionsPagerData> data) {
        // With this behavior, only the current page's fragment is moved to the resumed state;
        // other pages stay at most started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.arrData = data;
    }

    /**
     * The holder map is created only by this constructor. After the three-argument constructor it
     * stays null, so setting a listener there makes getItem throw NullPointerException on put.
     */
    public SectionsPagerAdapter(Context context, FragmentManager fm, List<SectionsPagerData> data, boolean useScrollReceiver) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.arrData = data;
        this.mScrollTabHolders = new SparseArrayCompat<>();
    }

    @Override
    public Fragment getItem(int position) {
        // With a listener set, every page fragment must be a ScrollTabHolderFragment, or the cast
        // throws ClassCastException.
        if (mListener != null) {
            ScrollTabHolderFragment f = ((ScrollTabHolderFragment) arrData.get(position).getFragment());
            mScrollTabHolders.put(position, f);

            f.setScrollTabHolder(mListener);

            return f;
        }

        // Returns the fragment instance already stored in the data, not a new one.
        return arrData.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return arrData.get(position).getTitle();
    }

    /**
     * Changes only the data entry; the new title shows wherever getPageTitle is next read.
     */
    public void setPageTitle(String title, int position) {
        arrData.get(position).setTitle(title);
    }

    /**
     * Because the superclass method is not called, the adapter neither removes the page's fragment
     * nor saves its state when the pager drops that page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // 페이지 제거 시 아무것도 하지 않음
    }

    public void setTabHolderScrollingContent(ScrollTabHolderRecyclerView listener) {
        mListener = listener;
    }

    public SparseArrayCompat<ScrollTabHolderRecyclerView> getScrollTabHolders() {
        return mScrollTabHolders;
    }
}
