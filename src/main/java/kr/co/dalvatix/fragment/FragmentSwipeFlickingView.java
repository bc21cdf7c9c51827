/*
 * Shows serial listings as a two-page swipeable pager, with pages for unfinished and finished
 * series, below a header that holds a swipe banner and a row of order options. onActivityCreated
 * passes the stored code to getData, which rebuilds the header and requests the list through
 * CategoryViewClass. On success it splits the items into two lists, builds one FragmentSerials per
 * page, and calls setData to wire the adapter, the tabs and the saved page. Pages report scrolling
 * back through ScrollTabHolderRecyclerView so the header can slide with them. Pull-to-refresh
 * reruns getData, and a bus event triggers a free-list lookup that is reposted as
 * RefreshItemFreeEvent.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalvatix.view.CustomSwipeToRefresh;
import com.dalvatix.view.CustomViewPager;
import com.dalvatix.view.SlidingTabLayout;
import com.dalvatix.view.SwipeBannerView;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.SectionsPagerAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshFreeEvent;
import kr.co.dalvatix.eventbus.RefreshItemFreeEvent;
import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryFreeData;
import kr.co.dalvatix.webnovel.data.CategorySerialsData;
import kr.co.dalvatix.webnovel.data.SectionsPagerData;
import kr.co.dalvatix.webnovel.data.ZoneTabData;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Implements the scroll-holder interface itself, so setData can hand this fragment to the adapter
 * as the receiver of each page's scroll callbacks.
 */
public class FragmentSwipeFlickingView extends Fragment implements ScrollTabHolderRecyclerView, ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener{
    private String TAG = "FragmentSwipeFlickingView";

    private int mMinHeaderHeight;
    private int mHeaderHeight;
    /**
     * Kept as the negative of the minimum header height, so onScrolled can slide the header fully
     * out of view but never further.
     */
    private int mMinHeaderTranslation;

    private CustomViewPager mViewPager;
    /**
     * Page label and fragment pairs handed to the adapter; cleared and refilled on each successful
     * load.
     */
    private List<SectionsPagerData> arrData = new ArrayList<>();
    private LinearLayout mHeader;
    private LinearLayout mNavigation;
    private LinearLayout llLoading, llError;
    private SlidingTabLayout mSlidingTabLayout;
    protected ScrollTabHolderRecyclerView mScrollTabHolder;

    private FragmentSerials[] arrFragments;
    private CustomSwipeToRefresh swipeRefreshLayout;
    private SwipeBannerView vSwipeBannerView;
    private NativeBaseActivity mActivity;
    private Context mContext;

    /**
     * Index 0 holds unfinished series and index 1 finished ones, matching the order of
     * arrWeekDays.
     */
    private List<List<BookItemData>> arrTotalItems;
    private CategoryViewClass mCategoryViewClass;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private DisplayMetrics metrics;

    private int device_width = 0;
    private int mLastY; // Recycle view's last scroll y position

    private List<TextView> arrTextView = new ArrayList<>();


    /**
     * Its length sets the page count, and it must equal arrTotalItems' size (two) or no pages are
     * built.
     */
    private String[] arrWeekDays = new String[]{"ALL", "完"};
    private String[] arrFree = new String[]{"전체", "연재", "완결"};

    private View viewOption;
    /**
     * -1 means no order option is chosen, so setOptionBackground highlights none and reloads no
     * page.
     */
    private int nOrderIndex = -1;
    /**
     * -1 means no page is remembered yet; every path that shows the pager turns it into 0 before
     * calling setCurrentItem.
     */
    private int mPosition = -1;

