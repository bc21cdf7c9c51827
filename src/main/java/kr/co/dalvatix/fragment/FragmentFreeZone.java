/*
 * Shows a paged list of free books for one zone in a RecyclerView, with an optional swipe banner
 * and option bar placed above it. getItemList picks one of two CategoryViewClass requests by
 * strDepth. On page 1 each response rebuilds arrData as a spacer header row, an optional section
 * row and then book rows; later pages append book rows. A scroll listener, attached once together
 * with the adapter, adds a "loadmore" row and requests the next page near the end of the list; the
 * response or the failure removes that row again. The identity of arrData marks which load is
 * current, and Otto events either reload the zone or refetch the loaded range to replace one
 * changed book row.
 */
package kr.co.dalvatix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.SwipeBannerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CategoryFreeAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshFreeEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryFreeData;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentFreeZone extends FragmentDefList {

    private String TAG = "FragmentNewFreeZone";
    /**
     * Rows backing the adapter, typed "header", a section type, "view" or "loadmore". Replacing
     * this list, not just clearing it, is what makes getItemList callbacks from earlier loads
     * return early.
     */
    private ArrayList<CategoryFreeData> arrData;
    private CategoryFreeAdapter mAdapter;
    /**
     * Page size for the non-"list_next" request: a page with fewer rows than this sets isLastData.
     * It is also passed as the DepthIndex argument of getItemList when that request pages forward.
     */
    private int LIST_COUNT = 20;
    /**
     * Replaced in onActivityCreated by the "type" argument. It is sent with getNewFreeList, handed
     * to the adapter, and compared with the nfree string to choose the error text.
     */
    private String FREETYPE = "sfree";

    /**
     * Stores the arguments under "load", "type" and "zone". When "load" is true, onActivityCreated
     * preselects the option tab whose strKey matches the "zone" value.
     */
    public static FragmentFreeZone newInstance(boolean isAnimScala, String freeType, String listIndex) {
        FragmentFreeZone fragment = new FragmentFreeZone();

        Bundle args = new Bundle();
        args.putBoolean("load", isAnimScala);
        args.putString("type", freeType);
        args.putString("zone", listIndex);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores the deep-link index, home index, free type, zone and category type under their own
     * Bundle keys. It does not set "load", so onActivityCreated leaves nOrderIndex unchanged for
     * fragments built this way.
     */
    public static FragmentFreeZone newInstance(int deepLink, int homeIndex, String freeType, String listIndex, String category_type) {
        FragmentFreeZone fragment = new FragmentFreeZone();

        Bundle args = new Bundle();
        args.putInt("idx", deepLink);
        args.putInt("start", homeIndex);
        args.putString("type", freeType);
        args.putString("zone", listIndex);
        args.putString("category_type", category_type);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads one page and merges it into arrData. For page 1 the rows are rebuilt; for later pages
     * new rows are appended and the "loadmore" placeholder is removed. DepthIndex is only used by
     * the "list_next" request, where it is the index of the placeholder row to remove when the
     * response arrives.
     */
    @Override
    protected void getItemList(String mPage, int DepthIndex) {
        final int page = Util.getInteger(mPage);
        // Stored so the scroll listener can parse it to request the following page, and so a
        // failed later page can roll it back by one.
        this.mPage = mPage;
        if (page == 1) {
            // Progress On
            llLoading.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }
        // This only fixes the text; the error view itself is shown later by the callbacks when a
        // load fails or returns nothing.
        if (FREETYPE.equals(mActivity.getString(R.string.nfree))) {
            tvError.setText(mActivity.getString(R.string.msg_contents_ready));
        } else {
            tvError.setText(mActivity.getString(R.string.msg_contents_error));
        }
        // A snapshot of the current list reference. If setInitDefData installs a new list before
        // the response arrives, each callback below sees reqData != arrData and drops the stale
        // result.
        final ArrayList<CategoryFreeData> reqData = arrData;
        // The three "list_next" depths use the filtered all-zone request with tab, preference,
        // on/off flags and hashtag. Every other depth uses the plain free-list request.
        if (strDepth.equals("list_next")
                || strDepth.equals("list_next_cfree")
                || strDepth.equals("list_next_sfree")) {
            mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
            // The page size is fixed at "20" here. DepthIndex travels with the request and comes
            // back to onComplete and onFailure.
            mCategoryViewClass.getAllFreeZoneList(DepthIndex, strDepth, getTapOption(1),
                    getTapOption(0), getPreference(), mPage, "20",
                    getOnOff("category_all_monopoly"), getOnOff("category_all_adult"),
                    getOnOff("category_all_payfree"),
                    getOnOff("category_all_serials"),
                    getOnOff("category_all_chapter"),
                    getHashTag(),
                    new CategoryViewClass.onAllFreeZoneComlpetedListener() {
                        @Override
                        public void onComplete(CategoryFreeData category, final int DepthIndex) {
                            if (reqData != arrData) return;
                            llLoading.setVisibility(View.GONE);
                            llError.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.VISIBLE);

                            // A non-zero DepthIndex means a later page, so the "loadmore" row
                            // added by the scroll listener at that index is taken out before the
                            // new rows are appended.
                            if (DepthIndex != 0 && arrData != null && mAdapter != null) {
                                if (DepthIndex < arrData.size()) {
                                    arrData.remove(DepthIndex);
                                    mAdapter.notifyItemRemoved(DepthIndex);
                                }
                            }

                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            // Three outcomes show the error view: a null response, a thrown
                            // exception, or an empty item list.
                            if (category != null) {
                                // Page 1 rebuilds everything: the header views and the first rows
                                // of arrData. Later pages skip this block and only append.
                                if (page == 1) {
                                    if (arrData == null) {
                                        arrData = new ArrayList<>();
                                    } else {
                                        arrData.clear();
                                    }

                                    llHeader.removeAllViews();
                                    // 배너가 있을경우
                                    if (category.getResult().getFlickings() != null
                                            && category.getResult().getFlickings().getItems() != null
                                            && category.getResult().getFlickings().getItems().size() > 0) {

                                        // The banner height scales with screen width; dividing by
                                        // Constant.ZONE_BANNER gives a fixed aspect ratio. The
                                        // translation is set to minus that height.
                                        mMinHeaderHeight = (int) (metrics.widthPixels / Constant.ZONE_BANNER);
                                        mHeaderHeight = mMinHeaderHeight;
                                        mMinHeaderTranslation = -mMinHeaderHeight;

                                        vSwipeBannerView = new SwipeBannerView(mContext, mActivity);
                                        vSwipeBannerView.setBannerHeight(mMinHeaderHeight);
                                        llHeader.addView(vSwipeBannerView);

                                        vSwipeBannerView.setBannerContents(category.getResult().getFlickings().getItems());
                                        vSwipeBannerView.setSwipeBannerTouch(swipeRefreshLayout);
                                    }

                                    int calcH = 0;
                                    // Option View
                                    if (arrOptionMenu.size() > 0) {
                                        // The measured height is overwritten right away, so the
                                        // spacer row reserves a fixed 43dp for the option view or
                                        // 50dp for the tab view. Any other menu type adds no
                                        // height.
                                        if (nOptionMenuType == 0) {
                                            calcH = viewOption.getHeight();
                                            llHeader.addView(viewOption);
                                            calcH = Util.getDptoPx(mContext, 43);
                                        } else if (nOptionMenuType == 1) {
                                            calcH = viewTab.getHeight();
                                            llHeader.addView(viewTab);
                                            calcH = Util.getDptoPx(mContext, 50);
                                        }
                                    }

                                    // A spacer row whose height equals the banner plus the option
                                    // bar. For example, a 300px banner and a 50dp tab bar give a
                                    // header of 300px + 50dp.
                                    CategoryFreeData header = new CategoryFreeData("header", mHeaderHeight + calcH);
                                    arrData.add(header);

                                    // The section row is added only when the page also has items
                                    // and a non-empty section type, so an empty zone shows no
                                    // section row.
                                    if (category.getResult().getSectionitems() != null
                                            && category.getResult().getItems() != null
                                            && category.getResult().getItems().size() > 0
                                            && !TextUtils.isEmpty(category.getResult().getSectionitems().getSection_type_new())) {
                                        CategoryFreeData data = new CategoryFreeData(category.getResult().getSectionitems().getSection_type_new(), category.getResult().getSectionitems());
                                        arrData.add(data);
                                    }
                                }

                                // Integer.parseInt throws on a non-numeric total count. Any
                                // exception here lands in the catch block, which shows the error
                                // view instead of the list.
                                try {
                                    final CategoryFreeData.ResultData result = category.getResult();
                                    CategoryInfoData mInfo = result.getInfo();
                                    if (mInfo != null)
                                        totalCount = Integer.parseInt(mInfo.getTotalCount());
                                    List<BookItemData> mList = result.getItems();
                                    if (mList != null) {
                                        // count accumulates across pages. The branch below
                                        // compares this running value with the server total rather
                                        // than with this page's size.
                                        count += mList.size();

                                        // 검색어가 있는데 결과가 없을 경우
                                        Bundle args = getArguments();
                                        // A search query in the arguments that matches nothing
                                        // shows the error view.
                                        if (args != null && !TextUtils.isEmpty(args.getString("q")) && totalCount == 0) {
                                            llLoading.setVisibility(View.GONE);
                                            rvFrame.setVisibility(View.GONE);
                                            llError.setVisibility(View.VISIBLE);
                                        } else if (totalCount > 0 && count > 0) {
                                            setData(mList);
                                        } else {
                                            llLoading.setVisibility(View.GONE);
                                            rvFrame.setVisibility(View.GONE);
                                            llError.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        llLoading.setVisibility(View.GONE);
                                        rvFrame.setVisibility(View.GONE);
                                        llError.setVisibility(View.VISIBLE);
                                    }

                                    // The adapter and scroll listener are created once, on the
                                    // first successful response. Afterwards the shared arrData is
                                    // simply re-rendered.
                                    if (mAdapter == null) {
                                        mAdapter = new CategoryFreeAdapter(mActivity, mContext, arrData, arrOptionMenu, FREETYPE);
                                        rvFrame.setAdapter(mAdapter);
                                        rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                            @Override
                                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                super.onScrolled(recyclerView, dx, dy);

                                                visibleItemCount = rvFrame.getChildCount();

                                                totalItemCount = mLayoutManager.getItemCount();
                                                firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

                                                // Example: first visible index 12 and 8 children
                                                // give 12 + 8 + 10 = 30. That is greater than 25
                                                // items, so the next page is requested. preLast
                                                // blocks a repeat request at the same scroll
                                                // position.
                                                int frontFlag = firstVisibleItemIndex + visibleItemCount + 10;
                                                if (frontFlag > totalItemCount
                                                        && preLast != frontFlag
                                                        && totalCount != 0
                                                        && totalCount > 10
                                                        && totalCount > arrData.size() - 1
                                                        && !arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                                    // 리스트에 로딩 태그 추가
                                                    CategoryFreeData loading = new CategoryFreeData("loadmore");
                                                    arrData.add(loading);
                                                    // The insert notification is posted to run after the
                                                    // scroll callback returns, because RecyclerView
                                                    // warns against adapter change notifications made
                                                    // from inside a scroll callback.
                                                    rvFrame.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mAdapter != null && arrData.size() > 0)
                                                                mAdapter.notifyItemInserted(arrData.size() - 1);
                                                        }
                                                    });
                                                    int pageIndex = Integer.parseInt(FragmentFreeZone.this.mPage);

                                                    // arrData.size() - 1 is the index of the "loadmore"
                                                    // row just added, so the completion or failure of
                                                    // this request removes exactly that row.
                                                    getItemList(pageIndex + 1 + "", arrData.size() - 1);
                                                    preLast = frontFlag;
                                                }
                                            }
                                        });
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    llLoading.setVisibility(View.GONE);
                                    rvFrame.setVisibility(View.GONE);
                                    llError.setVisibility(View.VISIBLE);
                                }
                            } else {
                                llLoading.setVisibility(View.GONE);
                                rvFrame.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(int DepthIndex) {
                            if (reqData != arrData) return;
                            llLoading.setVisibility(View.GONE);
                            // A failed first page shows the error view. A failed later page rolls
                            // mPage back so the next scroll asks for the same page again.
                            if (DepthIndex == 0) {
                                rvFrame.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                            } else {
                                FragmentFreeZone.this.mPage = (page - 1) + "";
                            }

                            // The placeholder at DepthIndex is removed, but the notification uses
                            // the new list size as its position.
                            if (DepthIndex != 0 && DepthIndex < arrData.size()) {
                                arrData.remove(DepthIndex);
                                mAdapter.notifyItemRemoved(arrData.size());
                            }

                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );
        } else {
            mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
            // The current count of loaded items is sent along with the page, so the server can
            // continue after what is already shown.
            mCategoryViewClass.getNewFreeList(FREETYPE, getTapOption(0), mPage, count + "", new CategoryViewClass.onFreeDataComlpetedListener() {
                @Override
                public void onComplete(CategoryFreeData category) {
                    if (reqData != arrData) return;
                    llLoading.setVisibility(View.GONE);
                    rvFrame.setVisibility(View.VISIBLE);
                    llError.setVisibility(View.GONE);

                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // Later pages remove the trailing "loadmore" row first. Because the list is
                    // shorter afterwards, arrData.size() is the position that was just removed.
                    if (page > 1) {
                        if (arrData.size() < 1) {
                            return;
                        }
                        arrData.remove(arrData.size() - 1);
                        mAdapter.notifyItemRemoved(arrData.size());
                    }

                    if (category != null) {
                        if (page == 1) {
                            if (arrData == null) {
                                arrData = new ArrayList<>();
                            } else {
                                arrData.clear();
                            }

                            llHeader.removeAllViews();
                            // Unlike the other request, the banner here also requires mPage to be
                            // exactly "1".
                            if (category.getResult().getFlickings() != null
                                    && category.getResult().getFlickings().getItems() != null
                                    && category.getResult().getFlickings().getItems().size() > 0
                                    && FragmentFreeZone.this.mPage.equals("1")) {

                                mMinHeaderHeight = (int) (metrics.widthPixels / Constant.ZONE_BANNER);
                                mHeaderHeight = mMinHeaderHeight;
                                mMinHeaderTranslation = -mMinHeaderHeight;

                                vSwipeBannerView = new SwipeBannerView(mContext, mActivity);
                                vSwipeBannerView.setBannerHeight(mMinHeaderHeight);
                                llHeader.addView(vSwipeBannerView);

                                vSwipeBannerView.setBannerContents(category.getResult().getFlickings().getItems());
                                vSwipeBannerView.setSwipeBannerTouch(swipeRefreshLayout);
                            }

                            int calcH = 0;
                            // Option View
                            if (arrOptionMenu.size() > 0) {
                                if (nOptionMenuType == 0) {
                                    calcH = viewOption.getHeight();
                                    llHeader.addView(viewOption);
                                    calcH = Util.getDptoPx(mContext, 43);
                                } else if (nOptionMenuType == 1) {
                                    calcH = viewTab.getHeight();
                                    llHeader.addView(viewTab);
                                    calcH = Util.getDptoPx(mContext, 50);
                                }
                            }

                            CategoryInfoData mInfo = category.getResult().getInfo();
                            if (mInfo != null)
                                totalCount = Integer.parseInt(mInfo.getTotalCount());
                            List<BookItemData> mList = category.getResult().getItems();
                            if (mList != null)
                                count += mList.size();

                            CategoryFreeData header = new CategoryFreeData("header", mHeaderHeight + calcH);
                            arrData.add(header);

                            if (category.getResult().getSectionitems() != null
                                    && category.getResult().getItems() != null
                                    && category.getResult().getItems().size() > 0
                                    && !TextUtils.isEmpty(category.getResult().getSectionitems().getSection_type_new())) {
                                CategoryFreeData data = new CategoryFreeData(category.getResult().getSectionitems().getSection_type_new(), category.getResult().getSectionitems());
                                arrData.add(data);
                            }
                        }
                        // Rows are appended for page 1 and for later pages alike, after the page-1
                        // header and section rows.
                        CategoryFreeData.ResultData result = category.getResult();
                        if (result.getItems() != null) {
                            setData(result.getItems());

                            // Example: a page of 13 items with LIST_COUNT 20 sets isLastData, and
                            // the scroll listener then stops adding "loadmore" rows.
                            if (LIST_COUNT > result.getItems().size())
                                isLastData = true;

                            if (mAdapter == null) {
                                mAdapter = new CategoryFreeAdapter(mActivity, mContext, arrData, arrOptionMenu, FREETYPE);
                                rvFrame.setAdapter(mAdapter);
                                rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);

                                        if (arrData.size() < 1) {
                                            return;
                                        }

                                        visibleItemCount = rvFrame.getChildCount();

                                        totalItemCount = mLayoutManager.getItemCount();
                                        firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

                                        // The lead grows from 5 to 10 rows once 20 or more items
                                        // are present.
                                        int startLoadNum = 5;
                                        if (totalItemCount >= 20)
                                            startLoadNum = 10;

                                        int frontFlag = visibleItemCount + firstVisibleItemIndex + startLoadNum;
                                        // This requires exact equality. Example: first visible
                                        // index 15 and 5 children with 30 items give 15 + 5 + 10 =
                                        // 30, so the next page is requested; a fling that skips
                                        // past that sum does not trigger a load.
                                        if (frontFlag == totalItemCount) {
                                            if (preLast != frontFlag) {
                                                if (!isLastData) {
                                                    if (!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                                        // 리스트에 로딩 태그 추가
                                                        CategoryFreeData loading = new CategoryFreeData("loadmore", "");
                                                        arrData.add(loading);
                                                        rvFrame.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (mAdapter != null && arrData.size() > 0)
                                                                    mAdapter.notifyItemInserted(arrData.size() - 1);
                                                            }
                                                        });
                                                        int pageIndex = Integer.parseInt(FragmentFreeZone.this.mPage);
                                                        // This request's listener receives no index, so the
                                                        // LIST_COUNT passed as DepthIndex has no effect on
                                                        // which row is removed.
                                                        getItemList(pageIndex + 1 + "", LIST_COUNT);
                                                        preLast = frontFlag;
                                                    }
                                                }

                                            }
                                        }
                                    }
                                });
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                            // No total or no items shows the error message while the list stays
                            // visible. The header and banner therefore remain on screen above the
                            // message.
                            if (totalCount <= 0 || count <= 0) {
                                llLoading.setVisibility(View.GONE);
                                rvFrame.setVisibility(View.VISIBLE);
                                llError.setVisibility(View.VISIBLE);
                            } else {
                                // Without an option menu, the visibility set at the start of
                                // onComplete stays as it is.
                                if (arrOptionMenu.size() > 0) {
                                    llLoading.setVisibility(View.GONE);
                                    rvFrame.setVisibility(View.VISIBLE);
                                    llError.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        llLoading.setVisibility(View.GONE);
                        rvFrame.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure() {
                    if (reqData != arrData) return;
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    llLoading.setVisibility(View.GONE);
                    if (page == 1) {
                        rvFrame.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    } else if (arrData.size() > 0 && arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                        // A failed later page drops its "loadmore" row and keeps the list, so a
                        // later scroll asks for the same page again.
                        FragmentFreeZone.this.mPage = (page - 1) + "";
                        arrData.remove(arrData.size() - 1);
                        mAdapter.notifyItemRemoved(arrData.size());
                    }
                }
            });
        }
    }

    @Override
    protected void setInitDefData() {
        // A new list, not a cleared one, so pending getItemList callbacks holding the old
        // reference return early. Dropping the adapter makes the next successful load build a
        // fresh adapter and scroll listener.
        mAdapter = null;
        arrData = new ArrayList<>();
    }

    /**
     * Wraps each book as a "view" row appended to arrData. preCount records the running count
     * reached after this page.
     */
    private void setData(List<BookItemData> items) {
        if (items == null) return;

        for (int i = 0; i < items.size(); i++) {
            CategoryFreeData category = new CategoryFreeData("view", items.get(i), null);
            arrData.add(category);
        }
        preCount = count;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            // These fields are set before the super call, so any load started from the
            // superclass's onActivityCreated already uses the chosen free type and tab index.
            FREETYPE = args.getString("type");

            if (args.getBoolean("load")) {
                String zoneCode = args.getString("zone");
                if (arrOptionMenu != null) {
                    for (int i = 0; i < arrOptionMenu.size(); i++) {
                        // The first option whose strKey equals the zone code wins. If none
                        // matches, nOrderIndex keeps its previous value.
                        if (zoneCode.equals(arrOptionMenu.get(i).strKey)) {
                            nOrderIndex = i;
                            break;
                        }
                    }
                }
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes Otto deliver RefreshAllEvent and RefreshFreeEvent to the @Subscribe
        // methods below. It is paired with the unregister call in onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before destruction stops the bus from delivering events to a destroyed
        // fragment.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void FinishLoad(RefreshAllEvent event) {
        if (event != null) {
            Bundle args = getArguments();
            if (args != null && args != null) {
                String zoneCode = args.getString("zone");
                if (arrOptionMenu != null) {
                    for (int i = 0; i < arrOptionMenu.size(); i++) {
                        if (zoneCode.equals(arrOptionMenu.get(i).strKey)) {
                            nOrderIndex = i;
                            break;
                        }
                    }
                }

                setDefaultData();
            }
        }
    }

    @Subscribe
    public void FinishLoad(RefreshFreeEvent event) {
        if (event != null) {
            if (event != null && arrData != null) {
                int listCount = 0;
                for (CategoryFreeData data : arrData) {
                    if (data.getType().equals("view")) {
                        listCount++;
                    }
                }

                getRowFreeData(event.getBid(), listCount);
            }
        }
    }

    /**
     * Replaces the row for one book id with fresh data from the server, without reloading the
     * whole list. Failures are ignored, and unlike getItemList these callbacks do not check
     * whether arrData was replaced meanwhile.
     */
    private void getRowFreeData(final String bid, final int listCount) {

        // mCategoryViewClass is only created by a previous load, so nothing is refetched before
        // the first getItemList call.
        if (mCategoryViewClass == null || mActivity == null || mContext == null) {
            return;
        }

        // The same depth check as getItemList, so the refetch uses the same request and filters
        // that filled the list.
        if (strDepth.equals("list_next")
                || strDepth.equals("list_next_cfree")
                || strDepth.equals("list_next_sfree")) {
            mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
            mCategoryViewClass.getAllFreeZoneList(0, strDepth, getTapOption(1),
                    getTapOption(0), getPreference(), "1", listCount + "",
                    getOnOff("category_all_monopoly"), getOnOff("category_all_adult"),
                    getOnOff("category_all_payfree"),
                    getOnOff("category_all_serials"),
                    getOnOff("category_all_chapter"),
                    getHashTag(),
                    new CategoryViewClass.onAllFreeZoneComlpetedListener() {
                        @Override
                        public void onComplete(CategoryFreeData category, final int DepthIndex) {

                            if (category != null) {

                                final CategoryFreeData.ResultData result = category.getResult();
                                // If the bid is absent from the response, the matching row is
                                // still replaced, with this freshly constructed BookItemData.
                                BookItemData items = new BookItemData();

                                if (result.getItems() != null) {
                                    for (int j = 0; j < result.getItems().size(); j++) {
                                        if (bid.equals(result.getItems().get(j).getBid())) {
                                            items = result.getItems().get(j);
                                            break;
                                        }
                                    }
                                }

                                if (arrData != null) {
                                    // Only the first row with a matching bid is replaced and
                                    // redrawn; rows without an item, such as the header or
                                    // "loadmore", are skipped.
                                    for (int j = 0; j < arrData.size(); j++) {
                                        if (arrData.get(j).getItem() != null && arrData.get(j).getItem().getBid() != null) {
                                            if (arrData.get(j).getItem().getBid().equals(bid)) {
                                                CategoryFreeData book = new CategoryFreeData("view", items, null);
                                                arrData.set(j, book);

                                                mAdapter.notifyItemChanged(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int DepthIndex) {

                        }
                    }
            );
        } else {
            // The plain free-list request, fetching page "1" with the counted rows as the size
            // argument.
            mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
            mCategoryViewClass.getNewFreeList(FREETYPE, getTapOption(0), "1", listCount + "", new CategoryViewClass.onFreeDataComlpetedListener() {
                @Override
                public void onComplete(CategoryFreeData category) {

                    if (category != null) {

                        final CategoryFreeData.ResultData result = category.getResult();
                        BookItemData items = new BookItemData();

                        if (result.getItems() != null) {
                            for (int j = 0; j < result.getItems().size(); j++) {
                                if (bid.equals(result.getItems().get(j).getBid())) {
                                    items = result.getItems().get(j);
                                    break;
                                }
                            }
                        }

                        if (arrData != null) {
                            // Same replacement as the filtered branch: the first row whose book
                            // bid matches is swapped for a new "view" row and redrawn on its own.
                            for (int j = 0; j < arrData.size(); j++) {
                                if (arrData.get(j).getItem() != null && arrData.get(j).getItem().getBid() != null) {
                                    if (arrData.get(j).getItem().getBid().equals(bid)) {
                                        CategoryFreeData book = new CategoryFreeData("view", items, null);
                                        arrData.set(j, book);

                                        mAdapter.notifyItemChanged(j);

                                        break;
                                    }
                                }
                            }
                        }
                    }

                }

                @Override
                public void onFailure() {

                }
            });
        }

    }
}
