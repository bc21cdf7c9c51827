/*
 * Builds a ranking list that loads one page at a time from CategoryViewClass.getRankingToonList
 * and turns each response into CategoryRankingData rows: a header spacer, an optional title, one
 * "view" row per book, and a trailing "loadmore" placeholder while the next page is pending. The
 * scroll listener appends that placeholder and asks for the next page, passing the placeholder's
 * index so the callback can remove it. Each callback compares arrData with the list captured at
 * request time, so replies that arrive after setInitDefData has swapped the list are dropped. The
 * fragment is on the event bus from onCreate to onDestroy, where bookmark events patch matching
 * rows and refresh-all events reload the list.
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
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.data.CategoryRankingData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentRankingToon extends FragmentDefList {
    private String TAG = "FragmentAll";

    private CategoryRankingAdapter mAdapter;
    private ArrayList<CategoryRankingData> arrData;
    private String GAP = "none";

    /**
     * Packs position, start position, category type and selected tab into the arguments under the
     * keys "index", "start", "category_type" and "tab".
     */
    public static FragmentRankingToon newInstance(int position, int startposition, String categoryType, String categorySelected) {
        FragmentRankingToon fragment = new FragmentRankingToon();

        Bundle args = new Bundle();
        args.putInt("index", position);
        args.putInt("start", startposition);
        args.putString("category_type", categoryType);
        args.putString("tab", categorySelected);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void getItemList(String page, final int removePos) {
        // nPage is kept for the callbacks: 1 means rebuild the list, and on failure it is used to
        // roll mPage back.
        int nPage = Util.getInteger(page);
        mPage = page;
        // removePos 0 marks a first or full load, so the loading view shows; for paging requests
        // it is the placeholder index, and the list stays as it is.
        if (removePos == 0) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }

        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
        // Captures the list object itself; the callbacks compare by reference, so any reply to a
        // request made before the list was replaced is ignored.
        final ArrayList<CategoryRankingData> reqData = arrData;
        mCategoryViewClass.getRankingToonList(TAB, mPage, removePos, getTapOption(1), new CategoryViewClass.onRankingComlpetedListener() {
            @Override
            public void onComplete(CategoryRankingData data, int removePos) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);
                // Drops the "loadmore" placeholder before new rows are appended;
                // notifyItemRemoved(arrData.size()) reports the old last index, which matches
                // removePos because the scroll listener always adds the placeholder at the end,
                // e.g. 12 rows with the placeholder at 11 leaves 11 rows and reports 11.
                if (removePos != 0 && removePos < arrData.size()) {
                    arrData.remove(removePos);
                    mAdapter.notifyItemRemoved(arrData.size());
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (data != null) {
                    // Page 1 rebuilds from scratch: the list is emptied and a header spacer row is
                    // added whose height is mHeaderHeight plus 45dp for the option view, 50dp for
                    // the tab view, or 0 when there are no option menus.
                    if (nPage == 1) {
                        if (arrData == null) {
                            arrData = new ArrayList<>();
                        } else {
                            arrData.clear();
                        }
                        // Clearing first keeps viewOption or viewTab from being added while still
                        // attached, which addView rejects.
                        llHeader.removeAllViews();
                        int tabHeight = 0;
                        if (arrOptionMenu.size() > 0) {
                            if (nOptionMenuType == 0) {
                                llHeader.addView(viewOption);
                                tabHeight = Util.getDptoPx(mContext, 45);
                            } else if (nOptionMenuType == 1) {
                                llHeader.addView(viewTab);
                                tabHeight = Util.getDptoPx(mContext, 50);
                            }
                        }

                        CategoryRankingData datas = new CategoryRankingData("header", mHeaderHeight + tabHeight);
                        arrData.add(datas);
                    }
                    try {
                        CategoryRankingData.ResultData resultData = data.getResult();
                        CategoryInfoData infoData = resultData.getInfo();
                        if (infoData != null) {
                            // A missing or non-numeric total count throws NumberFormatException,
                            // which is caught below and shows the error view instead of the list.
                            totalCount = Integer.parseInt(infoData.getTotalCount());
                            if (!TextUtils.isEmpty(infoData.getTitle()) && mPage.equals("1")) {
                                CategoryRankingData categoryData = new CategoryRankingData("options_title", infoData.getTitle());
                                arrData.add(categoryData);
                            }
                        }

                        List<BookItemData> arrBookItem = resultData.getItems();
                        if (arrBookItem != null) {
                            // count is a running total of books received; setData copies it into
                            // preCount.
                            count += arrBookItem.size();
                            setData(arrBookItem);
                        } else {
                            // A response with no item list shows the error view even when this was
                            // a later page.
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }

                        // The adapter is built once per reset and holds arrData directly, so later
                        // pages only need notifyDataSetChanged.
                        if (mAdapter == null) {
                            mAdapter = new CategoryRankingAdapter(mActivity, mContext, arrData, mCategoryViewClass, TAB);
                            rvFrame.setAdapter(mAdapter);
                            rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    visibleItemCount = rvFrame.getChildCount();
                                    totalItemCount = mLayoutManager.getItemCount();
                                    firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();
                                    // Fetches ahead by 10 rows: with the first visible index at 5
                                    // and 6 children, nPos is 21, so a 20-item list triggers a
                                    // load, and preLast stops the same nPos from triggering again.
                                    int nPos = (firstVisibleItemIndex + visibleItemCount + 10);
                                    // The last check subtracts one for the header row, so loading
                                    // stops once the rows hold the server's total count.
                                    if (nPos > totalItemCount && preLast != nPos && totalCount != 0 && (totalCount > 10) && totalCount > arrData.size() - 1) {
                                        if(!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                            CategoryRankingData data = new CategoryRankingData("loadmore", "");
                                            arrData.add(data);
                                            // The insert notification is posted rather than sent
                                            // at once because RecyclerView does not allow adapter
                                            // changes from inside a scroll callback.
                                            rvFrame.post(new Runnable() {
                                                public void run() {
                                                    if (mAdapter != null && arrData.size() > 0) {
                                                        mAdapter.notifyItemInserted(arrData.size() - 1);
                                                    }
                                                }
                                            });
                                            int pages = Integer.parseInt(mPage) + 1;
                                            // The next page number is mPage plus one, and the new
                                            // placeholder's index is passed as removePos so that
                                            // the reply removes it.
                                            getItemList("" + pages, arrData.size() - 1);
                                            preLast = nPos;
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
            public void onFailure(int removePos) {
                // On a first-load failure the error view replaces the list; on a paging failure
                // mPage goes back one page so the next scroll asks for the same page again.
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                if (removePos == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    mPage = (nPage - 1) + "";
                }
                if (removePos != 0 && removePos < arrData.size()) {
                    arrData.remove(removePos);
                    mAdapter.notifyItemRemoved(arrData.size());
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void setInitDefData() {
        // A new list instance makes any callbacks still pending see a different arrData and return
        // early, and a null adapter makes the next page 1 reply build a fresh one.
        mAdapter = null;
        arrData = new ArrayList<>();
    }

    /**
     * Wraps each book in a "view" row appended after any header and title rows.
     */
    private void setData(List<BookItemData> arrBookItem) {
        if (arrBookItem != null) {
            for (int i = 0; i < arrBookItem.size(); i++) {
                CategoryRankingData data = new CategoryRankingData("view", arrBookItem.get(i));
                arrData.add(data);
            }
            preCount = count;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(FragmentRankingToon.this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(FragmentRankingToon.this);
        super.onDestroy();
    }

    @Subscribe
    public void FinishLoad(RefreshItemBookmarkEvent listener) {
        if (listener == null || arrData == null) return;
        for (int i = 0; i < arrData.size(); i++) {
            if (arrData.get(i).getItem() != null &&
                    arrData.get(i).getItem().getBid() != null &&
                    arrData.get(i).getItem().getBid().equals(listener.getBid())) {
                if (listener.getType().equals("bookmark")) {
                    arrData.get(i).getItem().setIs_my_bookmark(listener.getLike());
                }
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Subscribe
    public void FinishLoad(RefreshAllEvent listener) {
        if (listener == null) return;
        setDefaultData();
    }
}
