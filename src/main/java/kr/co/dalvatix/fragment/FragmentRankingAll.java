/*
 * Loads the all-category ranking one page at a time through CategoryViewClass.getRankingAllList
 * into arrData, the row list CategoryRankingAdapter draws. A page-one response rebuilds the header
 * views and rows; later pages append book rows, requested by a scroll listener that first adds a
 * trailing "loadmore" placeholder which the response then removes. Each request captures the
 * current arrData, so a response that returns after setInitDefData has swapped the list is
 * discarded. While the fragment exists it listens on the event bus for bookmark changes to a
 * single book and for full reloads.
 */
package kr.co.dalvatix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CategoryRankingAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshItemBookmarkEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.data.CategoryRankingData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentRankingAll extends FragmentDefList {

    /**
     * Row list handed to the adapter; a fresh list from setInitDefData marks every in-flight
     * response as stale.
     */
    private ArrayList<CategoryRankingData> arrData;

    private String TAG = "FragmentAll";

    private String GAP = "none";

    private CategoryRankingAdapter mAdapter;

    public FragmentRankingAll() {
    }

    /**
     * Configuration travels in the arguments Bundle so it survives fragment recreation; this
     * variant stores no tab value.
     */
    public static FragmentRankingAll newInstance(int index, int start, String type) {
        FragmentRankingAll fragment = new FragmentRankingAll();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("start", start);
        args.putString("category_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches page `page`; removePosition 0 is a fresh load, any other value is the index of the
     * loadmore placeholder to take out when the response arrives.
     */
    @Override
    protected void getItemList(String page, final int removePosition) {
        final int Page = Util.getInteger(page);

        mPage = page;

        // A next-page load keeps the current list on screen and shows no loading view.
        if (removePosition == 0) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }

        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
        // pren_screen is "1" only for the ranking_all_ending category and "0" for every other one.
        String pren_screen = strCategoryType.equals(Util.getString(mContext, R.string.ranking_all_ending)) ? "1" : "0";
        // Both callbacks compare this reference with arrData and return early if the list was
        // replaced meanwhile.
        final ArrayList<CategoryRankingData> reqData = arrData;
        // The request carries only the page, placeholder index, tab option and pren_screen; no
        // zone code, gap or member number is sent.
        mCategoryViewClass.getRankingAllList(mPage, removePosition, getTapOption(1), pren_screen, new CategoryViewClass.onRankingAllComlpetedListener() {
            @Override
            public void onComplete(CategoryRankingData mRankingData, int positon) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);

                // The placeholder was the last row, so the old last index equals the new size,
                // e.g. 31 rows with the placeholder at 30 become 30 rows and position 30 is
                // reported removed.
                if (positon != 0 && positon < arrData.size()) {
                    arrData.remove(positon);
                    mAdapter.notifyItemRemoved(arrData.size());
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (mRankingData != null) {
                    // Page one clears the rows and rebuilds the header area for the current option
                    // menu mode.
                    if (Page == 1) {
                        int nOptionHeight = 0;
                        if (arrData == null) {
                            arrData = new ArrayList<>();
                        } else {
                            arrData.clear();
                        }
                        llHeader.removeAllViews();
                        if(arrOptionMenu.size()>0){
                            if(nOptionMenuType==0){
                                llHeader.addView(viewOption);
                                nOptionHeight = Util.getDptoPx(mContext,45);
                            }else if(nOptionMenuType==1){
                                llHeader.addView(viewTab);
                                nOptionHeight = Util.getDptoPx(mContext,50);
                            }
                        }

                        // Header height is mHeaderHeight plus the converted option strip height:
                        // 45dp with the option view, 50dp with the tab view, 0 without an option
                        // menu.
                        CategoryRankingData headerData = new CategoryRankingData("header", mHeaderHeight+nOptionHeight);
                        arrData.add(headerData);
                    }

                    try {
                        CategoryRankingData.ResultData mResultData = mRankingData.getResult();
                        CategoryInfoData infoData = mResultData.getInfo();
                        if (infoData != null) {
                            // Parsing failure on the total count lands in the
                            // NumberFormatException handler and shows the error view.
                            totalCount = Integer.parseInt(infoData.getTotalCount());
                            // Title row only on the first page, placed right after the header.
                            if (!TextUtils.isEmpty(infoData.getTitle()) && mPage.equals("1")) {
                                CategoryRankingData viewTitle = new CategoryRankingData("options_title", infoData.getTitle());
                                arrData.add(viewTitle);
                            }
                        }

                        List<BookItemData> mBookItemDatas = mResultData.getItems();
                        if (mBookItemDatas != null) {
                            // Running total of book rows across pages, copied into preCount by
                            // setData.
                            count = count + mBookItemDatas.size();
                            setData(mBookItemDatas);
                        } else {
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }

                        // Adapter and scroll listener are set up only when no adapter exists;
                        // otherwise a full data change is signalled.
                        if (mAdapter == null) {
                            mAdapter = new CategoryRankingAdapter(mActivity, mContext, arrData, mCategoryViewClass, TAB);
                            rvFrame.setAdapter(mAdapter);

                            rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, @SuppressWarnings("unused") int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    visibleItemCount = rvFrame.getChildCount();
                                    totalItemCount = mLayoutManager.getItemCount();
                                    firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

                                    // Load the next page when the end of the list comes within 10 items
                                    int lastIndex = firstVisibleItemIndex + visibleItemCount + 10;
                                    // For instance, first visible 12 with 9 child views gives 31;
                                    // against 30 items in the adapter that is past the end and may
                                    // start a load.
                                    if (lastIndex > totalItemCount) {
                                        // Skips the request when this scroll position already
                                        // triggered one.
                                        if (preLast != lastIndex) {
                                            // More is loaded only when the reported total exceeds
                                            // 10 and exceeds the rows held minus one.
                                            if (totalCount != 0 && totalCount > 10 && totalCount > arrData.size() - 1) {
                                                // A placeholder already at the end means the next
                                                // page is still loading.
                                                if (!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                                    CategoryRankingData mHeader = new CategoryRankingData("loadmore", "");
                                                    arrData.add(mHeader);
                                                    // Posted rather than called directly, since
                                                    // RecyclerView refuses adapter notifications during
                                                    // a scroll callback.
                                                    rvFrame.post(new Runnable() {
                                                        public void run() {
                                                            if (mAdapter != null && arrData.size() > 0)
                                                                mAdapter.notifyItemInserted(arrData.size() - 1);
                                                        }
                                                    });

                                                    // The next page number is derived from mPage, which
                                                    // is rolled back if that request fails.
                                                    int page = Integer.parseInt(mPage) + 1;
                                                    getItemList("" + page, arrData.size() - 1);
                                                    preLast = lastIndex;
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (NumberFormatException e) {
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
            public void onFailure(int position) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                // A failed fresh load leaves only the error view visible.
                if (position == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    // A failed later page steps mPage back so scrolling retries that same page.
                    mPage = (Page - 1) + "";
                }

                if (position != 0 && position < arrData.size()) {
                    arrData.remove(position);
                    mAdapter.notifyItemRemoved(arrData.size());
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 초기화
     */
    @Override
    protected void setInitDefData() {
        // Clearing the adapter lets the next response build a new one for the new list.
        mAdapter = null;
        arrData = new ArrayList<>();
    }

    /**
     * 데이터 추가
     *
     * @param datas : 데이터
     */
    private void setData(List<BookItemData> datas) {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                // Books are wrapped as "view" rows and appended in response order.
                CategoryRankingData itemData = new CategoryRankingData("view", datas.get(i));
                arrData.add(itemData);
            }
            preCount = count;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's lifetime; onDestroy unregisters it.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void FinishLoad(RefreshItemBookmarkEvent event) {
        if (event != null && arrData != null) {
            for (int i = 0; i < arrData.size(); i++) {
                // Looks up rows by book id and acts on the first match only.
                if (arrData.get(i).getItem() != null && arrData.get(i).getItem().getBid() != null && arrData.get(i).getItem().getBid().equals(event.getBid())) {
                    // The bookmark flag changes only for "bookmark" events; the matching row is
                    // redrawn either way.
                    if (event.getType().equals("bookmark")) {
                        arrData.get(i).getItem().setIs_my_bookmark(event.getLike());
                    }
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Subscribe
    public void FinishLoad(RefreshAllEvent event) {
        if (event != null) {
            // Hands the full reload to setDefaultData.
            setDefaultData();
        }
    }
}
