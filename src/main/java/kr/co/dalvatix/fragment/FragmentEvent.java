/*
 * Loads a paged list of events for the category path held by the inherited fragment and shows it
 * in the inherited RecyclerView, with loading, error and pull-to-refresh views. getItemList
 * requests one page through CategoryViewClass. Its callback fills the shared arrData list, creates
 * the EventAdapter and an infinite-scroll listener on the first success, and refreshes that same
 * adapter for later pages. Scrolling near the end appends a "loadmore" placeholder row and calls
 * getItemList for the next page with that row's index, which the reply removes before adding rows.
 * setInitDefData swaps in a new list, so replies to older requests are dropped.
 */
package kr.co.dalvatix.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.EventAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.EventData;
import kr.co.dalvatix.webnovel.data.EventResultData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentEvent extends FragmentDefList {

    private String TAG = "FragmentAll";

    private EventAdapter mAdapter;
    /**
     * Rows shown by mAdapter. The adapter is built over this same list, so rows added or removed
     * here appear after a notify call. Assigning a new instance marks every earlier request as
     * stale.
     */
    private ArrayList<EventData> arrData;

    /**
     * The values go into the argument Bundle rather than fields, so the framework restores them
     * when it re-creates the fragment.
     */
    public static FragmentEvent newInstance(int position, int statusType, String category_type) {
        FragmentEvent fragment = new FragmentEvent();
        Bundle args = new Bundle();
        args.putInt("index", position);
        args.putInt("start", statusType);
        args.putString("category_type", category_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getItemList(String mPage, int more_position) {
        // Only the part after the first slash is sent as the type. For example, "a/b" sends "b",
        // and a path without a slash sends an empty type.
        String strType = "";
        String[] arrCategoryType = strCategoryType.split("/");
        if (arrCategoryType.length > 1) {
            strType = arrCategoryType[1];
        }
        final int page = Util.getInteger(mPage);
        this.mPage = mPage;
        // A more_position of 0 marks a first or refreshed load, which shows the loading view. A
        // load-more keeps the current screen and relies on its placeholder row.
        if (more_position == 0) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }
        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
        // Captures the list in use when the request is made. setInitDefData replaces arrData, so a
        // reply whose captured list no longer matches belongs to an older session, and both
        // callbacks ignore it.
        final ArrayList<EventData> reqData = arrData;
        mCategoryViewClass.getEventList(strType, this.mPage, new CategoryViewClass.onEventListener() {
            @Override
            public void onComplete(EventResultData arrResult) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);
                // Removes the "loadmore" placeholder before new rows are appended. The removal
                // notice uses more_position, the placeholder's index.
                if (more_position != 0 && arrData != null && mAdapter != null) {
                    if (more_position < arrData.size()) {
                        arrData.remove(more_position);
                        mAdapter.notifyItemRemoved(more_position);
                    }
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (arrResult != null) {
                    // Page 1 starts over: rows and header views from an earlier load are discarded
                    // before the new page is added.
                    if (page == 1) {
                        if (arrData == null) {
                            arrData = new ArrayList<>();
                        } else {
                            arrData.clear();
                        }
                        llHeader.removeAllViews();
                    }
                    try {
                        EventResultData.ResultData result_object = arrResult.getResult();
                        EventResultData.InfoData infoData = result_object.getInfo();
                        if (infoData != null) {
                            // A totalCount that is not a number throws NumberFormatException, and
                            // the catch below turns it into the error view.
                            totalCount = Integer.parseInt(infoData.getTotalCount());
                        }
                        List<EventData> eventDataList = result_object.getItems();
                        if (eventDataList != null) {
                            // count sums the items received over all pages, so the branches below
                            // test whether anything has arrived so far, not only on this page.
                            count += eventDataList.size();
                            // A zero total shows the search-error message. A positive total with
                            // received items appends them. Any other case shows the generic
                            // contents error.
                            if (getArguments() != null && totalCount == 0) {
                                llLoading.setVisibility(View.GONE);
                                rvFrame.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                                tvError.setText(mActivity.getString(R.string.msg_search_error));
                            } else if (totalCount > 0 && count > 0) {
                                setData(eventDataList);
                            } else {
                                llLoading.setVisibility(View.GONE);
                                rvFrame.setVisibility(View.GONE);
                                llError.setVisibility(View.VISIBLE);
                                tvError.setText(mActivity.getString(R.string.msg_contents_error));
                            }
                        } else {
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }
                        // The adapter and the scroll listener are created only once. Later pages
                        // reach the list through the shared arrData reference and refresh the
                        // existing adapter.
                        if (mAdapter == null) {
                            mAdapter = new EventAdapter(mActivity, mContext, arrData, arrOptionMenu);
                            rvFrame.setAdapter(mAdapter);
                            rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    if (arrData.size() < 1) return;
                                    visibleItemCount = rvFrame.getChildCount();
                                    totalItemCount = mLayoutManager.getItemCount();
                                    firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();
                                    // lastItem looks ten rows past the visible window. With 20 as
                                    // the first visible index, 8 visible children and 35 items,
                                    // lastItem is 38, which exceeds 35, so the next page is
                                    // requested.
                                    final int lastItem = firstVisibleItemIndex + visibleItemCount + 10;
                                    if (lastItem > totalItemCount) {
                                        // preLast stores the lastItem that last triggered a
                                        // request, so repeated scroll callbacks at the same
                                        // position do not request again.
                                        if (preLast != lastItem) {
                                            // More rows are loaded only while the server total is
                                            // above five and above the number of rows held.
                                            if (totalCount != 0 && totalCount > 5 && totalCount > arrData.size()) {
                                                // A trailing placeholder means a page request is
                                                // already pending, which blocks a second one.
                                                if (!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                                    EventData mArrData = new EventData("loadmore");
                                                    arrData.add(mArrData);
                                                    // The insert notice is posted to run after the
                                                    // current scroll callback, because RecyclerView
                                                    // rejects adapter notifications made inside a scroll
                                                    // callback.
                                                    rvFrame.post(new Runnable() {
                                                        public void run() {
                                                            if (mAdapter != null && arrData.size() > 0) {
                                                                mAdapter.notifyItemInserted(arrData.size() - 1);
                                                            }
                                                        }
                                                    });
                                                    //리스트 요청
                                                    int nextPage = Integer.parseInt(FragmentEvent.this.mPage) + 1;
                                                    // The placeholder's index becomes more_position, so
                                                    // the reply knows which row to remove.
                                                    getItemList(nextPage + "", arrData.size() - 1);
                                                    preLast = lastItem;
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply, such as a null result object,
                        // ends in the error view instead of crashing.
                        e.printStackTrace();
                        llLoading.setVisibility(View.GONE);
                        rvFrame.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                if (more_position == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    // A failed load-more rolls mPage back, so the next scroll near the end asks
                    // for the same page again.
                    FragmentEvent.this.mPage = (page - 1) + "";
                }
                // The placeholder is dropped so the scroll listener can add a fresh one. The bound
                // check skips removal when the index lies beyond the list.
                if (more_position != 0) {
                    if (more_position < arrData.size()) {
                        arrData.remove(more_position);
                        mAdapter.notifyItemRemoved(arrData.size());
                    }
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void setInitDefData() {
        // A null adapter makes the next successful reply build a new adapter over the new list.
        // The new list makes replies to earlier requests stale.
        mAdapter = null;
        arrData = new ArrayList<>();
    }

    /**
     * Each received item is wrapped as a row of type VIEW_CODE and appended after the existing
     * rows, and the caller notifies the adapter. preCount records the running count after this
     * page.
     */
    private void setData(List<EventData> arrItems) {
        if (arrItems != null) {
            for (int i = 0; i < arrItems.size(); i++) {
                EventData mArrData = new EventData(VIEW_CODE, arrItems.get(i));
                arrData.add(mArrData);
            }
            preCount = count;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration with the shared bus is paired with unregistration in onDestroy, so no bus
        // events reach the fragment after it is destroyed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
