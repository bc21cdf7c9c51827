/*
 * Hosts a swipeable set of pocket pages behind a sliding tab strip, and picks which pages to build
 * from the fragment arguments once the activity exists. onActivityCreated fills arrData, hands it
 * to SectionsPagerAdapter and binds the tab strip, then jumps to the requested page after a short
 * delay. nViewPosition starts as the requested page and then follows page selections. The public
 * forwarding methods use it to reach the current page's fragment. Shelf renames arrive through the
 * Otto bus, so registration spans onCreate to onDestroy.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalvatix.view.SlidingTabLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.SectionsPagerAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.MyPocketShelfNameChangeEvents;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.SectionsPagerData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentMyPocketSwipeView extends Fragment {
    private String TAG = "FragmentSwipeView";

    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;

    private List<SectionsPagerData> arrData = new ArrayList<SectionsPagerData>();

    private FragmentActivity mActivity;

    /**
     * Index of the current page in arrData. It is seeded from the "type" argument and then updated
     * by the page-change listener.
     */
    private int nViewPosition;
    /**
     * 0 builds the book shelf pages and 1 builds the two history pages; any other value leaves
     * arrData empty.
     */
    private int nItemType;

    /**
     * The position is stored under the "type" key and the item type under "itemtype";
     * onActivityCreated reads them back under the same keys.
     */
    public FragmentMyPocketSwipeView newInstance(int position, int type) {
        FragmentMyPocketSwipeView sf = new FragmentMyPocketSwipeView();

        Bundle args = new Bundle();
        args.putInt("type", position);
        args.putInt("itemtype", type);
        sf.setArguments(args);

        return sf;
    }

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.fragment_native_swipe, container, false);

        mViewPager = (ViewPager) myFragmentView.findViewById(R.id.vp_fragment_native_swipe);
        mSlidingTabLayout = (SlidingTabLayout) myFragmentView.findViewById(R.id.pts_fragment_native_swipe);

        return myFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        mContext = getContext();

        // Every tab uses the same indicator color, whatever its position.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(mContext, R.color.mypocket_color);
            }
        });

        mSlidingTabLayout.setCustomTabView(R.layout.layout_tab_mypocket,R.id.tv_tab_text);

        Bundle args = getArguments();

        nViewPosition = args.getInt("type");
        nItemType = args.getInt("itemtype");

        // Cleared first so that another pass through onActivityCreated does not append a second
        // set of pages.
        arrData.clear();
        if (args != null) {
            if (nItemType == 0) {

                // For type 0 the pages are: index 0 for all books, indexes 1 to SHELF_COUNT-1 with
                // one page per shelf, then the single-volume page at index SHELF_COUNT. The first
                // newInstance argument is true only for the page whose index equals nViewPosition.
                // For example, if SHELF_COUNT were 4 and the position 2, only the page at index 2
                // gets true.
                arrData.add(new SectionsPagerData("전체", FragmentMyPocketBook.newInstance(nViewPosition == 0, 0, 0)));
                for (int i = 1; i < Constant.SHELF_COUNT; i++) {
                    arrData.add(new SectionsPagerData(Util.getShelfTitle(mContext, i), FragmentMyPocketBook.newInstance(nViewPosition == i, 0, i)));
                }

                arrData.add(new SectionsPagerData("단행본", FragmentMyPocketBook.newInstance(nViewPosition == Constant.SHELF_COUNT, 1, 0)));
            } else if (nItemType == 1) {
                // History mode has exactly two pages, so setDistributeEvenly below stretches them
                // across the strip.
                arrData.add(new SectionsPagerData("연재본", FragmentMyPocketHistory.newInstance(nViewPosition == 0, 0)));
                arrData.add(new SectionsPagerData("단행본", FragmentMyPocketHistory.newInstance(nViewPosition == 1, 1)));
            }
        }

        // The adapter is given the activity's fragment manager, not this fragment's child manager.
        mSectionsPagerAdapter =
                new SectionsPagerAdapter(mContext, mActivity.getSupportFragmentManager(), arrData);

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mSlidingTabLayout.setDistributeEvenly(nItemType == 1);
        mSlidingTabLayout.setViewPager(mViewPager);

        // Track the currently selected page.
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                nViewPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With fewer than two pages there is nothing to switch, so the tab strip is hidden. This
        // includes an unknown item type, which produces no pages.
        if (arrData.size() < 2) {
            mSlidingTabLayout.setVisibility(View.GONE);
        }

        // Selecting the starting page is deferred by 10 ms instead of being done right after
        // setAdapter. It is skipped if the activity is finishing, and any exception thrown while
        // switching pages closes the activity.
        mViewPager.postDelayed(new Runnable() {
            public void run() {
                if (!mActivity.isFinishing()) {
                    try {
                        mViewPager.setCurrentItem(nViewPosition);
                    } catch (Exception e) {
                        mActivity.finish();
                    }
                }
            }
        }, 10);
    }

    /**
     * Forwards the call only when the current page is a book page; history pages ignore it.
     * Expects nViewPosition to be a valid index into arrData, so it must only run after
     * onActivityCreated has built the pages.
     */
    public void bookStepCheck(String wr_id, String hd_check) {

        SectionsPagerData mData = arrData.get(nViewPosition);

        if (mData.getFragment() instanceof FragmentMyPocketBook) {
            FragmentMyPocketBook mFragment = (FragmentMyPocketBook) mData.getFragment();
            mFragment.bookStepCheck(wr_id, hd_check);
        }
    }

    /**
     * Returns {true, true} unless the current page is a book page, in which case that page's own
     * answer is returned unchanged.
     */
    public boolean[] isBackPressed() {
        boolean[] backData = {true, true};

        if (arrData != null && arrData.size() > nViewPosition) {
            SectionsPagerData mData = arrData.get(nViewPosition);

            if (mData.getFragment() instanceof FragmentMyPocketBook) {
                FragmentMyPocketBook mFragment = (FragmentMyPocketBook) mData.getFragment();
                backData = mFragment.isBackPressed();
            }
        }

        return backData;
    }

    /**
     * Uses the same current-page forwarding as isBackPressed, and does nothing when the index is
     * out of range or the page is not a book page.
     */
    public void itemRefresh() {
        if (arrData != null && arrData.size() > nViewPosition) {
            SectionsPagerData mData = arrData.get(nViewPosition);

            if (mData.getFragment() instanceof FragmentMyPocketBook) {
                FragmentMyPocketBook mFragment = (FragmentMyPocketBook) mData.getFragment();
                mFragment.itemRefresh();
            }
        }
    }

    public void notifyDataSetChanged() {
        if (arrData != null && arrData.size() > nViewPosition) {
            SectionsPagerData mData = arrData.get(nViewPosition);

            if (mData.getFragment() instanceof FragmentMyPocketBook) {
                FragmentMyPocketBook mFragment = (FragmentMyPocketBook) mData.getFragment();
                mFragment.notifyDataSetChanged();
            }
        }
    }

    /**
     * Like bookStepCheck, reads arrData at nViewPosition directly, so it needs the pages to exist
     * already.
     */
    public void bookListLoad() {
        SectionsPagerData mData = arrData.get(nViewPosition);

        if (mData.getFragment() instanceof FragmentMyPocketBook) {
            FragmentMyPocketBook mFragment = (FragmentMyPocketBook) mData.getFragment();
            mFragment.bookListLoad();
        }
    }

    /**
     * The event's group is used directly as a page index. This matches the layout built for item
     * type 0, where shelf i sits at index i. setViewPager is called again so the tab strip
     * rebuilds its tab views with the new title.
     */
    @Subscribe
    public void FinishLoad(MyPocketShelfNameChangeEvents event) {

        if (event != null) {
            int nGroupPosition = event.getGroup();
            event.getType();

            mSectionsPagerAdapter.setPageTitle(Util.getShelfTitle(mContext, nGroupPosition),nGroupPosition);
            mSectionsPagerAdapter.notifyDataSetChanged();
            mSlidingTabLayout.setViewPager(mViewPager);
        }
    }
}
