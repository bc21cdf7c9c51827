/*
 * Shows the signed-in member's notices as a paged RecyclerView with pull-to-refresh.
 * setDefaultData resets all paging state and starts page 1. getGiftBoxData stores the page and
 * asks MyInterestClass for it; its callback appends rows to arrData, builds the adapter and scroll
 * listener on the first good response, or switches to the error view. arrData always starts with
 * an "options_title" header row, and a trailing "loadmore" row stands for a later page in flight.
 * A reset comes from the first resume, a swipe refresh or a RefreshAllEvent on the Otto bus, which
 * the fragment listens to between onCreate and onDestroy.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvatix.view.DividerItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.NoticeAdpater;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.data.MyNoticeData;
import kr.co.dalvatix.webnovel.data.MyNoticeItemData;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentNotice extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String TAG = "FragmentNotice";

    private RecyclerView rvFrame;
    private LinearLayout llLoading, llError;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private NoticeAdpater mAdapter;
    private NativeBaseActivity mActivity;
    private Context mContext;

    /**
     * Rows given to the adapter: index 0 is the header, then one row per loaded item, plus a
     * trailing "loadmore" row while a later page loads. Each reset swaps in a new list, which is
     * how callbacks tell that their request is stale.
     */
    private ArrayList<MyNoticeData> arrData;

    /**
     * TextView tvError
     * 에러메시지
     */
    private TextView tvError;

    /**
     * Scroll metrics refreshed on each onScrolled; preLast keeps the look-ahead position that last
     * started a page load, so the same position does not request again.
     */
    int visibleItemCount = 0;
    int preLast = 0;
    int totalItemCount = 0;
    int firstVisibleItemIndex = 0;

    private int count = 0;
    private int preCount = 0;
    /**
     * Item total from the response info; while it is 0 the scroll listener never asks for another
     * page.
     */
    private int totalCount = 0;

    /**
     * Page number kept as a string because it is sent with the request as is and parsed back to
     * step it up or down.
     */
    private String mPage = "1";

    /**
     * 데이터를 불러왔는지 확인하는 변수 선언
     * - true : 데이터 불러온 상태임.
     * - false : 데이터 불러오지 않은 상태임.
     */
    private boolean isLoadData = false;

    /**
     * Replaced by a new instance for each request.
     */
    private MyInterestClass mMyInterestClass;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        rvFrame = (RecyclerView) rootView.findViewById(R.id.rv_fragment_recyclerview);
        llLoading = (LinearLayout) rootView.findViewById(R.id.ll_contents_loading);
        llError = (LinearLayout) rootView.findViewById(R.id.ll_contents_error);

        tvError = (TextView) rootView.findViewById(R.id.tv_contents_error);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_fragment_recyclerview);
        swipeRefreshLayout.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Context and activity are taken here because the decoration, the adapter and the request
        // helper all need them.
        mContext = getContext();
        mActivity = (NativeBaseActivity) getActivity();

        mLayoutManager = new LinearLayoutManager(mContext);
        rvFrame.setLayoutManager(mLayoutManager);
        rvFrame.addItemDecoration(new DividerItemDecoration(mActivity, mContext, 1, true));
        rvFrame.setHasFixedSize(true);

        // Starts in the loading state; the first load itself happens in onResume, which runs after
        // this.
        llLoading.setVisibility(View.VISIBLE);
        rvFrame.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);

        // Cleared on each new view so the next onResume loads again into the new RecyclerView,
        // which has no adapter yet.
        isLoadData = false;
    }

    @Override
    public void onResume() {
        // Loads only once per reset. Coming back to the screen with the same view keeps the
        // current list, and only refresh, a RefreshAllEvent or a new view reloads it.
        if (!isLoadData) {
            setDefaultData();
        }

        super.onResume();
    }

    /**
     * 공지사항 데이터를 받아오는 함수.
     * - 0 : 처음 받아오는 상태이다.
     * - 그 외 : 다음 페이지를 받아오는 상태이며, loadmore 항목의 위치이다.
     */
    private void getGiftBoxData(final String mb_no, final String page, final int state) {
        // Stored before the request so the scroll listener computes the next page from the page
        // last asked for; a failed later page steps it back so that page is asked for again.
        mPage = page;

        // Only the first page uses the full-screen loading view; later pages show the loadmore row
        // instead.
        if (state == 0) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }

        // Captured so a response to a request made before a reset is dropped, since setDefaultData
        // swaps in a new list and a late answer must not write into it or change its views.
        final ArrayList<MyNoticeData> requestData = arrData;
        mMyInterestClass = new MyInterestClass(mActivity, mContext);
        mMyInterestClass.getNoticeData(state, mb_no, mPage, new MyInterestClass.onNoticeComlpetedListener() {
            @Override
            public void onComplete(MyNoticeData giftData, int state) {
                if (requestData != arrData) return;

                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);

                // For a later page, state is the index of the loadmore row, the last row, so after
                // removing it the size equals that old index; e.g. 21 rows with loadmore at 20
                // leaves 20 rows and notifies position 20.
                if (state != 0) {
                    if (state < arrData.size()) {
                        arrData.remove(state);
                        mAdapter.notifyItemRemoved(arrData.size());
                    }
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (giftData != null && giftData.getResult() != null && giftData.getResult().getItems() != null) {
                    // Missing info leaves totalCount unchanged, so after a reset paging stays off
                    // until a response reports a total.
                    if (giftData.getResult().getInfo() != null)
                        totalCount = Integer.parseInt(giftData.getResult().getInfo().getTotalCount());

                    setData(giftData.getResult().getItems());

                    // The first good response after a reset creates the adapter over arrData and
                    // hooks the scroll listener; later pages only add rows to the same list and
                    // refresh it.
                    if (mAdapter == null) {
                        mAdapter = new NoticeAdpater(mActivity, mContext, arrData);
                        rvFrame.setAdapter(mAdapter);
                        rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                visibleItemCount = rvFrame.getChildCount();
                                totalItemCount = mLayoutManager.getItemCount();
                                firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

                                // Looks 10 rows past the last visible one; once that passes the
                                // item count the user is near the end. E.g. first visible 8 with 6
                                // on screen gives 24, past a count of 21.
                                int currentLast = firstVisibleItemIndex + visibleItemCount + 10;

                                if (currentLast > totalItemCount) {
                                    if (preLast != currentLast && totalCount != 0) {
                                        // arrData.size() - 1 leaves out the header row, so this
                                        // asks whether the server has more than is loaded; e.g.
                                        // totalCount 35 with 20 items loaded (size 21) passes. A
                                        // total of 10 or fewer never pages.
                                        if (totalCount > 10 && totalCount > arrData.size() - 1) {
                                            // A trailing loadmore row means a page is already in
                                            // flight, so no second request starts.
                                            if (!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                                MyNoticeData loadmore = new MyNoticeData("loadmore", null);
                                                arrData.add(loadmore);
                                                // The insert notice is posted because RecyclerView
                                                // does not allow adapter changes inside its scroll
                                                // callback.
                                                rvFrame.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mAdapter != null && arrData.size() > 0)
                                                            mAdapter.notifyItemInserted(arrData.size() - 1);
                                                    }
                                                });

                                                // The next page follows the page last stored in
                                                // mPage, and the loadmore row's index goes in as the
                                                // state so the callback can remove that row.
                                                int page = Integer.parseInt(mPage) + 1;
                                                getGiftBoxData(Util.getMB_NO(mContext), page + "", arrData.size() - 1);
                                                preLast = currentLast;
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A response without items ends in the error view, for a later page as well as
                    // the first.
                    llLoading.setVisibility(View.GONE);
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int state) {
                if (requestData != arrData) return;
                llLoading.setVisibility(View.GONE);
                // A failed first page replaces the list with the error view; for a later page the
                // rows already loaded stay on screen.
                if (state == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    mPage = (Integer.parseInt(page) - 1) + "";
                }

                if (state != 0) {
                    if (state < arrData.size()) {
                        arrData.remove(state);
                        mAdapter.notifyItemRemoved(arrData.size());
                    }
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * 공지사항 데이터들을 arrData에 저장하기 위한 함수
     */
    private void setData(List<MyNoticeItemData> arr) {

        // Appends in response order after the existing rows, wrapping each item with its own type;
        // a null list adds nothing.
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                MyNoticeData itemData = new MyNoticeData(arr.get(i).getType(), arr.get(i));
                arrData.add(itemData);
            }
        }
    }

    /**
     * 최초 실행시 데이터를 세팅하기 위한 함수
     */
    private void setDefaultData() {
        // Set first so that onResume does not start a second load while this one runs.
        isLoadData = true;

        arrData = new ArrayList<>();

        visibleItemCount = 0;
        preLast = 0;
        totalItemCount = 0;
        firstVisibleItemIndex = 0;

        count = 0;
        preCount = 0;
        totalCount = 0;

        mPage = "1";

        // Clearing the adapter makes the next good response build a new adapter over the new list.
        mAdapter = null;

        // The header goes in before any request, so loaded items always start at index 1.
        MyNoticeData first = new MyNoticeData("options_title", null);
        arrData.add(first);

        // Without a member number no request is made and the error view shows.
        if (!TextUtils.isEmpty(Util.getMB_NO(mContext))) {
            getGiftBoxData(Util.getMB_NO(mContext), mPage, 0);
        } else {
            llLoading.setVisibility(View.GONE);
            rvFrame.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 화면 새로고침하기 위한 함수
     */
    @Override
    public void onRefresh() {
        // The spinner stays on until a callback for the new request turns it off.
        swipeRefreshLayout.setRefreshing(true);
        setDefaultData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, paired with the unregister in onDestroy, not
        // just while the view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void FinishLoad(RefreshAllEvent obj) {
        if (obj != null)
            setDefaultData();
    }
}
