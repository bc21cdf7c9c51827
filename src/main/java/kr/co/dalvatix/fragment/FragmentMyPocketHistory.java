/*
 * Shows the user's purchase history as a list under a collapsible header, letting hidden titles be
 * saved back to the phone one at a time or all at once. A type argument picks one of two back
 * ends: type 0 uses MyPocketClass for books, and any other value uses EpubClass for EPUB titles. A
 * load fetches the list, puts a header placeholder row first, reloads the adapter and refreshes
 * the header's count and save button via setRestore. A restore request posts MyPocketBookEvents on
 * the Otto bus and then reloads. Scrolling moves the header with the list.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.DividerItemDecoration;
import com.dalvatix.view.RoundRelativeLayout;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.MyPocketHistoryBookAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.MyPocketBookEvents;
import kr.co.dalvatix.eventbus.MyPocketEpisodeEvents;
import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.base.EpubClass;
import kr.co.dalvatix.webnovel.base.MyPocketClass;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubUpdateResultData;
import kr.co.dalvatix.webnovel.data.MyPocketHistoryBookResultData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Acts as its own ScrollTabHolderRecyclerView, so the list's scroll listener calls back into this
 * fragment's onScrolled.
 */
public class FragmentMyPocketHistory extends Fragment implements ScrollTabHolderRecyclerView {

    private final String TAG = FragmentMyPocketHistory.class.getSimpleName();

    private ViewGroup rootView;
    private Context mContext;

    private RelativeLayout lay_loading;
    private RecyclerView rvFrame;

    private DisplayMetrics metrics;

    private RoundRelativeLayout rl_restore;
    private LinearLayout llHeaderLine;
    private TextView tv_count, tv_restore;
    private MyPocketClass mMyPocketClass;
    private EpubClass mEpubClass;
    private List<MyPocketBookData> arrData;
    private MyPocketHistoryBookAdapter mMyPocketHistoryBookAdapter;
    private LinearLayout llHeader;
    private MyPocketBookActivity mActivity;
    private TextView tv_error, tv_button;

    /**
     * mHeaderHeight is the measured height of the inflated header content. It sizes the
     * placeholder row and is added to the scroll offset once that row has scrolled off.
     */
    private int mHeaderHeight, mMinHeaderHeight, mMinHeaderTranslation;
    private boolean isLoad;
    /**
     * 0 selects the book endpoints, and any other value selects the EPUB endpoints for both
     * loading and restoring.
     */
    private int HISTORY_TYPE;

    /**
     * Stores the flags in the arguments Bundle, so they come back in onCreateView even after the
     * system re-creates the fragment.
     */
    public static FragmentMyPocketHistory newInstance(boolean load, int type) {
        FragmentMyPocketHistory fragment = new FragmentMyPocketHistory();
        Bundle args = new Bundle();
        args.putBoolean("load", load);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    protected ScrollTabHolderRecyclerView mScrollTabHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mActivity = (MyPocketBookActivity) getActivity();
        // The OnScroll listener only forwards events when this holder is non-null, so it must be
        // set before the listener is attached.
        mScrollTabHolder = this;

        Bundle args = getArguments();
        // With no arguments, isLoad stays false and HISTORY_TYPE stays 0, so the book back end is
        // used and no load starts here.
        if (args != null) {
            isLoad = args.getBoolean("load");
            HISTORY_TYPE = args.getInt("type");
        }

        // Created before any load, so onResume can test its size and the load callbacks can clear
        // and refill it.
        arrData = new ArrayList<>();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mypocket_history, container, false);

        lay_loading = (RelativeLayout) rootView.findViewById(R.id.lay_loading);
        rvFrame = (RecyclerView) rootView.findViewById(R.id.rv_recyclerview);

        tv_error = (TextView) rootView.findViewById(R.id.tv_error);
        tv_error.setVisibility(View.GONE);

        llHeader = (LinearLayout) rootView.findViewById(R.id.ll_header);
        // Must run before any load, because the placeholder row added on completion takes its
        // height from mHeaderHeight, which initHeader sets.
        initHeader();

