/*
 * Shows the signed-in member's gift box as a paged list with pull-to-refresh. A reset clears all
 * paging state, puts an "options_title" header row in the list and asks MyInterestClass for page
 * 1. Each response is appended to the shared arrData list, and the first non-empty one builds the
 * adapter and a scroll listener. Near the end of the list, the listener appends a "loadmore"
 * placeholder row and requests the next page, passing the placeholder's index so the callback can
 * remove it. Resets come from the first resume of a new view, a swipe, or a RefreshAllEvent on the
 * Otto bus; without a member number a login dialog is shown instead.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvatix.view.DividerItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.GiftBoxAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.data.GiftBoxData;
import kr.co.dalvatix.webnovel.data.GiftBoxes;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentGiftBox extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String TAG = "FragmentGiftBox";

    private Context mContext;
    private NativeBaseActivity mActivity;
    private RecyclerView rvFrame;
    private LinearLayout llLoading, llError;
    private TextView tvError;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private GiftBoxAdapter mAdapter;
    /**
     * Rows handed to the adapter. Index 0 holds the header row added on reset, and removals skip
     * index 0, so a request with removePosition 0 can safely mean the first page.
     */
    private ArrayList<GiftBoxes> arrData;

    int visibleItemCount = 0;
    /**
     * The last lastVisibleIndex that triggered a page load, so repeated scroll events at the same
     * computed position don't request the same page twice.
     */
    int preLast = 0;
    int totalItemCount = 0;
    int firstVisibleItemIndex = 0;

    private boolean isLoadData = false;

    private MyInterestClass mMyInterestClass;
    private int count = 0;
    private int preCount = 0;
    /**
     * Total gift count reported by the server. A reset sets it to 0, which keeps the scroll
     * listener from paging until a response fills it in.
     */
    private int totalCount = 0;
    /**
     * The page last requested, kept as a string because it goes straight into the request; it is
     * stepped back by one when a follow-up page fails.
     */
    private String mPage = "1";

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        this.rvFrame = view.findViewById(R.id.rv_fragment_recyclerview);
        this.llLoading = view.findViewById(R.id.ll_contents_loading);
        this.llError = view.findViewById(R.id.ll_contents_error);
        this.tvError = view.findViewById(R.id.tv_contents_error);

        swipeRefreshLayout = view.findViewById(R.id.sr_fragment_recyclerview);
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.mContext = getContext();
        this.mActivity = (NativeBaseActivity) getActivity();

        this.mLayoutManager = new LinearLayoutManager(mContext);
        this.rvFrame.setLayoutManager(mLayoutManager);
        this.rvFrame.addItemDecoration(new DividerItemDecoration(mActivity, mContext, 1, true));
        this.rvFrame.setHasFixedSize(true);

        llLoading.setVisibility(View.VISIBLE);
        rvFrame.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);

        // Cleared whenever the activity is created around a new view, so the following onResume
        // loads page 1 into the new views.
        isLoadData = false;
    }

    @Override
    public void onResume() {

        // isLoadData keeps the first page from being reloaded on every resume of the same view; an
        // explicit refresh or a new view goes through setDefaultData instead.
        if (!isLoadData) {
            setDefaultData();
        }
        super.onResume();
    }

    /**
     * Requests one page for mbId. A removePosition of 0 means a first-page load that shows the
     * loading panel; any other value is the index of the "loadmore" placeholder, which is dropped
     * when the response arrives, on success or failure.
     */
    private void getGiftBoxData(final String mbId, String page, int removePosition) {
        this.mPage = page;
        if (removePosition == 0) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }

        this.mMyInterestClass = new MyInterestClass(mActivity, mContext);
        // Snapshot of the list at request time. setDefaultData replaces arrData with a new list,
        // so a callback whose snapshot differs belongs to a request made before a reset and is
        // ignored.
        final ArrayList<GiftBoxes> reqData = arrData;
        this.mMyInterestClass.getGiftBox(mbId, removePosition, mPage, new MyInterestClass.onGiftBoxComlpetedListener() {
            @Override
            public void onComplete(GiftBoxData giftBoxData, int removePosition) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);

                // The placeholder is the last row, so after removing it the new size equals its
                // old index, which is what notifyItemRemoved receives. For example, 22 rows with
                // the placeholder at 21 become 21 rows, and index 21 is reported.
                if (removePosition != 0 && removePosition < arrData.size()) {
                    arrData.remove(removePosition);
                    mAdapter.notifyItemRemoved(arrData.size());
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (giftBoxData != null && giftBoxData.getResult() != null && giftBoxData.getResult().getGift_boxes() != null) {

                    if (giftBoxData.getResult().getInfo() != null) {
                        // When info is absent, totalCount and the shared static
                        // Constant.GIFT_BOX_COUNT keep their previous values.
                        totalCount = Integer.parseInt(giftBoxData.getResult().getInfo().getTotalCount());
                        Constant.GIFT_BOX_COUNT = Util.getInteger(giftBoxData.getResult().getInfo().getIs_get_cnt());
                    }
                    if (giftBoxData.getResult().getGift_boxes().size() > 0) {
                        setData(giftBoxData.getResult().getGift_boxes());
                        // The adapter and scroll listener are built on the first non-empty page
                        // after a reset; later pages only notify a full data change.
                        if (mAdapter == null) {
                            mAdapter = new GiftBoxAdapter(mActivity, mContext, arrData, FragmentGiftBox.this);
                            rvFrame.setAdapter(mAdapter);

                            rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    visibleItemCount = rvFrame.getChildCount();
                                    totalItemCount = mLayoutManager.getItemCount();
                                    firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

                                    //페이지 계산
                                    int lastVisibleIndex = firstVisibleItemIndex + visibleItemCount + 10;
                                    // Ten rows of lookahead. With the first visible row at 5 and 8
                                    // rows on screen, lastVisibleIndex is 23, which exceeds 21
                                    // loaded rows, so the next page starts loading before the user
                                    // reaches the end.
                                    if ((lastVisibleIndex) > totalItemCount) {

                                        if (preLast != lastVisibleIndex) {
                                            // Pages only when the server total exceeds 10, the
                                            // loaded items (size minus the header row) are fewer
                                            // than the total, and no placeholder is pending. For
                                            // example, totalCount 35 with 21 rows means 20 items,
                                            // so the next page is requested.
                                            if (totalCount != 0 && totalCount > 10 && totalCount > arrData.size() - 1
                                                    && !arrData.get(arrData.size() - 1).getGift_type().equals("loadmore")) {
                                                GiftBoxes moreNull = new GiftBoxes("loadmore");                              //더보기 아이템 추가(다음 페이지 api 호출시 삭제해야함)
                                                arrData.add(moreNull);
                                                // The new row sits at the last index.
                                                mAdapter.notifyItemInserted(arrData.size() - 1);
                                                // Uses mPage, which every request sets, so this asks
                                                // for the page after the last one requested.
                                                int loadPage = Integer.parseInt(mPage) + 1;
                                                getGiftBoxData(Util.getMB_NO(mContext), loadPage + "", arrData.size() - 1);
                                                preLast = lastVisibleIndex;
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty gift list shows the error panel on any page, because
                        // removePosition is not checked here.
                        llLoading.setVisibility(View.GONE);
                        llError.setVisibility(View.VISIBLE);
                        rvFrame.setVisibility(View.GONE);
                        tvError.setText(mActivity.getString(R.string.msg_contents_error));
                    }
                } else {
                    // A missing result or gift list shows the error panel without setting
                    // tvError's text.
                    llLoading.setVisibility(View.GONE);
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int removePosition) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                // A failed first page shows the error panel. A failed follow-up page keeps the
                // list and steps mPage back to the page before the one that failed, so the next
                // trigger asks for that page again.
                if (removePosition == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    mPage = (Integer.parseInt(page) - 1) + "";
                }

                if (removePosition != 0 && removePosition < arrData.size()) {
                    arrData.remove(removePosition);
                    mAdapter.notifyItemRemoved(arrData.size());
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    /**
     * Appends one page to arrData; a null page leaves the list unchanged.
     */
    private void setData(List<GiftBoxes> arrList) {
        if (arrList != null) {
            arrData.addAll(arrList);
        }
    }


    /**
     * Resets paging for a fresh load. Because arrData becomes a new list, responses still in
     * flight for the old list are dropped by their snapshot check, and the null adapter makes the
     * next non-empty page build a new one.
     */
    private void setDefaultData() {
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
        mAdapter = null;

        GiftBoxes data = new GiftBoxes("options_title"); //맨 처음 옵션 타이틀
        arrData.add(data);
        // Without a member number no request is made. The error panel is shown, and the dialog
        // either opens SubNativeActivity for login or finishes the host activity.
        if (!TextUtils.isEmpty(Util.getMB_NO(mContext))) {

            getGiftBoxData(Util.getMB_NO(mContext), mPage, 0);
        } else {
            llLoading.setVisibility(View.GONE);
            rvFrame.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
            new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int position, List<ViewerAlertButtonArray> buttonArray) {
                    if (buttonArray.get(position).getBtn_type().equals("1")) {   //1.로그인, 그 외.닫기
                        //로그인
                        Intent intent = new Intent(mContext, SubNativeActivity.class);
                        intent.putExtra("native_subtitle", "login");
                        intent.putExtra("login_path", "CategoryAllAdapter");
                        mActivity.startActivity(intent);
                    } else {
                        //닫기
                        mActivity.finish();
                    }
                }
            });
        }
    }


    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onRefresh() {

        // When page 1 is requested, the request callbacks turn this spinner off.
        swipeRefreshLayout.setRefreshing(true);

        setDefaultData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so a RefreshAllEvent reaches this
        // fragment between those two calls.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void FinishLoad(RefreshAllEvent event) {
        if (event != null) {
            setDefaultData();
        }
    }
}
