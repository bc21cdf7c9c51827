/*
 * Shows a paged, sortable and searchable list of characters in a RecyclerView, under a header made
 * of a swipe banner and search and sort controls. setDefaultData resets all paging state, seeds
 * the list with a header placeholder row and calls getMyViewList for page 1. Later pages are
 * requested from a scroll listener, which appends a "loadmore" placeholder row and passes that
 * row's index as the request position. A response is dropped when arrData has since been replaced,
 * so a sort change, search or refresh discards older in-flight results. Event bus messages either
 * update one row's like or buff state or restart the load, and scroll callbacks move the header up
 * by at most the banner height.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvatix.view.RoundRelativeLayout;
import com.dalvatix.view.SwipeBannerView;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CategoryCharacterAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshItemCharacterEvent;
import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.data.CategoryCharactersData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersItemData;
import kr.co.dalvatix.webnovel.data.CategoryInfoData;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Acts as its own ScrollTabHolderRecyclerView: onActivityCreated stores this in mScrollTabHolder,
 * so OnScroll calls back into this class's onScrolled to move the header.
 */
public class FragmentCharacter extends Fragment implements ScrollTabHolderRecyclerView, SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "FragmentCharacter";
    private NativeBaseActivity mActivity;
    private Context mContext;
    private static final String ARG_POSITION = "position";
    private RecyclerView rvFrame;
    private LinearLayout llLoading;
    private LinearLayout llError;
    private TextView tvError;
    private LinearLayout llHeader;
    private LinearLayout llHeaderLine;
    private LinearLayout llOrderUpdate;
    private TextView tvOrderUpdate;
    private LinearLayout llOrderLike;
    private TextView tvOrderLike;

    private LinearLayout llSearchOk;
    private EditText etSearch;
    private RoundRelativeLayout rlSearchDelete;

    private SwipeBannerView vSwipeBannerView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private DisplayMetrics metrics;
    /**
     * Set in initLayout. mMinHeaderTranslation is the negated banner height, the furthest the
     * header may move up. mHeaderHeight is the controls height plus the banner height.
     */
    private int mMinHeaderTranslation;
    private int mMinHeaderHeight;
    private int mHeaderHeight;

    private LinearLayoutManager mLayoutManager;
    private CategoryCharacterAdapter mAdapter;

    private CategoryViewClass mCategoryViewClass;

    /**
     * Index 0 always holds the "search_header" row added by setDefaultData, since removals only
     * happen at positions other than 0. It is followed by "view" rows and at most one trailing
     * "loadmore" row.
     */
    private ArrayList<CategoryCharactersData> arrData;
    /**
     * count is the running total of items received; totalCount comes from the server's info block
     * and decides whether more pages exist.
     */
    private int count = 0;
    private int preCount = 0;
    private int totalCount = 0;

    /**
     * Kept as a string because it is sent with the request. It is advanced before each next-page
     * request and stepped back when that request fails.
     */
    private String mPage = "1";

    /**
     * Load-more bookkeeping. preLast stores the threshold value that last fired a request, so the
     * same scroll position does not request the same page twice.
     */
    int visibleItemCount = 0;
    int preLast = 0;
    int totalItemCount = 0;
    int firstVisibleItemIndex = 0;

    //ScrollTabHolder
    protected ScrollTabHolderRecyclerView mScrollTabHolder;

    //정렬방식
    private String ORDER = "update";

    private int device_width = 0;

    //검색어
    private String qContent = "";

    public static FragmentCharacter newInstance(String categoryCode) {
        FragmentCharacter f = new FragmentCharacter();
        Bundle b = new Bundle();
        b.putString("category_code", categoryCode);

        f.setArguments(b);

        return f;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        rvFrame = (RecyclerView) v.findViewById(R.id.rv_fragment_recyclerview);
        llLoading = (LinearLayout) v.findViewById(R.id.ll_contents_loading);
        llError = (LinearLayout) v.findViewById(R.id.ll_contents_error);
        tvError = (TextView) v.findViewById(R.id.tv_contents_error);
        llHeader = (LinearLayout) v.findViewById(R.id.ll_fragment_header);
        llHeader.setVisibility(View.VISIBLE);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.sr_fragment_recyclerview);
        swipeRefreshLayout.setOnRefreshListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getContext();
        // The host must be a NativeBaseActivity, or this cast throws ClassCastException.
        mActivity = (NativeBaseActivity) getActivity();

        mScrollTabHolder = this;

        //화면의 실제 픽셀수와 밀도 값을 알기 위해 사용
        metrics = new DisplayMetrics();
        // Only widthPixels is read later, in initLayout, to size the banner.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mLayoutManager = new LinearLayoutManager(mContext);
        rvFrame.setLayoutManager(mLayoutManager);
        rvFrame.setHasFixedSize(true);
        // OnScroll only drives the header translation; the load-more listener is added separately
        // once an adapter exists.
        rvFrame.addOnScrollListener(new OnScroll());

        // initLayout must run first because setDefaultData passes mHeaderHeight into the header
        // placeholder row.
        initLayout();

        setDefaultData();
    }

    private void initLayout() {
        // Clears earlier children so the banner, controls and spacer are never added twice.
        llHeader.removeAllViews();

        int width = metrics.widthPixels;

        LinearLayout llHeaderView = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_charactermain_header, null);

        llHeaderLine = (LinearLayout) llHeaderView.findViewById(R.id.ll_charactermain_header_line);

        //정렬방식 - 업데이트
        tvOrderUpdate = (TextView) llHeaderView.findViewById(R.id.tv_options_charactermain_update);
        tvOrderUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the chosen sort button, then reloads from page 1 with the new ORDER.
                setBackground(tvOrderUpdate, tvOrderLike);

                ORDER = "update";
                setDefaultData();
            }
        });

        //정렬방식 - 좋아요순
        tvOrderLike = (TextView) llHeaderView.findViewById(R.id.tv_options_charactermain_like);
        tvOrderLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackground(tvOrderLike, tvOrderUpdate);

                ORDER = "like";
                setDefaultData();
            }
        });

        //검색어 지우기
        rlSearchDelete = (RoundRelativeLayout) llHeaderView.findViewById(R.id.rl_charactermain_search_clearedit);
        // Hidden until the search field has text; onTextChanged toggles it afterwards.
        rlSearchDelete.setVisibility(View.GONE);
        llSearchOk = (LinearLayout) llHeaderView.findViewById(R.id.ll_charactermain_search_ok);
        etSearch = (EditText) llHeaderView.findViewById(R.id.et_charactermain_search_input);
        rlSearchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the field and the stored query but does not reload, so the current
                // results stay until the next search or refresh.
                etSearch.setText("");
                qContent = "";
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the field holds at least one character.
                if (!TextUtils.isEmpty(s.toString()))
                    rlSearchDelete.setVisibility(View.VISIBLE);
                else
                    rlSearchDelete.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        llSearchOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query is copied into qContent before the field is emptied. It therefore
                // keeps filtering later page loads and RefreshAllEvent reloads until onRefresh or
                // the clear button resets it.
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    qContent = etSearch.getText().toString();
                    setDefaultData();

                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    etSearch.setText("");
                } else {
                    // With an empty field there is no request, only a toast.
                    Util.showCustomToast(mActivity, "한글자 이상 입력해주세요.", Toast.LENGTH_LONG, Gravity.BOTTOM);
                }
            }
        });

        // Measuring with UNSPECIFIED gives the controls' natural height before they are attached,
        // so mHeaderHeight can be computed here.
        llHeaderView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setBackground(tvOrderUpdate, tvOrderLike);

        int height = llHeaderView.getMeasuredHeight();

        llHeader.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //슬라이드 배너 높이 결정
        mMinHeaderHeight = (int) (width / 2.18);
        mHeaderHeight = height + mMinHeaderHeight;
        mMinHeaderTranslation = -mMinHeaderHeight;

        vSwipeBannerView = new SwipeBannerView(mContext, mActivity);
        vSwipeBannerView.setBannerHeight(mMinHeaderHeight);
        llHeader.addView(vSwipeBannerView);


        llHeader.addView(llHeaderView);

        // Appends a 3 dp spacer below the controls as the header's last child.
        LinearLayout ll = new LinearLayout(mContext);
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Util.getMetrix(mActivity));
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
        llHeader.addView(ll);
    }

    /**
     * Position 0 means a fresh load with the full-screen loading state. Any other value is the
     * index of the "loadmore" row to remove when the response arrives.
     */
    private void getMyViewList(String page, int position) {
        mPage = page;
        // Captures the list instance at request time. setDefaultData swaps in a new list, so
        // callbacks from an older request see a mismatch and return without touching the UI.
        final ArrayList<CategoryCharactersData> reqData = arrData;
        if (position == 0) {
            llLoading.setVisibility(View.VISIBLE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        }
        mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
        mCategoryViewClass.getCharactersList(NativeBaseActivity.getZONECode(), "", Util.getMB_NO(mContext), mPage, position, ORDER, qContent, new CategoryViewClass.onCharactersDataComlpetedListener() {
            @Override
            public void onComplete(CategoryCharactersData data, int position) {
                if (reqData != arrData) {
                    return;
                }
                llLoading.setVisibility(View.GONE);
                llError.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);

                // Removes the "loadmore" row. After removal the size equals that row's former
                // index when it was the last row, and that index is what is notified.
                if (position != 0 && position < arrData.size()) {
                    arrData.remove(position);
                    mAdapter.notifyItemRemoved(arrData.size());
                }

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                if (data != null) {
                    try {
                        CategoryCharactersData.ResultData rData = data.getResult();

                        CategoryInfoData infoData = rData.getInfo();
                        if (infoData != null) {
                            // A non-numeric total throws NumberFormatException, which the catch
                            // below turns into the error view.
                            totalCount = Integer.parseInt(infoData.getTotalCount());
                        }
                        // The banner is only filled from the first page's response; later pages
                        // leave it unchanged.
                        if (rData.getFlickings() != null && mPage.equals("1")) {
                            vSwipeBannerView.setBannerContents(rData.getFlickings());
                            vSwipeBannerView.setSwipeBannerTouch(swipeRefreshLayout);
                        }

                        List<CategoryCharactersItemData> tmpArrData = rData.getItems();
                        // A null item list shows the error view. An empty list goes through
                        // setData, which shows the error view when only the header row remains.
                        if (tmpArrData != null) {
                            count += tmpArrData.size();
                            setData(tmpArrData);
                        } else {
                            llLoading.setVisibility(View.GONE);
                            rvFrame.setVisibility(View.GONE);
                            llError.setVisibility(View.VISIBLE);
                        }

                        // mAdapter is null after every setDefaultData, so the first response of
                        // each load builds a new adapter over the current arrData and adds the
                        // load-more listener. Later pages only notify.
                        if (mAdapter == null) {
                            mAdapter = new CategoryCharacterAdapter(mActivity, mContext, arrData);
                            mAdapter.setOnItemClickListener(new CategoryCharacterAdapter.ClickListener() {
                                @Override
                                public void onItemClick(final int position, View v) {
                                    Intent intent = new Intent(mActivity, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "characterhome");
                                    // The click position indexes arrData directly, including the
                                    // header row at index 0.
                                    intent.putExtra("id", arrData.get(position).getItem().getId());
                                    mActivity.startActivity(intent);
                                }
                            });
                            mAdapter.setOrder(ORDER);
                            rvFrame.setAdapter(mAdapter);
                            rvFrame.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);

                                    visibleItemCount = rvFrame.getChildCount();
                                    totalItemCount = mLayoutManager.getItemCount();
                                    firstVisibleItemIndex = mLayoutManager.findFirstVisibleItemPosition();

                                    // A request fires when the last visible row is within 10 rows
                                    // of the end, the threshold differs from preLast, more than 10
                                    // items exist in total, and the last row is not already
                                    // "loadmore". The total must also exceed the loaded item
                                    // count, which is arrData.size() minus the header row.
                                    // Example: totalCount 45 with 20 items loaded gives size 21,
                                    // and 45 > 20 requests; at 45 items, 45 > 45 stops.
                                    if (firstVisibleItemIndex + visibleItemCount + 10 > totalItemCount && preLast != firstVisibleItemIndex + visibleItemCount + 10 && totalCount != 0 && totalCount > 10 && totalCount > arrData.size() - 1 && !arrData.get(arrData.size() - 1).getType().equals("loadmore")) {
                                        //다음 페이징 목록 조회
                                        CategoryCharactersData dto = new CategoryCharactersData("loadmore", null);
                                        arrData.add(dto);
                                        // Posting defers the insert notification until after the
                                        // current scroll callback, when RecyclerView accepts
                                        // adapter changes.
                                        rvFrame.post(new Runnable() {
                                            public void run() {
                                                if (mAdapter != null && arrData.size() > 0) {
                                                    mAdapter.notifyItemInserted(arrData.size() - 1);
                                                }
                                            }
                                        });
                                        int page = Integer.parseInt(mPage) + 1;
                                        // Passes the placeholder's index so the response knows
                                        // which row to remove.
                                        getMyViewList(page + "", arrData.size() - 1);

                                        preLast = firstVisibleItemIndex + visibleItemCount + 10;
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
                if (reqData != arrData) {
                    return;
                }
                llLoading.setVisibility(View.GONE);
                if (position == 0) {
                    rvFrame.setVisibility(View.GONE);
                    llError.setVisibility(View.VISIBLE);
                } else {
                    // Steps the page number back so the next trigger asks for the same page again.
                    mPage = String.valueOf(Integer.parseInt(mPage) - 1);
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
     * Wraps each item in a "view" row and appends it after the existing rows.
     */
    private void setData(List<CategoryCharactersItemData> tmpArrData) {

        if (tmpArrData != null) {
            for (int i = 0; i < tmpArrData.size(); i++) {
                CategoryCharactersData data = new CategoryCharactersData("view", tmpArrData.get(i));
                arrData.add(data);
            }
            preCount = count;
        }

        // More than one row means at least one item besides the header row.
        if (arrData.size() > 1) {
            llLoading.setVisibility(View.GONE);
            rvFrame.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
        } else {
            llLoading.setVisibility(View.GONE);
            rvFrame.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
            tvError.setText(mActivity.getString(R.string.msg_contents_error));
        }
    }

    /**
     * Resets every counter and replaces arrData. The new list instance makes in-flight callbacks
     * stale, and the null adapter forces a rebuild on the next response.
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

        // The header row carries mHeaderHeight, so the list's first row can reserve the space
        // covered by the overlaid header.
        CategoryCharactersData data = new CategoryCharactersData("search_header", mHeaderHeight);
        arrData.add(data);

        getMyViewList(mPage, 0);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // A pull-to-refresh also drops any active search query.
        qContent = "";
        setDefaultData();
    }

    /**
     * Forwards every scroll to mScrollTabHolder with scrollY 0; the receiver computes the real
     * offset itself.
     */
    public class OnScroll extends RecyclerView.OnScrollListener {
        private int oldTop;
        private int oldFirstVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            mLayoutManager.findFirstVisibleItemPosition();
            if (mScrollTabHolder != null) {
                mScrollTabHolder.onScrolled(view, dx, dy, 0);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so both @Subscribe methods below
        // follow the fragment's lifecycle, not its view's.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void FinishLoad(RefreshItemCharacterEvent ev) {
        // arrData is null until the first setDefaultData, so an early event is ignored.
        if (ev == null || arrData == null) {
            return;
        }

        for (int i = 0; i < arrData.size(); i++) {
            // Matches rows by character id, skipping the header and placeholder rows, which have
            // no item. Only the first match is updated before returning.
            if (arrData.get(i).getItem() != null && arrData.get(i).getItem().getId() != null && arrData.get(i).getItem().getId().equals(ev.getCharacter_id())) {
                if (ev.getType().equals("like")) {
                    arrData.get(i).getItem().setIs_my_like(ev.getLike());
                } else if (ev.getType().equals("vote")) {
                    arrData.get(i).getItem().setBuff(ev.getArrBuffData());
                }

                // Runs for any matched event type, even one other than "like" or "vote".
                mAdapter.notifyItemChanged(i);

                return;
            }
        }
    }

    @Subscribe
    public void FinishLoad(RefreshAllEvent ev) {
        if (ev != null) {
            // Reloads from page 1 with the current ORDER and qContent left as they are.
            setDefaultData();
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy, int scrollY) {
        // The passed scrollY is ignored and recomputed from the visible children.
        scrollY = getScrollY(view);
        // Header moves with the content until it has risen by the banner height. With a banner of
        // 495, scrollY 200 gives -200, and scrollY 800 is capped at -495, leaving the search and
        // sort controls on screen.
        ViewHelper.setTranslationY(llHeader, Math.max(-scrollY, mMinHeaderTranslation));

        // The divider under the controls appears only once the content has scrolled past the
        // banner.
        if (scrollY > mMinHeaderHeight) {
            llHeaderLine.setVisibility(View.VISIBLE);
        } else {
            llHeaderLine.setVisibility(View.GONE);
        }
    }

    /**
     * Estimates the scroll offset by assuming every row above has the first visible child's
     * height. Once the header row has scrolled off, mHeaderHeight is added as well. Example: first
     * visible position 3, child height 300, top -50 gives 50 + 900 + mHeaderHeight.
     */
    public int getScrollY(RecyclerView view) {
        // 가장 첫번째 아이템 불러오기
        View child = view.getChildAt(0);
        if (child == null) {
            return 0;
        }
        // 보여지고 있는 첫번째 아이템 번호
        int firstVisibleItem = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
        // 화면에 보여지지 않는 첫번째 아이템의 크기
        int top = child.getTop();
        int headerHeight = 0;
        int space = 0;
        if (firstVisibleItem >= 1) {
            space = mHeaderHeight;
        }

        return -top + firstVisibleItem * child.getHeight() + headerHeight + space;
    }

    /**
     * Marks onView as selected with white text on unit_color, and resets offView to font_info text
     * on a transparent background.
     */
    private void setBackground(TextView onView, TextView offView) {
        onView.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        onView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.unit_color));
        offView.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
        offView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
    }
}