        mMyPocketHistoryBookAdapter = new MyPocketHistoryBookAdapter(mActivity, null, HISTORY_TYPE);
        mMyPocketHistoryBookAdapter.setOnHistoryListener(new MyPocketHistoryBookAdapter.OnHistoryListener() {
            @Override
            public void onClick(int type, int position) {
                // Only click type 1 is handled. It restores the single book at that adapter
                // position through the back end chosen by HISTORY_TYPE.
                switch (type) {
                    case 1:
                        MyPocketBookData model = (MyPocketBookData) mMyPocketHistoryBookAdapter.getItem(position);
                        if (HISTORY_TYPE == 0) {
                            sendRestoration(model.getBid());
                        } else {
                            sendEpubRestoration(model.getBid());
                        }
                        break;
                }
            }
        });
        rvFrame.setAdapter(mMyPocketHistoryBookAdapter);
        rvFrame.setLayoutManager(new LinearLayoutManager(mContext));
        rvFrame.addItemDecoration(new DividerItemDecoration(mActivity, mContext, LinearLayoutManager.VERTICAL, true));
        // The list's own size does not change with its contents.
        rvFrame.setHasFixedSize(true);

        rvFrame.addOnScrollListener(new OnScroll());

        // Without the load flag, the first fetch is left to onResume, which loads while arrData is
        // still empty.
        if (isLoad) {
            send(HISTORY_TYPE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A successful load always leaves at least the header row in arrData, so size 0 means no
        // load has completed yet and a fetch is needed.
        if (arrData != null && arrData.size() == 0) {
            send(HISTORY_TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so FinishLoad receives events for
        // the fragment's whole lifetime, not only while its view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initHeader() {
        // Clears previous children so repeated calls do not stack duplicate headers.
        llHeader.removeAllViews();
        LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_mypocket_history_header, null);

        rl_restore = (RoundRelativeLayout) linearLayout.findViewById(R.id.rl_restore);
        llHeaderLine = (LinearLayout) linearLayout.findViewById(R.id.ll_header_line);
        tv_count = (TextView) linearLayout.findViewById(R.id.tv_count);
        tv_restore = (TextView) linearLayout.findViewById(R.id.tv_restore);

        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured height is the
        // header's natural wrap-content height before it is attached.
        linearLayout.measure(0, 0);
        int contentHeight = linearLayout.getMeasuredHeight();
        llHeader.measure(0, 0);
        mHeaderHeight = contentHeight;

        llHeader.addView(linearLayout);

        // Adds a blank 3dp strip below the header content. It is not part of the measured
        // mHeaderHeight.
        LinearLayout shadow = new LinearLayout(mContext);
        LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Util.getMetrix(mActivity)));
        shadow.setLayoutParams(shadowParams);
        llHeader.addView(shadow);

        rl_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while the adapter reports no hidden book IDs. Otherwise a
                // two-button dialog asks for confirmation, and only a button whose btn_type is "1"
                // sends the whole hidden-ID list for restoration.
                if (mMyPocketHistoryBookAdapter.getHideBookID().size() > 0) {
                    AlertClass alert = new AlertClass(mContext, mActivity, 1
                            , Util.getUserTwoDialog(mMyPocketHistoryBookAdapter.getHideBookID().size() + "작품을 폰에 저장하시겠습니까?", " 취소", "전체저장")
                            , new AlertClass.AlertButtonListener() {
                        @Override
                        public void onClickListener(int position, List<ViewerAlertButtonArray> inputArray) {
                            if (inputArray.get(position).getBtn_type().equals("1")) {
                                if (HISTORY_TYPE == 0) {
                                    sendRestoration(mMyPocketHistoryBookAdapter.getHideBookID());
                                } else {
                                    sendEpubRestoration(mMyPocketHistoryBookAdapter.getHideBookID());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Always starts from the disabled look, with a grey label and a zero count, then switches to
     * the highlighted look only when hidden IDs exist. Because of this, repeated calls never keep
     * a stale enabled state.
     */
    private void setRestore() {
        rl_restore.setVisibility(View.VISIBLE);
        rl_restore.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.empty));
        rl_restore.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.empty));
        tv_restore.setTextColor(Color.parseColor("#9B9B9B"));
        tv_restore.setText("전체저장 (" + 0 + ")");
        if (mMyPocketHistoryBookAdapter != null) {

            // Subtracts the header placeholder row from the count. For example, 6 adapter items
            // (header plus 5 books) show 5, and an empty adapter is clamped to 0 instead of -1.
            int count = mMyPocketHistoryBookAdapter.getItemCount() - 1;
            if (count < 0) {
                count = 0;
            }

            tv_count.setText("총 " + count + "종");

            if (mMyPocketHistoryBookAdapter.getHideBookID().size() > 0) {
                rl_restore.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.mypocket_color));
                tv_restore.setTextColor(Color.parseColor("#FFFFFF"));
                tv_restore.setText("전체저장 (" + mMyPocketHistoryBookAdapter.getHideBookID().size() + ")");
            }
        }
    }

    /**
     * Does nothing until onCreateView has found lay_loading. Otherwise it shows the spinner, hides
     * any earlier error and dispatches on the type.
     */
    private void send(int type) {

        if (lay_loading != null) {
            lay_loading.setVisibility(View.VISIBLE);
            tv_error.setVisibility(View.GONE);

            if(type == 0) {
                sendBook();
            }else {
                sendEpubBook();
            }
        }
    }

    private void sendBook() {
        mMyPocketClass = new MyPocketClass(mActivity, mContext);
        mMyPocketClass.getMyPocketHistoryBook(new MyPocketClass.onHistoryBookComlpetedListener() {
            @Override
            public void onComplete(MyPocketHistoryBookResultData data) {
                arrData.clear();
                // The first row is always a header placeholder with the header's height, so the
                // list content starts below the overlaid header.
                arrData.add(new MyPocketBookData("header", mHeaderHeight));

                lay_loading.setVisibility(View.GONE);

                // If the result is null, the adapter and the count keep their previous state and
                // only the spinner is hidden.
                if (data.getResult() != null) {
                    if (data.getResult().getItems() != null && data.getResult().getItems().size() > 0) {
                        arrData.addAll(data.getResult().getItems());
                    } else {
                        tv_error.setVisibility(View.VISIBLE);
                        tv_error.setText("소장내역이 없습니다.");
                    }
                    // An empty result reloads the header alone, so no earlier rows stay on screen.
                    mMyPocketHistoryBookAdapter.reload(arrData);
                    setRestore();
                }
            }

            @Override
            public void onServerFailure(MyPocketHistoryBookResultData data) {
                // A server-side failure refreshes the header and hides the spinner but leaves
                // tv_error hidden. Only onFailure shows it.
                setRestore();

                lay_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                setRestore();

                lay_loading.setVisibility(View.GONE);
                tv_error.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Wraps one ID in a list so single and bulk restores share one request path.
     */
    private void sendRestoration(String bid) {
        List<String> items = new ArrayList<>();
        items.add(bid);
        sendRestoration(items);
    }

    private void sendRestoration(List<String> items) {
        lay_loading.setVisibility(View.VISIBLE);

        mMyPocketClass = new MyPocketClass(mActivity, mContext);
        // Sends the action code "1" together with the chosen book IDs.
        mMyPocketClass.getMyPocketHistoryBookEdit("1", items, new MyPocketClass.onHistoryBookComlpetedListener() {
            @Override
            public void onComplete(MyPocketHistoryBookResultData data) {
                lay_loading.setVisibility(View.GONE);

                if (data.getResult() != null) {
                    // Notifies other bus subscribers first, then reloads this list, and the reload
                    // shows the spinner again until it finishes.
                    BusProvider.getInstance().post(new MyPocketBookEvents());
                    send(HISTORY_TYPE);
                    Util.showCustomToast(mActivity, "<font color=#FF9800>" + data.getMessage_text() + "</font>", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onServerFailure(MyPocketHistoryBookResultData data) {
                // Shows the server's own message text. onFailure below uses a fixed message
                // instead.
                Util.showCustomToast(mActivity, data.getMessage_text(), Toast.LENGTH_SHORT);
                lay_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                Util.showCustomToast(mActivity, "폰에 저장하지 못했습니다.\n나중에 다시시도하시기 바랍니다.", Toast.LENGTH_SHORT);
                lay_loading.setVisibility(View.GONE);
            }
        });
    }

    private void sendEpubBook() {
        mEpubClass = new EpubClass(mActivity, mContext);
        // EPUB counterpart of sendBook with the same row layout and empty handling. The listener
        // has no onServerFailure case here.
        mEpubClass.getEpubHistory(new EpubClass.onEpubHistoryListener() {
            @Override
            public void onComplete(MyPocketHistoryBookResultData data) {
                arrData.clear();
                // Same header placeholder row as the book path, keeping positions and the count
                // offset consistent across both types.
                arrData.add(new MyPocketBookData("header", mHeaderHeight));

                lay_loading.setVisibility(View.GONE);

                if (data.getResult() != null) {
                    if (data.getResult().getItems() != null && data.getResult().getItems().size() > 0) {
                        arrData.addAll(data.getResult().getItems());
                    } else {
                        tv_error.setVisibility(View.VISIBLE);
                        tv_error.setText("소장내역이 없습니다.");
                    }
                    mMyPocketHistoryBookAdapter.reload(arrData);
                    setRestore();
                }
            }

            @Override
            public void onFailure() {
                setRestore();

                lay_loading.setVisibility(View.GONE);
                tv_error.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Wraps one ID in a list, as the book variant does.
     */
    private void sendEpubRestoration(String bid) {
        List<String> items = new ArrayList<>();
        items.add(bid);
        sendEpubRestoration(items);
    }

    private void sendEpubRestoration(List<String> items) {
        lay_loading.setVisibility(View.VISIBLE);

        mEpubClass = new EpubClass(mActivity, mContext);
        // The EPUB update request carries the action code "2" with the chosen IDs.
        mEpubClass.getEpubUpdate("2", items, new EpubClass.onEpubUpdateListener() {
            @Override
            public void onComplete(MyPocketEpubUpdateResultData data) {
                // Does not hide the spinner itself. The send call that follows shows it and hides
                // it again when that load completes.
                BusProvider.getInstance().post(new MyPocketBookEvents());
                send(HISTORY_TYPE);
                Util.showCustomToast(mActivity, "<font color=#FF9800>" + data.getMessage_text() + "</font>", Toast.LENGTH_SHORT);
            }

            @Override
            public void onServerFailure(MyPocketEpubUpdateResultData data) {
                Util.showCustomToast(mActivity, data.getMessage_text(), Toast.LENGTH_SHORT);
                lay_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                Util.showCustomToast(mActivity, "폰에 저장하지 못했습니다.\n나중에 다시시도하시기 바랍니다.", Toast.LENGTH_SHORT);
                lay_loading.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void FinishLoad(MyPocketEpisodeEvents data) {

        if (data != null && getUserVisibleHint() && data.getType() == 0) {
            send(HISTORY_TYPE);
        }
    }

    /**
     * Passes the first visible adapter position as the last argument, or 0 when no child is laid
     * out. The receiving onScrolled recomputes a pixel offset with getScrollY instead of using it.
     */
    public class OnScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (mScrollTabHolder != null) {
                int scrollY = 0;

                if (rv.getChildAt(0) != null) {
                    final LinearLayoutManager layoutManager = ((LinearLayoutManager) rv.getLayoutManager());

                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    scrollY = firstVisibleItem;
                }

                mScrollTabHolder.onScrolled(rv, dx, dy, scrollY);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy, int firstVisibleItem) {

        // A pixel offset is needed here, because the header translation below is in pixels.
        final int scrollY = getScrollY(rv);

        // Moves the header up by the scrolled distance, clamped so it never goes past
        // mMinHeaderTranslation. A larger scroll leaves it pinned at that limit.
        ViewHelper.setTranslationY(llHeader, Math.max(-scrollY, mMinHeaderTranslation));

        // The divider line under the header appears only once the content has scrolled beyond
        // mMinHeaderHeight.
        if (scrollY > mMinHeaderHeight) {
            llHeaderLine.setVisibility(View.VISIBLE);
        } else {
            llHeaderLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }

    // Approximate scroll offset, assuming rows of equal height plus the header once it has scrolled past.
    public int getScrollY(RecyclerView rv) {
        // Returns 0 when no child is laid out, which is the case for an empty or not-yet-laid-out
        // list.
        View c = rv.getChildAt(0);
        if (c == null) {
            return 0;
        }

        final LinearLayoutManager layoutManager = ((LinearLayoutManager) rv.getLayoutManager());

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int top = c.getTop();

        int headerHeight = 0;
        // Position 0 is the header placeholder. Once it is off screen, its height replaces one row
        // height in the sum.
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        // For example, with first position 3, top -20, row height 100 and header 150, the result
        // is 20 + 300 + 150 = 470. With position 0 and top -40, it is just 40.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }
}
