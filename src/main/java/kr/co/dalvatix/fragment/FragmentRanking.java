/*
 * Shows a paged ranking list of books in a RecyclerView, loading one page per request through
 * CategoryViewClass.getRankingList. getItemList fills arrData, the row list shared with
 * CategoryRankingAdapter: a header row, an optional title row, one "view" row per book and, while
 * the next page loads, a trailing "loadmore" row. A scroll listener installed together with the
 * first adapter calls getItemList again with the next page number and the placeholder's index, and
 * the callbacks remove that placeholder. Event-bus subscriptions, held from onCreate to onDestroy,
 * patch one book's bookmark flag in place or trigger a full reload.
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
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.data.CategoryRankingData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentRanking extends FragmentDefList {

    /**
     * Rows the adapter renders; setInitDefData replaces the whole list, and that identity change
     * is how stale responses are recognised.
     */
    private ArrayList<CategoryRankingData> arrData;

    private String TAG = "FragmentAll";

    /**
     * Sent unchanged as the gap argument of every ranking request.
     */
    private String GAP = "none";

    private CategoryRankingAdapter mAdapter;

    public FragmentRanking() {
    }

    /**
     * Configuration goes into the arguments Bundle rather than constructor parameters, so it
     * survives Android recreating the fragment with the no-argument constructor.
     */
    public static FragmentRanking newInstance(int index, int start, String type, String tab) {
        FragmentRanking fragment = new FragmentRanking();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("start", start);
        args.putString("category_type", type);
        args.putString("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests page `page`; removePosition 0 means a fresh load with the loading view shown, while
     * a non-zero value is the index of the loadmore placeholder that the response must remove.
     */
    @Override
    protected void getItemList(String page, final int removePosition) {
        // Kept as an int so the callbacks can test for the first page and roll mPage back after a
        // failure.
        final int Page = Util.getInteger(page);

        mPage = page;

        // Only a fresh load shows the loading view; a next-page load relies on the placeholder row
        // instead.
        if (removePosition == 0) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }

        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
        // The ending-ranking category sends TAB as the zone code; every other category sends the
        // activity's current zone code.
        String ZonCode = strCategoryType.equals(mContext.getString(R.string.ending_ranking)) ? TAB : NativeBaseActivity.getZONECode();
        // Snapshot of the list identity; if setInitDefData swaps arrData before the response
        // arrives, both callbacks return early so an old response cannot write into the new list.
        final ArrayList<CategoryRankingData> reqData = arrData;
        mCategoryViewClass.getRankingList(strCategoryType, ZonCode, mPage, removePosition, TAB, GAP, getTapOption(1), Util.getMB_NO(mContext), new CategoryViewClass.onRankingComlpetedListener() {
            @Override
            public void onComplete(CategoryRankingData mRankingData, int positon) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);

                // The placeholder was appended as the last row, so after removal the list size
                // equals its old index: rows 0 to 24 with the placeholder at 24 become size 24,
                // and position 24 is reported removed.
                if (positon != 0 && positon < arrData.size()) {
                    arrData.remove(positon);
                    mAdapter.notifyItemRemoved(arrData.size());
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (mRankingData != null) {
                    // The first page rebuilds from scratch: rows are cleared and the header views
                    // are re-added to match the current option menu mode.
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

                        // The header row reserves the space of the header plus the option strip:
                        // mHeaderHeight plus 45dp converted by Util.getDptoPx for the option view,
                        // 50dp for the tab view, or nothing when there is no option menu.
                        CategoryRankingData headerData = new CategoryRankingData("header", mHeaderHeight+nOptionHeight);
                        arrData.add(headerData);
                    }

                    try {
                        CategoryRankingData.ResultData mResultData = mRankingData.getResult();
                        CategoryInfoData infoData = mResultData.getInfo();
                        if (infoData != null) {
                            // A non-numeric total count throws NumberFormatException, which the
                            // catch below turns into the error view.
                            totalCount = Integer.parseInt(infoData.getTotalCount());
                            // The title row is added only on page one, so it appears once, right
                            // after the header.
                            if (!TextUtils.isEmpty(infoData.getTitle()) && mPage.equals("1")) {
                                CategoryRankingData viewTitle = new CategoryRankingData("options_title", infoData.getTitle());
                                arrData.add(viewTitle);
                            }
                        }

                        List<BookItemData> mBookItemDatas = mResultData.getItems();
                        if (mBookItemDatas != null) {
                            // count accumulates book rows across pages; setData copies it into
                            // preCount.
                            count = count + mBookItemDatas.size();
                            setData(mBookItemDatas);
                        } else {
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }

                        // The adapter and its scroll listener are created together once per
                        // adapter; later pages only notify a full data change.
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
                                    // Example: first visible index 5 with 8 child views gives 23;
                                    // with 20 items in the adapter, 23 exceeds the count and a
                                    // load may start.
                                    if (lastIndex > totalItemCount) {
                                        // preLast keeps the same scroll position from requesting
                                        // the next page twice.
                                        if (preLast != lastIndex) {
                                            // Loads more only when the server reports more than 10
                                            // books in total and more than the rows held minus
                                            // one.
                                            if (totalCount != 0 && totalCount > 10 && totalCount > arrData.size() - 1) {
                                                // A trailing placeholder means a page request is
                                                // already in flight.
                                                if (!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                                    CategoryRankingData mHeader = new CategoryRankingData("loadmore", "");
                                                    arrData.add(mHeader);
                                                    // The insert notification is posted to the view's
                                                    // queue because RecyclerView rejects adapter changes
                                                    // made inside a scroll callback.
                                                    rvFrame.post(new Runnable() {
                                                        public void run() {
                                                            if (mAdapter != null && arrData.size() > 0)
                                                                mAdapter.notifyItemInserted(arrData.size() - 1);
                                                        }
                                                    });

                                                    // mPage advances only when the next request is made;
                                                    // onFailure steps it back.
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
                // A failed fresh load hides the list behind the error view.
                if (position == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    // A later page failed: mPage steps back so the next qualifying scroll requests
                    // the same page again.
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
        // With the adapter dropped, the next successful response creates a new one bound to the
        // new list.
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
                // Each book becomes a "view" row appended after the rows already present.
                CategoryRankingData itemData = new CategoryRankingData("view", datas.get(i));
                arrData.add(itemData);
            }
            preCount = count;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so the bus stops delivering events once the fragment
        // is destroyed.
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
                // Matches rows by book id; only the first matching row is handled, then the loop
                // stops.
                if (arrData.get(i).getItem() != null && arrData.get(i).getItem().getBid() != null && arrData.get(i).getItem().getBid().equals(event.getBid())) {
                    // Only "bookmark" events change the item, but the matching row is redrawn for
                    // any event type.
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
            // The reload itself is delegated to setDefaultData.
            setDefaultData();
        }
    }
}
