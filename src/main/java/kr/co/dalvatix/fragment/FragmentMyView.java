/*
 * Loads the view list, or the purchase list when the category is the buy list, page by page for
 * the member number from Util.getMB_NO, into a RecyclerView of typed MyFavoriteData rows.
 * getItemList asks MyInterestClass for one page. Its callback fills the optional last-viewed
 * header and appends title, book, spacer and empty-state rows. On the first successful page it
 * also creates the adapter and the infinite-scroll listener. Scrolling near the end appends a
 * "loadmore" row and requests the next page with that row's index, and the callback later removes
 * that row. setInitDefData swaps in a new list, which invalidates callbacks still in flight, and
 * bus events trigger a full reload or update the rating on one row.
 */
package kr.co.dalvatix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.MyFavoriteAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshMyReviewEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.MyFavoriteData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentMyView extends FragmentDefList {
    private String TAG = "FragmentMyView";

    private MyInterestClass mMyInterestClass;

    private MyFavoriteAdapter mAdapter;
    private ArrayList<MyFavoriteData> arrData;

    /**
     * Packs the position, start value and category type into the arguments under "index", "start"
     * and "category_type".
     */
    public static FragmentMyView newInstance(int position, int start, String category_type) {
        FragmentMyView sf = new FragmentMyView();
        Bundle args = new Bundle();
        args.putInt("index", position);
        args.putInt("start", start);
        args.putString("category_type", category_type);
        sf.setArguments(args);
        return sf;
    }

    @Override
    protected void getItemList(final String strPage, final int last_count) {
        final int nPage = Util.getInteger(strPage);
        mPage = strPage;

        // The full-screen loading view is shown only for a first load that is not a
        // pull-to-refresh, since the refresh layout shows its own spinner.
        if (last_count == 0 && !swipeRefreshLayout.isRefreshing()) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }

        mMyInterestClass = new MyInterestClass(mActivity, mContext);
        // Captures the list identity for this request. Both callbacks return early if
        // setInitDefData has since replaced arrData, so a late response never writes into a reset
        // list.
        final ArrayList<MyFavoriteData> reqData = arrData;

        mMyInterestClass.getMyViewList(strCategoryType.equals(mContext.getString(R.string.myfavorite_buylist)), Util.getMB_NO(mContext), mPage, last_count, new MyInterestClass.onDataComlpetedListener() {
            @Override
            public void onComplete(MyFavoriteData myData, int last_count) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);

                // Drops the placeholder row. It was appended as the last row, so after removal its
                // old position equals the new size: 11 rows with loadmore at index 10 leave 10
                // rows, and position 10 is notified.
                if (last_count != 0 && last_count < arrData.size()) {
                    arrData.remove(last_count);

                    mAdapter.notifyItemRemoved(arrData.size());
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (myData != null) {
                    try {
                        MyFavoriteData.ResultData mResult = myData.getResult();

                        // The last-viewed header is filled only when title, writer name and cover
                        // are all present. It is made visible only on page 1; later pages just
                        // refresh its contents.
                        if (mResult.getLast_view_item() != null) {
                            if (mResult.getLast_view_item().getTitle() != null &&
                                    mResult.getLast_view_item().getWr_name() != null &&
                                    mResult.getLast_view_item().getCover() != null) {
                                if (nPage == 1) {
                                    llLastViewItem.setVisibility(View.VISIBLE);
                                }

                                tvLastViewItemTitle.setText(mResult.getLast_view_item().getTitle());
                                tvLastViewItemWriterName.setText(mResult.getLast_view_item().getWr_name());
                                Util.setDefaultNotingCircleImage(mContext, mResult.getLast_view_item().getCover(), ivLastViewItemCover);

                                // The item is stored as the view's tag, so the click handler reads
                                // whatever item was set most recently.
                                llLastViewItem.setTag(mResult.getLast_view_item());
                                llLastViewItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        BookItemData data = (BookItemData)view.getTag();

                                        // Opens the viewer only when the tagged item has a
                                        // non-empty bid.
                                        if (data != null && !TextUtils.isEmpty(data.getBid())) {
                                            Util.loadViewer(mActivity, mContext, data.is_adult(), data.getZone(), data.getBid(), data.getMy_read_chapter_id(), false);
                                        }
                                    }
                                });

                                // Clickability follows visibility, so a hidden header takes
                                // neither clicks nor focus.
                                if (llLastViewItem.getVisibility() == View.VISIBLE) {
                                    llLastViewItem.setClickable(true);
                                    llLastViewItem.setFocusable(true);
                                } else {
                                    llLastViewItem.setClickable(false);
                                    llLastViewItem.setFocusable(false);
                                }
                            }
                        }

                        // Page 1 starts the list with an "options_title" row ahead of the book
                        // rows.
                        if (nPage == 1) {
                            MyFavoriteData mData = new MyFavoriteData("options_title", null);
                            arrData.add(mData);
                        }

                        // A non-numeric total throws NumberFormatException, which the catch below
                        // turns into the error view.
                        if (mResult.getInfo().getTotalCount() != null) {
                            totalCount = Integer.parseInt(mResult.getInfo().getTotalCount());
                        }

                        List<BookItemData> arrBook = mResult.getItems();

                        if (arrBook != null) {
                            count += arrBook.size();
                            setData(arrBook);

                            // When the total is zero or less, an "options_none_item" row is added
                            // after any book rows so the list shows an empty state.
                            if (totalCount <= 0) {
                                MyFavoriteData mData = new MyFavoriteData("options_none_item", null);
                                arrData.add(mData);
                            }
                        } else {
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }

                        // The adapter and the scroll listener are created once per data reset;
                        // later pages only notify the existing adapter.
                        if (mAdapter == null) {
                            String strLog;
                            if (strCategoryType.equals(mContext.getString(R.string.myfavorite_buylist))) {
                                strLog = "FragmentMyBuyView";
                            } else {
                                strLog = "FragmentMyView";
                            }

                            mAdapter = new MyFavoriteAdapter(mActivity, mContext, arrData, strLog, mMyInterestClass);

                            rvFrame.setAdapter(mAdapter);

                            rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    visibleItemCount = rvFrame.getChildCount();
                                    totalItemCount = mLayoutManager.getItemCount();
                                    firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

                                    // Loading starts 10 rows before the end. For example, a first
                                    // visible index of 5 with 8 visible rows gives 23, which
                                    // exceeds a total of 20 items and triggers the next page.
                                    int lastVisibleItemIndex = firstVisibleItemIndex + visibleItemCount + 10;

                                    if (lastVisibleItemIndex > totalItemCount) {
                                        // preLast stops the same threshold value from requesting
                                        // twice. The inner checks require a total above 10, fewer
                                        // rows than the total, and no placeholder already at the
                                        // end.
                                        if (preLast != lastVisibleItemIndex) {
                                            if (totalCount != 0 && totalCount > 10) {
                                                if (totalCount > arrData.size() - 1) {
                                                    if (!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                                        MyFavoriteData myData = new MyFavoriteData("loadmore", null);
                                                        arrData.add(myData);

                                                        // The insert notification is posted rather than sent
                                                        // from inside onScrolled, because RecyclerView
                                                        // rejects adapter notifications made during a scroll
                                                        // callback.
                                                        rvFrame.post(new Runnable() {
                                                            public void run() {
                                                                if (mAdapter != null && arrData.size() > 0) {
                                                                    mAdapter.notifyItemInserted(arrData.size() - 1);
                                                                }
                                                            }
                                                        });

                                                        // Requests the next page and passes the
                                                        // placeholder's index so the callback can remove it.
                                                        int nPage = Integer.parseInt(mPage);
                                                        nPage += 1;
                                                        getItemList(nPage + "", arrData.size() - 1);

                                                        preLast = lastVisibleItemIndex;
                                                    }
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
            public void onFailure(int last_count) {
                if (reqData != arrData) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                llLoading.setVisibility(View.GONE);
                // A failed first page shows the error view. A failed later page rolls mPage back
                // by one, so the next scroll retries the same page.
                if (last_count == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    mPage = (nPage - 1) + "";
                }

                if (last_count != 0 && last_count < arrData.size()) {
                    arrData.remove(last_count);
                    mAdapter.notifyItemRemoved(arrData.size());
                }
            }
        });
    }

    @Override
    protected void setInitDefData() {
        mAdapter = null;
        arrData = new ArrayList<MyFavoriteData>();
    }

    private void setData(List<BookItemData> arrBook) {
        if (arrBook != null) {
            for (int i = 0; i < arrBook.size(); i++) {
                BookItemData bookItemData = arrBook.get(i);

                if (bookItemData != null) {
                    MyFavoriteData mData = new MyFavoriteData("view", arrBook.get(i));
                    arrData.add(mData);
                }
            }

            // preCount records the running item count after this batch.
            preCount = count;
        }

        // A batch of 3 to 5 books on a list still under 10 rows gets an "options_none_margin"
        // spacer row. For example, the title row plus 4 books makes 5 rows, so the spacer is
        // added.
        if (arrBook.size() > 2 && arrBook.size() <= 5 && arrData.size() < 10) {
            MyFavoriteData mData = new MyFavoriteData("options_none_margin", null);
            arrData.add(mData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered from onCreate to onDestroy, so both refresh events reach this fragment for
        // its whole lifetime.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void FinishLoad(RefreshAllEvent event) { // this method will be called when eventbus call
        if (event != null) {
            // Delegates to the base class's setDefaultData for a full reload.
            setDefaultData();
        }
    }

    @Subscribe
    public void FinishLoad(RefreshMyReviewEvent event) {
        // Replaces the first row whose item bid matches the event with a new "view" row carrying
        // the event's grade point. Only that position is then refreshed.
        if (event != null && event != null && arrData != null) {
            for (int i = 0; i < arrData.size(); i++) {
                if (arrData.get(i).getItem() != null && arrData.get(i).getItem().getBid() != null && arrData.get(i).getItem().getBid().equals(event.getBid())) {
                    MyFavoriteData mData = new MyFavoriteData("view", arrData.get(i).getItem());
                    mData.getItem().setUser_grade_point(event.getPoint());
                    arrData.set(i, mData);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
