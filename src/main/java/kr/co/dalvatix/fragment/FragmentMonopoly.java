/*
 * Shows a paged, pull-to-refresh list of books for one tab, "event" or "all", picked from the
 * "type" argument. A load starts in three ways: onActivityCreated, onRefresh and a RefreshAllEvent
 * all call setDefaultData, which resets the paging state, makes a new arrData and asks
 * getMyViewList for page 1 through CategoryViewClass. Each reply adds rows to arrData, which is
 * shared with the adapter: an optional "card" section on page 1, then one "view" row per book.
 * Scrolling near the end adds a "loadmore" placeholder and requests the next page, passing the
 * placeholder's index as pos. Callbacks compare the list they were issued for with the current
 * arrData and drop replies for a list that has since been replaced.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CategoryMonopolyAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshItemBookmarkEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.base.MainViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.data.CategoryMonopolyData;
import kr.co.dalvatix.webnovel.data.SectionData;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Implements OnRefreshListener so that a pull on swipeRefreshLayout calls onRefresh.
 */
public class FragmentMonopoly extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "FragmentMonopoly";
    private RecyclerView rvFrame;

    private LinearLayoutManager mLayoutManager;
    /**
     * Rows shared with mAdapter. It is null until the first setDefaultData, and its identity marks
     * which load a callback belongs to.
     */
    private ArrayList<CategoryMonopolyData> arrData;

    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout llLoading, llError;
    private TextView tvError;
    private Context mContext;
    private NativeBaseActivity mActivity;
    private CategoryViewClass mCategoryViewClass;
    private CategoryMonopolyAdapter mAdapter;

    /**
     * count adds up the items received over all pages, and preCount copies it in setData.
     * totalCount comes from the server's info block and gates load-more.
     */
    private int count = 0;
    private int preCount = 0;
    private int totalCount = 0;

    /**
     * Current page as a decimal string. It is raised by the scroll listener and lowered again when
     * a load-more fails.
     */
    private String mPage = "1";
    int visibleItemCount = 0;
    /**
     * Last nCountPage that started a load, so the same scroll position does not request the same
     * page twice.
     */
    int preLast = 0;
    int totalItemCount = 0;
    int firstVisibleItemIndex = 0;
    private String ORDER = "update"; //update 최신순
    private String TAB = "event"; // event, all

    /**
     * Only a "type" of "event" or "all" makes the fragment load anything. Any other value leaves
     * the list empty.
     */
    public static FragmentMonopoly newInstance(String type, String category_code) {
        FragmentMonopoly fragmentMonopoly = new FragmentMonopoly();
        Bundle bundle = new Bundle();
        bundle.putString("category_code", category_code);
        bundle.putString("type", type);
        fragmentMonopoly.setArguments(bundle);
        return fragmentMonopoly;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        // The cast throws ClassCastException if the host activity is not a NativeBaseActivity.
        mActivity = (NativeBaseActivity) getActivity();
        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);

        mLayoutManager = new LinearLayoutManager(mContext);
        rvFrame.setLayoutManager(mLayoutManager);
        rvFrame.setHasFixedSize(true);

        // With no arguments, or with a missing or unknown type, no request is made and the views
        // stay in their layout defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String type = bundle.getString("type");
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("event")) {
                    TAB = "event";
                    setDefaultData();
                } else if (type.equals("all")) {
                    TAB = "all";
                    setDefaultData();
                }
            }
        }
    }

    /**
     * A pos of 0 means a fresh first page, which shows the loading view. Any other pos is the
     * index of the "loadmore" placeholder, which the reply removes.
     */
    private void getMyViewList(String page, final int pos) {
        mPage = page;

        if (pos == 0) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }
        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
        // Captures the list this request belongs to. If setDefaultData swaps arrData before the
        // reply arrives, both callbacks return at once, so a refresh started during a load never
        // mixes old pages into the new list.
        final ArrayList<CategoryMonopolyData> reqData = arrData;
        mCategoryViewClass.getMonopolyList(NativeBaseActivity.getZONECode(), TAB, mPage, ORDER, Util.getMB_NO(mContext), pos, new CategoryViewClass.onMonopolyListener() {
            @Override
            public void onComplete(CategoryMonopolyData response, int pos) {
                if (reqData != arrData) return;
                if (response != null) {
                    llLoading.setVisibility(View.GONE);
                    llError.setVisibility(View.GONE);
                    rvFrame.setVisibility(View.VISIBLE);

                    // Removes the placeholder before the new rows go in. After removal, size
                    // equals the old placeholder index: with 21 rows and the placeholder at 20,
                    // size becomes 20 and position 20 is reported removed.
                    if (pos != 0 && pos < arrData.size()) {
                        arrData.remove(pos);
                        mAdapter.notifyItemRemoved(arrData.size());
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    try {
                        CategoryMonopolyData.ResultData resultData = response.getResult();
                        CategoryInfoData info = resultData.getInfo();
                        if (info != null) {
                            // A total count that is not a number throws NumberFormatException,
                            // which the catch below turns into the error view.
                            totalCount = Integer.parseInt(info.getTotalCount());
                        }

                        List<BookItemData> arrItems = resultData.getItems();
                 if (arrItems != null) {
                            count += arrItems.size();
                            //추출한 데이터들의 분류 분석
                            SectionData sectionData = resultData.getSections();
                            // The section card is added only on page 1, only when it has items and
                            // only for the four listed section types. It goes in before the book
                            // rows, so it sits above them.
                            if (sectionData != null && mPage.equals("1")) {
                                String type = sectionData.getSection_type();
                                new MainViewClass(mActivity, mContext);
                                if (sectionData.getItems() != null && sectionData.getItems().size() > 0 &&
                                        (type.equals("type06") || type.equals("type07") || type.equals("type08") || type.equals("type12"))) {
                                    CategoryMonopolyData cmd = new CategoryMonopolyData(sectionData, "card");
                                    arrData.add(cmd);
                                }
                            }
                            setData(arrItems);
                        } else {
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }

                        // The first reply after a reset builds the adapter and adds the scroll
                        // listener. Later replies only call notifyDataSetChanged.
                        if (mAdapter == null) {
                            mAdapter = new CategoryMonopolyAdapter(mActivity, mContext, arrData);
                            rvFrame.setAdapter(mAdapter);

                            rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    visibleItemCount = rvFrame.getChildCount();
                                    totalItemCount = mLayoutManager.getItemCount();
                                    firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();
                                    // Loads when fewer than 10 rows lie past the visible ones.
                                    // Example: first visible 5 and 8 visible gives 23, and with 20
                                    // items 23 > 20 triggers a load.
                                    int nCountPage = firstVisibleItemIndex + visibleItemCount + 10;
                                    // A totalCount of 10 or less never pages. Paging also stops
                                    // once the rows, minus one, reach totalCount.
                                    if (nCountPage > totalItemCount && preLast != nCountPage && totalCount != 0 && totalCount > 10 && totalCount > arrData.size() - 1) {
                                        // A placeholder already in last place means a page is
                                        // still loading, so no second request starts.
                                        if (!arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                            CategoryMonopolyData cmd = new CategoryMonopolyData("loadmore", null);
                                            arrData.add(cmd);
                                            // The insert notice is posted to run after this
                                            // callback, because RecyclerView rejects adapter
                                            // structure notifications made inside a scroll
                                            // callback.
                                            rvFrame.post(new Runnable() {
                                                public void run() {
                                                    if (mAdapter != null && arrData.size() > 0) {
                                                        mAdapter.notifyItemInserted(arrData.size() - 1);
                                                    }
                                                }
                                            });

                                            // The next page number, with the placeholder's index
                                            // as pos so the reply knows which row to remove.
                                            int newPage = Integer.parseInt(mPage) + 1;
                                            getMyViewList(newPage + "", arrData.size() - 1);
                                            preLast = nCountPage;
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
            public void onFailure(int pos) {
                if (reqData != arrData) return;
                llLoading.setVisibility(View.GONE);
                if (pos == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    mPage = (Integer.parseInt(page) - 1) + "";
                }

                // Removes the placeholder so that a later scroll can add a new one and retry.
                if (pos != 0 && pos < arrData.size()) {
                    arrData.remove(pos);
                    mAdapter.notifyItemRemoved(arrData.size());
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Wraps each book as a "view" row. The error message shows only when the list is still empty
     * after appending, that is, an empty page 1 with no card.
     */
    private void setData(List<BookItemData> result) {
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                CategoryMonopolyData cmd = new CategoryMonopolyData("view", result.get(i));
                arrData.add(cmd);
            }
            preCount = count;
            if (arrData == null || (arrData != null && arrData.size() <= 0)) {
                llLoading.setVisibility(View.GONE);
                rvFrame.setVisibility(View.GONE);
                llError.setVisibility(View.VISIBLE);
                tvError.setText(mActivity.getString(R.string.msg_contents_error));
            }
        }
    }

    /**
     * A new list object makes any callbacks still pending see a stale reqData. Setting mAdapter to
     * null makes the next reply build a new adapter.
     */
    private void setDefaultData() {
        count = 0;
        preCount = 0;
        totalCount = 0;
        mPage = "1";
        arrData = new ArrayList<>();
        visibleItemCount = 0;
        preLast = 0;
        totalItemCount = 0;
        firstVisibleItemIndex = 0;
        mAdapter = null;

        getMyViewList(mPage, 0);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onRefresh() {
        // Turns the spinner on when refresh is started in code; the request callbacks turn it off
        // again.
        swipeRefreshLayout.setRefreshing(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String type = bundle.getString("type");
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("event")) {
                    TAB = "event";
                    setDefaultData();
                } else if (type.equals("all")) {
                    TAB = "all";
                    setDefaultData();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so bus events arrive for the
        // fragment's whole lifetime, including when no view exists.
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
                if (arrData.get(i).getItem() != null && arrData.get(i).getItem().getBid() != null && arrData.get(i).getItem().getBid().equals(event.getBid())) {
                    if (event.getType().equals("bookmark")) {
                        arrData.get(i).getItem().setIs_my_bookmark(event.getLike());
                    }
                    mAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Subscribe
    public void FinishLoad(RefreshAllEvent event) {
        if (event != null) {
            setDefaultData();
        }
    }
}