    /**
     * Non-static, so it needs an existing instance to be called on, but it returns a separate new
     * fragment. The code it stores is read back in onActivityCreated and in onRefresh.
     */
    public FragmentSwipeFlickingView newInstance(String code){
        FragmentSwipeFlickingView viewPager = new FragmentSwipeFlickingView();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        viewPager.setArguments(bundle);
        return viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View mView = inflater.inflate(R.layout.fragment_native_swipe_flicking, container, false);
        mViewPager = (CustomViewPager)mView.findViewById(R.id.vp_fragment_native_swipe_flicking);
        mSlidingTabLayout = (SlidingTabLayout)mView.findViewById(R.id.pts_fragment_native_swipe_flicking);
        mHeader = (LinearLayout)mView.findViewById(R.id.ll_native_swipe_flicking_header);
        llLoading = (LinearLayout)mView.findViewById(R.id.ll_contents_loading);
        llError = (LinearLayout)mView.findViewById(R.id.ll_contents_error);
        swipeRefreshLayout = (CustomSwipeToRefresh)mView.findViewById(R.id.sr_fragment_recyclerview);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Records the selected page so that a reload or an error path can restore the same page;
        // setData later adds this fragment as a second listener.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = (NativeBaseActivity)this.getActivity();
        mContext = this.getContext();
        mScrollTabHolder = this;

        // Screen metrics must be filled before getData, which derives the banner and header
        // heights from widthPixels.
        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(mContext, R.color.unit_color);
            }
        });

        // Reads the code that newInstance stored; any code other than the four serials codes
        // leaves the loading view up and sends no request.
        String code = getArguments().getString("code");
        getData(code);
    }

    /**
     * Each call asks Util.getZoneTab again; list index n matches option n in arrTextView.
     */
    private List<ZoneTabData> getListZoneTabData() {
        return Util.getZoneTab((getString(R.string.serials)));
    }

    private void getData(final String code){
        llLoading.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);

        // A new instance is made on every load, and getRowFreeData uses the latest one, so getData
        // must have run before any RefreshFreeEvent is handled.
        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);

        if(code.equals("serials/romance") || code.equals("serials/fantasy") || code.equals("serials/bl") || code.equals("serials")){
            // Clears the previous banner and options row so that a refresh does not stack a second
            // copy into the header.
            if(mHeader != null) mHeader.removeAllViews();

            int deviceWidth = metrics.widthPixels;
            int height_swiperbanner = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, Util.getMetrix(mActivity));

            mHeader.measure(0, 0);
            // Header height is the banner height plus 50dp. For example, at 1080px width and
            // density 3: 1080 / 2.18 gives 495, plus 150 makes 645, so mMinHeaderTranslation is
            // -645.
            mMinHeaderHeight = (int)(deviceWidth / 2.18) + height_swiperbanner;
            mHeaderHeight = (int)(deviceWidth / 2.18) + height_swiperbanner;
            mMinHeaderTranslation = -mMinHeaderHeight;

            mLastY = 0;

            device_width = metrics.widthPixels;
            vSwipeBannerView = new SwipeBannerView(mContext, mActivity);
            // Uses the same width / 2.18 ratio as the header height above, so the two stay in
            // step.
            vSwipeBannerView.setBannerHeight((int)(device_width/2.18));
            mHeader.addView(vSwipeBannerView);

            final LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, which is why its layout params are set explicitly on the
            // next line.
            viewOption = inflater.inflate(R.layout.layout_options_categoryall, null);
            viewOption.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout llLine = (LinearLayout)viewOption.findViewById(R.id.ll_view_line);
            llLine.setVisibility(View.GONE);

            TextView tvPublished = (TextView)viewOption.findViewById(R.id.tv_options_categoryall_orderpublising);
            TextView tvFavorite = (TextView)viewOption.findViewById(R.id.tv_options_categoryall_orderfavorite);
            TextView tvView = (TextView)viewOption.findViewById(R.id.tv_options_categoryall_orderview);
            // The first two options assume at least two zone tabs, since get(0) and get(1) are
            // read unconditionally.
            tvPublished.setText(getListZoneTabData().get(0).getName());
            tvFavorite.setText(getListZoneTabData().get(1).getName());

            arrTextView.clear();
            arrTextView.add(tvPublished);
            arrTextView.add(tvFavorite);

            // The third and fourth options appear only when the zone tab list has more entries.
            // They are appended in index order, so a click index maps straight to a zone tab.
            if(getListZoneTabData().size() > 2){
                tvView.setText(getListZoneTabData().get(2).getName());
                arrTextView.add(tvView);
            }
            else {
                tvView.setVisibility(View.GONE);
            }

            if(getListZoneTabData().size() > 3){
                LinearLayout layEtc0 =(LinearLayout)viewOption.findViewById(R.id.lay_options_categoryall_etc0);
                TextView tvEtc0 = (TextView)viewOption.findViewById(R.id.tv_options_categoryall_etc0);
                layEtc0.setVisibility(View.VISIBLE);
                tvEtc0.setText(getListZoneTabData().get(3).getName());
                arrTextView.add(tvEtc0);
            }

            for(int ii=0; ii<arrTextView.size(); ii++){
                // A final copy of the loop index, so each listener reports its own option
                // position.
                final int posindex = ii;
                arrTextView.get(ii).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nOrderIndex = posindex;
                        setOptionBackground(posindex, arrTextView);
                    }
                });
            }

            // Reapplies the current choice to the new option views: nothing on the first load, the
            // previous selection after a refresh.
            setOptionBackground(nOrderIndex, arrTextView);
            mHeader.addView(viewOption);

            // The custom tab view must be set before setData calls setViewPager, which builds the
            // tabs.
            mSlidingTabLayout.setCustomTabView(R.layout.layout_tab_text_serials, R.id.tv_tab_text);
            mCategoryViewClass.getSerialsList(NativeBaseActivity.getZONECode(), code, new CategoryViewClass.onSerialsDataComlpetedListener() {
                @Override
                public void onComplete(CategorySerialsData dailyData, String strCode) {
                    // A null code is handled exactly like onFailure: the error view is shown and
                    // paging is restored.
                    if(strCode != null){
                        if(arrData == null){
                            arrData = new ArrayList<SectionsPagerData>();
                        }else{
                            arrData.clear();
                        }

                        CategorySerialsData.ResultData resultData = dailyData.getResult();

                        // The banner is filled only when flicking items exist; otherwise the
                        // freshly created banner stays empty.
                        if(resultData.getFlickings() != null && resultData.getFlickings().getItems() != null){
                            vSwipeBannerView.setBannerContents(resultData.getFlickings().getItems());
                            vSwipeBannerView.setSwipeBannerTouch(swipeRefreshLayout);
                        }

                        // If items turn out to be null, this array keeps only null entries, which
                        // setOptionBackground skips.
                        arrFragments = new FragmentSerials[arrWeekDays.length];
                        arrTotalItems = new ArrayList<List<BookItemData>>();

                        List<BookItemData> ends = new ArrayList<>();
                        List<BookItemData> all = new ArrayList<>();

                        if(resultData.getItems() != null){
                            List<BookItemData> items = resultData.getItems();

                            // split into ongoing and finished series
                            for(int ii=0; ii<items.size(); ii++){
                                // Finished series go to page 1 and all others to page 0, so the
                                // list named all holds only unfinished items.
                                if(items.get(ii).is_finished())
                                    ends.add(items.get(ii));
                                else all.add(items.get(ii));
                            }

                            arrTotalItems.add(all);
                            arrTotalItems.add(ends);

                            arrFragments = new FragmentSerials[arrWeekDays.length];
                            // Two lists were just added and arrWeekDays has two labels, so each
                            // label gets its matching list here.
                            if(arrTotalItems.size() == arrFragments.length){
                                for(int ii=0; ii<arrWeekDays.length; ii++){
                                    // newInstance is called on a throwaway instance; each page
                                    // starts with the zone "all" until an order option reassigns
                                    // it.
                                    arrFragments[ii] = new FragmentSerials().newInstance(code, ii);
                                    arrFragments[ii].setItems(arrTotalItems.get(ii));
                                    arrFragments[ii].setZonse("all");
                                    SectionsPagerData data = new SectionsPagerData(arrWeekDays[ii], arrFragments[ii]);
                                    arrData.add(data);
                                }
                            }
                            setData(code);
                        }else{
                            // No items at all: this stops the spinner, re-enables the paging that
                            // onRefresh disabled, restores the page and shows the error view.
                            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                                swipeRefreshLayout.setRefreshing(false);
                                mViewPager.setPagingEnabled();
                            }

                            //page index client state
                            if(mPosition == -1) mPosition = 0;
                            mViewPager.setCurrentItem(mPosition);

                            //loading, null data state
                            llLoading.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                            mViewPager.setPagingEnabled();
                        }

                        //page index client state
                        if(mPosition == -1) mPosition = 0;
                        mViewPager.setCurrentItem(mPosition);

                        //loading, null data state
                        llLoading.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(String strErrorMsg) {

                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                        mViewPager.setPagingEnabled();
                    }

                    //page index client state
                    if(mPosition == -1) mPosition = 0;
                    mViewPager.setCurrentItem(mPosition);

                    //loading, null data state
                    llLoading.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Bails out if the activity is finishing. Otherwise it builds a fresh adapter from arrData, so
     * a refresh replaces every page, then binds the tabs, restores the page and clears both status
     * views.
     */
    private void setData(final String code){
        if(mActivity.isFinishing()) return;

        mSectionsPagerAdapter = new SectionsPagerAdapter(mContext, mActivity.getSupportFragmentManager(), arrData, true);
        mSectionsPagerAdapter.setTabHolderScrollingContent(this);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        // slidingtab
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);

        // Picks the order option whose all-code equals the requested code. For example, if the
        // third zone tab's all-code matches, nOrderIndex becomes 2, that option is highlighted and
        // the pages reload.
        if(code.equals("serials") || code.equals("serials/romance") || code.equals("serials/fantasy") || code.equals("serials/bl")) {
            if (mPosition == -1) mPosition = 0;

            for(int ii=0; ii<getListZoneTabData().size(); ii++){
                if(code.equals(getListZoneTabData().get(ii).getAllCode())) {
                    nOrderIndex = ii;
                    setOptionBackground(nOrderIndex, arrTextView);
                    break;
                }
            }
        } else {
            if(mPosition == -1) mPosition = 0;
        }

        mViewPager.setCurrentItem(mPosition);

        // Paging was disabled in onRefresh; it is re-enabled only when a refresh was actually
        // running.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
            mViewPager.setPagingEnabled();
        }

        //loading, null data state
        llLoading.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
    }

    /**
     * Highlights the option at nPosition and resets the others; an index such as -1 highlights
     * none. Then every page already added to the fragment manager gets that zone tab's code and
     * reloads its default data. An out-of-range index only repaints and reloads nothing.
     */
    private void setOptionBackground(int nPosition, List<TextView> textList){
        for(int ii=0; ii<textList.size(); ii++){
            textList.get(ii).setTextColor(ContextCompat.getColor(mContext, nPosition == ii ? android.R.color.white : R.color.font_info));
            textList.get(ii).setBackgroundColor(ContextCompat.getColor(mContext, nPosition == ii ? R.color.unit_color : android.R.color.transparent));
        }

        if(arrFragments != null){
            for(int ii=0; ii<arrFragments.length; ii++){
                if(arrFragments[ii] != null && arrFragments[ii].isAdded()){
                    if(nPosition >= 0 && nPosition < getListZoneTabData().size()){
                        arrFragments[ii].setZonse(getListZoneTabData().get(nPosition).getCode());
                        arrFragments[ii].setDefaultData();
                    }
                }
            }
        }
    }

    /**
     * Empty because this fragment only moves its own header; the pages themselves react to
     * adjustScroll.
     */
    @Override
    public void adjustScroll(int scrollHeight) {

    }

    /**
     * Only the visible page moves the header. For example, scrollY 200 gives -200, while scrollY
     * 900 is clamped to the minimum of -645.
     */
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy, int index) {
        if (mViewPager.getCurrentItem() == index) {
            int scrollY = getScrollY(view);
            ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));
        }
    }

    /**
     * Estimates the scroll offset by assuming every row is as tall as the first visible child. For
     * example, position 3, child height 300, top -50 and header 645 give 50 + 900 + 645 = 1595. An
     * empty list returns 0, and any layout manager other than LinearLayoutManager fails the cast.
     */
    public int getScrollY(RecyclerView view){
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = ((LinearLayoutManager)view.getLayoutManager()).findFirstVisibleItemPosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * While dragging, the page coming into view is position when it lies left of the current page,
     * otherwise position + 1. That page is told the header's visible height, height plus
     * translation (645 + -200 = 445). valueAt picks the n-th stored holder, so this relies on
     * holders being stored for every lower page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (positionOffsetPixels > 0) {
            int currentItem = mViewPager.getCurrentItem();

            SparseArrayCompat<ScrollTabHolderRecyclerView> scrollTabHolders = mSectionsPagerAdapter.getScrollTabHolders();
            ScrollTabHolderRecyclerView currentHolder;

            if (position < currentItem) {
                currentHolder = scrollTabHolders.valueAt(position);
            } else {
                currentHolder = scrollTabHolders.valueAt(position + 1);
            }

            if(mHeader != null)
                currentHolder.adjustScroll((int)(mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
        }
    }

    /**
     * Aligns the newly selected page with the header's current visible height. Unlike
     * onPageScrolled, a missing holder is skipped here.
     */
    @Override
    public void onPageSelected(int position) {
        SparseArrayCompat<ScrollTabHolderRecyclerView> scrollTabHolders = mSectionsPagerAdapter.getScrollTabHolders();
        ScrollTabHolderRecyclerView currentHolder = scrollTabHolders.valueAt(position);
        if(mHeader != null && currentHolder != null){
            currentHolder.adjustScroll((int)(mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so bus subscribers receive events for
     * the fragment's whole lifetime, even while its view is being recreated.
     */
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

    /**
     * Disables paging during the reload; the completion paths re-enable it once they find the
     * spinner running. With no arguments, nothing happens.
     */
    @Override
    public void onRefresh() {
        Bundle vBundle = getArguments();
        if(vBundle != null){
            swipeRefreshLayout.setRefreshing(true);
            mViewPager.setPagingDisabled();

            getData(vBundle.getString("code"));
        }
    }

    /**
     * Looks up the posted book id in the free list and rebroadcasts the result.
     */
    @Subscribe
    public void FinishLoad(RefreshFreeEvent event) {
        if(event != null)
            getRowFreeData(event.getBid());
    }

    /**
     * Searches the free list for the first item whose bid matches. If none matches, an empty
     * BookItemData is posted with the bid, so subscribers hear back whenever data arrives. A null
     * result or a failure shows the error view, like the other load paths.
     */
    private void getRowFreeData(final String bid){
        mCategoryViewClass.getFreeList(NativeBaseActivity.getZONECode(), Util.getMB_NO(mContext), "", new CategoryViewClass.onFreeDataComlpetedListener() {
            @Override
            public void onComplete(CategoryFreeData dailyData) {
                if(dailyData != null){
                    CategoryFreeData.ResultData resultData = dailyData.getResult();
                    BookItemData data = new BookItemData();
                    if(resultData.getItems() != null){
                        for(int ii=0; ii<resultData.getItems().size(); ii++){
                            if(bid.equals(resultData.getItems().get(ii).getBid())){
                                data = resultData.getItems().get(ii);
                                break;
                            }
                        }
                    }

                    BusProvider.getInstance().post(new RefreshItemFreeEvent(data, bid));
                }else{
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                        mViewPager.setPagingEnabled();
                    }

                    //page index client state
                    if(mPosition == -1) mPosition = 0;
                    mViewPager.setCurrentItem(mPosition);

                    //loading, null data state
                    llLoading.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                    mViewPager.setPagingEnabled();
                }

                //page index client state
                if(mPosition == -1) mPosition = 0;
                mViewPager.setCurrentItem(mPosition);

                //loading, null data state
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.VISIBLE);
            }
        });
    }
}
