/*
 * Shows a character's home as a three-tab pager built from one character-list request.
 * onActivityCreated styles the tab strip, resets arrData and shows the loading view, then
 * setCharacterData requests data for the id from the arguments. A successful response becomes a
 * main page plus two FragmentCharacterBooks pages, "books" and "fanart", and setData then binds
 * them to the ViewPager and tab strip. Any failure hides the pager and shows the error view.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvatix.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.SectionsPagerAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.CategoryCharactersData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersItemData;
import kr.co.dalvatix.webnovel.data.SectionsPagerData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentSwipeCharacterHome extends Fragment {

    private static final String STATUS_CODE_SUCCESS = "200";

    private NativeBaseActivity mActivity;
    private Context mContext;

    private String TAG = "FragmentSwipeCharacterHome";
    private CategoryViewClass mCategoryViewClass;

    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Pages in tab order. Cleared in each onActivityCreated so a recreated view does not duplicate
     * tabs.
     */
    private List<SectionsPagerData> arrData = new ArrayList<SectionsPagerData>();
    private LinearLayout llLoading, llError;
    private Bundle bundle;

    /**
     * Not static, so it is called on an existing instance. The title is stored under "id", which
     * setCharacterData sends in the request.
     */
    public FragmentSwipeCharacterHome newInstance(String title) {
        FragmentSwipeCharacterHome fragment = new FragmentSwipeCharacterHome();
        Bundle args = new Bundle();
        args.putString("id", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_swipe_characterhome, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_fragment_native_swipe_characterhome);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.pts_fragment_native_swipe_characterhome);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_contents_loading);
        llError = (LinearLayout) view.findViewById(R.id.ll_contents_error);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast expects a NativeBaseActivity host, whose zone code the request needs.
        mActivity = (NativeBaseActivity) getActivity();
        mContext = getContext();

        // Every tab uses the same indicator color, whatever its position.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(mContext, R.color.unit_color);
            }
        });

        mSlidingTabLayout.setCustomTabView(R.layout.layout_tab_text, R.id.tv_tab_text);

        // Reset before the request so pages from an earlier view are dropped.
        if (arrData == null) {
            arrData = new ArrayList<SectionsPagerData>();
        } else {
            arrData.clear();
        }

        // The loading view stays until the request's callback runs.
        llLoading.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);

        setCharacterData();
    }

    private void setCharacterData() {
        bundle = getArguments();
        // Without arguments no request is made, and the loading view stays visible.
        if (bundle != null) {

            mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
            // Sends the zone code from the activity, the id from the arguments and the member
            // number; the remaining arguments are empty strings and 0.
            mCategoryViewClass.getCharactersList(mActivity.getZONECode(), bundle.getString("id"), Util.getMB_NO(mContext), "", 0, "", "", new CategoryViewClass.onCharactersDataComlpetedListener() {
                @Override
                public void onComplete(CategoryCharactersData mData, int complete_state) {
                    // Switches to the pager first; each failure branch below hides it again.
                    llLoading.setVisibility(View.GONE);
                    llError.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                    // Only the code "200" counts as success; any other code shows the error view.
                    if (STATUS_CODE_SUCCESS.equals(mData.getCode())) {

                        try {
                            CategoryCharactersData.ResultData mResultData = mData.getResult();
                            if (mResultData != null) {
                                FragmentCharacterMain mFragmentCharacterMain;
                                mFragmentCharacterMain = FragmentCharacterMain.newInstance();
                                mFragmentCharacterMain.setItems(mResultData);
                                // Builds the main tab from the whole result before the two book
                                // tabs.
                                SectionsPagerData mSectionsSampleMainData = new SectionsPagerData("메인", mFragmentCharacterMain);
                                arrData.add(mSectionsSampleMainData);

                                FragmentCharacterBooks mFragmentCharacterBooks = FragmentCharacterBooks.newInstance("books");
                                // Both book pages get only the first result item. With no items,
                                // they are added without data.
                                if( mResultData.getItems() != null && mResultData.getItems().size()>0) {
                                    mFragmentCharacterBooks.setData((CategoryCharactersItemData)mResultData.getItems().get(0));
                                }

                                SectionsPagerData mMaiSectionsSampleNewData = new SectionsPagerData("출연작품", mFragmentCharacterBooks);

                                arrData.add(mMaiSectionsSampleNewData);

                                FragmentCharacterBooks mFragmentCharacterBooks1 = FragmentCharacterBooks.newInstance("fanart");
                                if( mResultData.getItems() != null && mResultData.getItems().size()>0) {
                                    mFragmentCharacterBooks1.setData((CategoryCharactersItemData)mResultData.getItems().get(0));
                                }

                                SectionsPagerData mMaiSectionsSampleNewData1 = new SectionsPagerData("팬아트", mFragmentCharacterBooks1);

                                arrData.add(mMaiSectionsSampleNewData1);

                                setData();
                            } else {
                                llLoading.setVisibility(View.GONE);
                                mViewPager.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException numberFormatException) {
                            numberFormatException.printStackTrace();
                            llLoading.setVisibility(View.GONE);
                            mViewPager.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llLoading.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int code) {
                    // The failure code is ignored; the error view is shown.
                    llLoading.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Called only after arrData holds the three pages.
     */
    private void setData() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(mContext, getChildFragmentManager(), arrData);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The limit is the page count minus one (2 for three pages), so every page stays alive
        // when switching tabs.
        mViewPager.setOffscreenPageLimit(arrData.size() - 1);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSectionsPagerAdapter.notifyDataSetChanged();

        llLoading.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription spans the fragment's
        // whole life.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
