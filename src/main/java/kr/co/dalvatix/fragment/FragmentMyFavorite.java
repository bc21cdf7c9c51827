/*
 * Loads the member's favorite books (or, for any other category string, the second list kind) page
 * by page into a RecyclerView of typed rows held in arrData. getItemList sends the request through
 * MyInterestClass, and its callback does the work: on page 1 it rebuilds the list with a header
 * spacer and an optional section row, then appends one "view" row per book. The adapter and a
 * scroll listener are created on the first reply; the listener appends a "loadmore" row and asks
 * for the next page. Replies are dropped if arrData has been reassigned since the request. Otto
 * bus events, registered in onCreate and unregistered in onDestroy, reload the list or update one
 * row's grade point.
 */
package kr.co.dalvatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.MyFavoriteAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshMyReviewEvent;
import kr.co.dalvatix.interfaces.OnDeleteListener;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.MyFavoriteData;
import kr.co.dalvatix.webnovel.data.MyFavoriteSectionData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentMyFavorite extends FragmentDefList implements OnDeleteListener {
    private String TAG = "FragmentMyFavorite";

    private MyFavoriteAdapter mAdapter;
    private ArrayList<MyFavoriteData> arrData;

    private OnDeleteListener mOnDeleteListener;
    private MyInterestClass mMyInterestClass;

    /**
     * Builds the fragment with its arguments stored under "index", "start" and "category_type".
     */
    public static FragmentMyFavorite newInstance(int sectionNumber, int start, String strCategoryType) {
        FragmentMyFavorite fragment = new FragmentMyFavorite();
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        args.putInt("start", start);
        args.putString("category_type", strCategoryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getItemList(final String mPage, final int position) {
        final int page = Util.getInteger(mPage);

        this.mPage = mPage;
        // Only a first load shows the loading view; a later page keeps the current list on screen.
        if (position == 0) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }

        mMyInterestClass = new MyInterestClass(mActivity, mContext);
        // Captures the list instance in use when the request is sent, so each callback can tell
        // whether the list has been replaced since.
        final ArrayList<MyFavoriteData> reqData = arrData;
        // The list kind is 0 when the category string equals R.string.myfavorite_favorite and 1
        // otherwise.
        mMyInterestClass.getMyFavoriteList(strCategoryType.equals(mContext.getString(R.string.myfavorite_favorite)) ? 0 : 1, Util.getMB_NO(mContext), this.mPage, position, getTapOption(0), new MyInterestClass.onDataComlpetedListener() {
            @Override
            public void onComplete(MyFavoriteData newList, int position) {
                // A reply for a list that has since been replaced is ignored, so an old page never
                // lands in a new list.
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);

                // Removes the placeholder row for this page before the new rows are appended; the
                // bounds check covers a list that has shrunk.
                if (position != 0) {
                    if (position < arrData.size()) {
                        arrData.remove(position);
                        mAdapter.notifyItemRemoved(position);
                    }
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // newList 데이터 출력
                if (newList != null) {
                    try {
                        MyFavoriteData.ResultData resultData = newList.getResult();
                        int nTab = 0;
                        // Page 1 starts the list over: it clears the rows and rebuilds the header
                        // area before any items are added.
                        if (page == 1) {
                            if (arrData == null) {
                                arrData = new ArrayList<>();
                            } else {
                                arrData.clear();
                            }
                            llHeader.removeAllViews();
                            // The header row's height is mHeaderHeight plus an allowance for
                            // whichever bar is shown: 45 dp for the option view (type 0) or 50 dp
                            // for the tab view (type 1). Both are converted to px.
                            if (arrOptionMenu.size() > 0) {
                                if (nOptionMenuType == 0) {
                                    int optionHeight = viewOption.getHeight();
                                    llHeader.addView(viewOption);
                                    nTab = Util.getDptoPx(mContext, 45);
                                } else if (nOptionMenuType == 1) {
                                    int optionHeight = viewTab.getHeight();
                                    llHeader.addView(viewTab);
                                    nTab = Util.getDptoPx(mContext, 50);
                                }
                            }

                            // The first row is a spacer that reserves room for the header views
                            // above the list.
                            MyFavoriteData header = new MyFavoriteData("header", mHeaderHeight + nTab);
                            arrData.add(header);

                            /*
                             * resultData.getSection_data() 객체가 null이면 보여주지 않는다
                             * resultData.getSection_data().isSection_view() 가 False 면 보여주지 않는다
                             * */
                            setSection(resultData.getSectionData());
                        }

                        /*
                         * last_view_item이 null 일때 보여주지 않는다
                         * last_view_item의 연관객체중에 null 이 있을경우 보여주지 않는다
                         * */
                        if (resultData.getLast_view_item() != null) {
                            // The last-read card is filled only when its title, writer name and
                            // cover are all present. Its visibility is switched on only for page
                            // 1, but later pages still refresh its text, tag and click handler.
                            if (resultData.getLast_view_item().getTitle() != null && resultData.getLast_view_item().getWr_name() != null && resultData.getLast_view_item().getCover() != null) {
                                if (page == 1)
                                    llLastViewItem.setVisibility(View.VISIBLE);
                                tvLastViewItemTitle.setText(resultData.getLast_view_item().getTitle());
                                tvLastViewItemWriterName.setText(resultData.getLast_view_item().getWr_name());

                                Util.setDefaultNotingCircleImage(mContext, resultData.getLast_view_item().getCover(), ivLastViewItemCover);
                                llLastViewItem.setTag(resultData.getLast_view_item());
                                llLastViewItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The book is read back from the view's tag. The viewer
                                        // opens only when the member has a last-read chapter id.
                                        BookItemData item = (BookItemData) view.getTag();
                                        if (item != null) {
                                            if (!TextUtils.isEmpty(item.getMy_read_chapter_id())) {
                                                Util.loadViewer(mActivity, mContext, item.is_adult(), item.getZone(), item.getBid(), item.getMy_read_chapter_id(), false);
                                            }
                                        }

                                    }
                                });

                                // The card's clickable and focusable state follows its visibility,
                                // so a hidden card takes no clicks.
                                if (llLastViewItem.getVisibility() == View.VISIBLE) {
                                    llLastViewItem.setClickable(true);
                                    llLastViewItem.setFocusable(true);
                                } else {
                                    llLastViewItem.setClickable(false);
                                    llLastViewItem.setFocusable(false);
                                }
                            }
                        }

                        // A total count that is not numeric throws NumberFormatException, which
                        // the catch below turns into the error view.
                        if (resultData.getInfo().getTotalCount() != null)
                            totalCount = Integer.parseInt(resultData.getInfo().getTotalCount());

                        List<BookItemData> list = resultData.getItems();
                        if (list != null) {
                            // count keeps a running total of the items received across pages.
                            count += list.size();
                            setData(list);

                            // When the server reports no items at all, an "options_none_item" row
                            // is added so the adapter can show an empty state.
                            if (totalCount <= 0) {
                                MyFavoriteData item = new MyFavoriteData("options_none_item", null);
                                arrData.add(item);
                            }
                        } else {
                            // A reply without an item list is shown as an error, not as an empty
                            // list.
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }

                        // The adapter and the scroll listener are set up on the first reply only;
                        // later replies just refresh the existing adapter.
                        if (mAdapter == null) {
                            mAdapter = new MyFavoriteAdapter(mActivity, mContext, arrData, "FragmentMyFavorite", mMyInterestClass, mOnDeleteListener, null);
                            rvFrame.setAdapter(mAdapter);

                            rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    visibleItemCount = rvFrame.getChildCount();
                                    totalItemCount = mLayoutManager.getItemCount();
                                    firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

                                    // More is loaded once the user is within 10 rows of the end.
                                    // For example, with first visible row 5 and 6 rows visible,
                                    // newCheck is 21; if the adapter holds 20 rows, 21 > 20 and a
                                    // load starts. preLast keeps the same trigger value from
                                    // firing twice.
                                    int newCheck = firstVisibleItemIndex + visibleItemCount;
                                    newCheck += 10;
                                    if (newCheck > totalItemCount) {
                                        if (preLast != newCheck) {
                                            // Paging applies only when there are more than 10
                                            // items and the server total exceeds the row count
                                            // minus 2. For example, with a total of 25 and 22
                                            // rows, 25 > 20, so another page is requested.
                                            if (totalCount != 0 && (totalCount > 10) && (totalCount > arrData.size() - 2)) {
                                                MyFavoriteData emptyItem = new MyFavoriteData("loadmore", null);
                                                // This check means at most one placeholder is in
                                                // flight at a time.
                                                if (!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                                    arrData.add(emptyItem);
                                                    final int insertedIndex = arrData.size() - 1;
                                                    // The insert notification is posted to run after the
                                                    // scroll callback, because RecyclerView rejects
                                                    // adapter change notifications while it is scrolling
                                                    // or computing layout.
                                                    rvFrame.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mAdapter != null && arrData.size() > 0) {
                                                                mAdapter.notifyItemInserted(insertedIndex);
                                                            }
                                                        }
                                                    });

                                                    // The next page number comes from mPage. The
                                                    // placeholder's index is passed as the position so
                                                    // the reply can remove that row.
                                                    int nTemp = Integer.parseInt(FragmentMyFavorite.this.mPage);

                                                    getItemList(nTemp + 1 + "", arrData.size() - 1);
                                                    preLast = newCheck;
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
                        // A parse failure anywhere in the reply replaces the list with the error
                        // view.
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
                // A failed first load shows the error view. A failed later page rolls mPage back
                // by one, so the next trigger asks for the same page again.
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                if (position == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    FragmentMyFavorite.this.mPage = (page - 1) + "";
                }

                // On failure a later page removes its placeholder row and keeps the loaded list,
                // so a later scroll can retry.
                if (position != 0) {
                    if (position < arrData.size()) {
                        arrData.remove(position);
                        mAdapter.notifyItemRemoved(arrData.size());
                    }
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    // 메인 데이터 초기화 시켜주기
    @Override
    protected void setInitDefData() {
        // Dropping the adapter and giving arrData a new instance makes in-flight replies stale by
        // the reqData check. The next reply then creates a fresh adapter.
        mAdapter = null;
        arrData = new ArrayList<>();
    }

    @Override
    protected void setDefaultData() {
        // Without a member number, the list is replaced by the error view and a login prompt. A
        // button of type "1" opens the native login screen; any other button finishes the host
        // activity. A signed-in member goes through the base class's load.
        if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
            llLoading.setVisibility(View.GONE);
            rvFrame.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);

            AlertClass dlg = new AlertClass(mContext, mActivity, Util.getLoginDialogQ("이용 가능한 쿠폰 선물이 있습니다.\n로그인 하시겠습니까?"), new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int btnIndex, List<ViewerAlertButtonArray> arrBtn) {
                    if (arrBtn.get(btnIndex).getBtn_type().equals("1")) {
                        Intent intent = new Intent(mContext, SubNativeActivity.class);
                        intent.putExtra("native_subtitle", "login");
                        intent.putExtra("login_path", "CategoryAllAdapter");
                        mActivity.startActivity(intent);

                    } else {
                        mActivity.finish();
                    }
                }
            });
        } else {
            super.setDefaultData();
        }
    }

    /**
     * Each non-null book becomes a "view" row; webtoon bids are flagged first so the adapter can
     * tell them apart. Null entries are skipped without a row.
     */
    private void setData(List<BookItemData> list) {
        if (list != null) {
            for (int tCnt = 0; tCnt < list.size(); tCnt++) {
                BookItemData item = list.get(tCnt);
                if (item != null) {
                    if (Util.isWebToon(item.getBid()))
                        list.get(tCnt).isWebToonMyFavorite = true;
                    MyFavoriteData data = new MyFavoriteData("view", list.get(tCnt));
                    arrData.add(data);
                }
            }
            preCount = count;
        }

        // A short result gets a trailing margin row. For example, a page of 3 items after the
        // header gives 4 rows, which is fewer than 10, so "options_none_margin" is added.
        if (list.size() > 2 && list.size() <= 4 && arrData.size() < 10) {
            MyFavoriteData data = new MyFavoriteData("options_none_margin", null);
            arrData.add(data);
        }
    }

    /**
     * The section row, carrying its title, color and book list, is added only when the server
     * sends section data with section_view set.
     */
    private void setSection(MyFavoriteSectionData item) {
        if (item != null) {
            if (item.isSection_view()) {
                List<BookItemData> list = item.getItems_bl();
                MyFavoriteData data = new MyFavoriteData("options_section", item.getSection_title(), item.getSection_color(), list);
                arrData.add(data);
            }
        }
    }

    // 삭제 완료 시 목록 다시 불러오기
    @Override
    public void OnDeleteCompleteListener() {
        // After a delete, the list is reloaded through the same path as a first load, including
        // the login check.
        setDefaultData();
    }

    @Override
    public int getScrollY(RecyclerView rv) {
        View c = rv.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Reports scroll direction to onDetectScrollListener by comparing the first visible index and
     * the top of the first child with the values from the previous call. The first call compares
     * against index 0 and top 0.
     */
    public class OnScroll extends RecyclerView.OnScrollListener {
        private int oldTop;
        private int oldFirstVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int currentFirstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            if (onDetectScrollListener != null) {
                onDetectedListScroll(recyclerView, currentFirstVisibleItem);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        private void onDetectedListScroll(RecyclerView listView, int currentFirstVisibleItem) {

            int newTop = 0;
            View view = listView.getChildAt(0);
            if (view != null)
                newTop = view.getTop();

            // Within the same first row, a larger top means the content moved down, which is
            // reported as scrolling up. An unchanged top reports nothing.
            if (currentFirstVisibleItem == oldFirstVisibleItem) {
                if (newTop > oldTop) {
                    onDetectScrollListener.onUpScrolling(newTop);
                } else if (newTop < oldTop) {
                    onDetectScrollListener.onDownScrolling(newTop);
                }
            } else {
                // When the first visible row changes, a lower index means scrolling up and a
                // higher index means scrolling down.
                if (currentFirstVisibleItem < oldFirstVisibleItem) {
                    onDetectScrollListener.onUpScrolling(newTop);
                } else {
                    onDetectScrollListener.onDownScrolling(newTop);
                }
            }

            oldTop = newTop;
            oldFirstVisibleItem = currentFirstVisibleItem;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is its own delete listener, and it is handed to the adapter when the
        // adapter is created.
        mOnDeleteListener = this;

        // This registration is paired with the unregister in onDestroy, so bus events stop
        // reaching the fragment once it is destroyed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void FinishLoad(final RefreshAllEvent action) {
        if (action != null) {
            setDefaultData();
        }
    }

    @Subscribe
    public void FinishLoad(final RefreshMyReviewEvent action) {
        if (action != null) {
            if (action != null && arrData != null) {
                for (int tCnt = 0; tCnt < arrData.size(); tCnt++) {
                    if (arrData.get(tCnt).getItem() != null && arrData.get(tCnt).getItem().getBid() != null) {
                        if (arrData.get(tCnt).getItem().getBid().equals(action.getBid())) {
                            MyFavoriteData item = new MyFavoriteData("view", arrData.get(tCnt).getItem());
                            item.getItem().setUser_grade_point(action.getPoint());
                            arrData.set(tCnt, item);
                            mAdapter.notifyItemChanged(tCnt);
                            break;
                        }
                    }
                }
            }
        }
    }
}
