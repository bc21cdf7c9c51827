/*
 * Shows the books stored on the device for one shelf of either the pocket collection or the
 * single-volume collection, using a local ShelfDBMgr database that is refreshed from the server. A
 * sync asks the network class for changes since a saved timestamp and snapshots each local book's
 * read date and group. It then removes rows that the server marks with is_use 3 and writes the
 * returned items back in batches of 20 through a chain of AsyncTasks before reloading the list.
 * The list is paged from the database as the user scrolls, and an edit mode lets the user check
 * items to delete them or move them to another shelf. Event-bus messages trigger reloads, resyncs
 * and row redraws, and a bottom bar reopens the last item read.
 */
package kr.co.dalvatix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.DividerItemDecoration;
import com.dalvatix.view.RoundRelativeLayout;
import com.dalvatix.view.RoundTextView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kr.co.dalvatix.adapter.MyPocketBookAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.MyPocketBookEvents;
import kr.co.dalvatix.eventbus.MyPocketEpisodeEvents;
import kr.co.dalvatix.eventbus.MyPocketEpubEvents;
import kr.co.dalvatix.eventbus.MyPocketShelfNameChangeEvents;
import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.activity.MyPocketBookViewerActivity;
import kr.co.dalvatix.webnovel.activity.MyPocketEpubViewerActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.EpubClass;
import kr.co.dalvatix.webnovel.base.MyPocketClass;
import kr.co.dalvatix.webnovel.data.MyPocketBookBackUpData;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.data.MyPocketBookResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubUpdateResultData;
import kr.co.dalvatix.webnovel.data.MyPocketHistoryBookResultData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.task.DelayTask;
import kr.co.dalvatix.webnovel.task.FileDeleteTask;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Reads BOOK_TYPE and nGroup from its arguments in onCreateView, and almost every database query,
 * preference key and sync path below is chosen by these two values, so they must be set before the
 * views are built. The fragment is also its own scroll holder and the click listener for the
 * header, the bottom bar and the group popup.
 */
public class FragmentMyPocketBook extends Fragment implements ScrollTabHolderRecyclerView, View.OnClickListener {

    private final String TAG = FragmentMyPocketBook.class.getSimpleName();

    /** empty message **/
    private final String EMPTY_ONEBOOK = "소장된 단행본이 없습니다.\n단행본을 소장해주세요.";
    /**
     * Empty-state text for the pocket collection's all-books shelf (group 0); setErrorText picks
     * between this one and its two neighbours.
     */
    private final String EMPTY_POCKET = "마이포켓에 담긴 작품이 없습니다.\n작품을 소장해주세요.";
    /**
     * A suffix, not a full sentence: setErrorText puts the current shelf's title in front of it
     * for pocket shelves other than group 0.
     */
    private final String EMPTY_BOOKMARK = "에 담긴작품이 없습니다.\n전체에서 편집 > 책장이동으로 이동가능.";

    /** 페이지당 INSERT COUNT **/
    private final int INSERT_COUNT = 20;

    /** activity **/
    private MyPocketBookActivity mActivity;

    /** context **/
    private Context mContext;

    /** views **/
    private ViewGroup rootView;
    private RecyclerView rvFrame;

    private RelativeLayout rl_bottom, rl_history;
    private RelativeLayout rl_group, lay_loading;
    private LinearLayout lay_error;
    private TextView tv_error, tv_delete, tv_load_title, tv_load_extra;

    private RoundTextView tv_right;

    private LinearLayout llHeaderLine;

    /** header **/
    private LinearLayout ll_all, ll_list_mode, ll_grid_mode;
    private ImageView iv_all_check;
    private TextView tv_book_title, tv_book_view, tv_sync, tv_count, tv_all_check;
    private RoundRelativeLayout rl_all_check;

    /** item decoration **/
    private RecyclerView.ItemDecoration decor;

    /** grid  mode layout **/
    private GridLayoutManager mGridLayoutManager;

    /**
     * Grid column count, set in initLayoutManager: 3 on phones and 5 on other devices.
     */
    private int nSpanCount;

    /** adapter **/
    private MyPocketBookAdapter mMyPocketBookAdapter = null;

    /** data **/
    private ArrayList<MyPocketBookData> arrData;
    /**
     * Pending items from the latest sync response. Each insert task removes up to INSERT_COUNT
     * items from its head, so the list shrinks to empty as batches are written. A newer sync
     * replaces this reference, and MyBookInsertTask compares against it to tell a stale chain from
     * the current one.
     */
    private List<MyPocketBookData> arrRequestData;

    /** scroll event class **/
    protected ScrollTabHolderRecyclerView mScrollTabHolder;

    /**
     * Last total shown in the header; checkTotalCount compares it with the adapter size to decide
     * when to count the database again.
     */
    public int nItemTotalCount;
    /**
     * Sort order: 1 for the title tab and 2 for the other tab. It is stored per type and shelf
     * under "book_order" + BOOK_TYPE + nGroup.
     */
    public int nOrder;
    /**
     * Shelf index taken from the arguments. Only shelf 0 syncs on resume and on
     * MyPocketBookEvents, and only shelf 0 shows the refresh action instead of the rename action.
     */
    public int nGroup;
    /** extra **/
    private boolean isAllCheck, isAdd, isEnd;

    /**
     * Book id and chapter (or epub item) id of the last item read. setButtonLayout fills them from
     * preferences, and the history bar click passes them to the viewer.
     */
    private String lastBid, lastCid;

    /**
     * Bid of the row last tapped; itemRefresh redraws that row once and then resets this to empty.
     */
    private String EP_BID = "";

    /** 네트워크 class **/
    private MyPocketClass mMyPocketClass;

    /**
     * 최대 단말기수 초과여부
     **/
    private boolean isMaxDevice;

    /**
     * 단행본 동기화 class
     **/
    private EpubClass mEpubClass;

    /**
     * Blocking progress dialog for syncs. It is non-null only while in use, because both sync
     * methods create a dialog only when this field is null.
     */
    private ProgressDialog m_webLoadingDialog;

    /**
     * spinner group
     **/
    private PopupWindow mPopupWidnow;

    /**
     * 소장 구분 TYPE (0: 마이포켓, 1: 단행본)
     **/
    private int BOOK_TYPE = 0;

    /**
     * 백업 data HashMap
     **/
    private HashMap<String, MyPocketBookBackUpData> mMapBackup;

    /**
     * 마지막 동기화 count
     **/
    private int nSyncCount = 0;

    /**
     * Number of is_use 3 items in the last response whose local row also reads is_use 3. It is
     * subtracted from nSyncCount to decide whether the list needs a reload once all inserts
     * finish.
     */
    private int nNoUpdateCount;

    /**
     * Set after the first resume-time sync so that later resumes of the same instance do not sync
     * again.
     */
    private boolean isSync;

    /**
     * FragmentMyPocketBook 생성자
     *
     * @param option load 여부
     * @param type   마이포켓/단행본 구분
     * @param group  책장 번호
     */
    public static FragmentMyPocketBook newInstance(boolean option, int type, int group) {
        // onCreateView reads the arguments back: "type" becomes BOOK_TYPE and "subtype" becomes
        // nGroup.
        FragmentMyPocketBook fragmentMyPocketBook = new FragmentMyPocketBook();
        Bundle bundle = new Bundle();
        bundle.putBoolean("load", option);
        bundle.putInt("type", type);
        bundle.putInt("subtype", group);
        fragmentMyPocketBook.setArguments(bundle);
        return fragmentMyPocketBook;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bus registration lasts from onCreate to onDestroy, which is longer than the view's
        // lifetime.
        super.onCreate(savedInstanceState);

        /** event bus **/
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        /** event bus **/
        BusProvider.getInstance().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        /** data set change **/
        if (arrData != null && !isSync && nGroup == 0) {
            setBookData(true);
            isSync = true;
        }

        /** refresh button **/
        setButtonLayout();

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();

        mActivity = (MyPocketBookActivity) getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            /** 마이포켓/단행본 TYPE **/
            BOOK_TYPE = bundle.getInt("type");
            /** 그룹 TYPE **/
            nGroup = bundle.getInt("subtype");
        }

        arrData = new ArrayList<>();

        // Restores the saved sort order for this type and shelf. setBookListShowType below maps a
        // stored 0 to 1 and loads the first page.
        nOrder = UPreferences.getInt(mContext, "book_order" + BOOK_TYPE + nGroup);

        mScrollTabHolder = this;

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mypocket_book, container, false);

        /** view 초기화 **/
        initDisplay(rootView);

        /** header 초기화 **/
        initHeader(rootView);

        /** layout manager 초기화 **/
        initLayoutManager(true);


        // The loading view starts hidden; setBookData shows it when a sync begins while the
        // database count is 0.
        lay_loading.setVisibility(View.GONE);

        // Applies the order and loads the first page from the database, so the list is filled
        // before any sync that onResume starts.
        setBookListShowType(nOrder);

        return rootView;
    }


    /**
     * 뒤로 가기 체크
     **/
    public boolean[] isBackPressed() {
        // Element 0 is true only when the fragment was already in default mode; element 1 is true
        // only when the header views were never created. Traced cases: default mode gives {true,
        // false}. Edit mode (tv_sync GONE) returns to default and gives {false, false}. An
        // INVISIBLE tv_sync also reloads with the current order. A null tv_sync gives {false,
        // true}.
        final boolean[] isBackButton = new boolean[]{false, tv_sync == null};

        if (tv_sync != null) {
            if (tv_sync.getVisibility() == View.GONE) {
                defMode();
            } else if (tv_sync.getVisibility() == View.VISIBLE) {
                isBackButton[0] = true;
            } else {
                defMode();
                setBookListShowType(nOrder);
            }
        }
        return isBackButton;
    }

    /**
     * 아이템 리프레시
     **/
    public void itemRefresh() {
        // The row is found by bid because its position may have changed. A bid that is no longer
        // in the adapter (-1) is skipped, and the id is cleared in every case, so a second call
        // does nothing.
        if (!TextUtils.isEmpty(EP_BID) && mMyPocketBookAdapter != null) {
            int itemPosition = mMyPocketBookAdapter.getPosition(EP_BID);
            if (itemPosition > -1) {
                mMyPocketBookAdapter.notifyItemChanged(itemPosition);
            }

            EP_BID = "";
        }
    }


    /**
     * 데이터 새로고침
     **/
    public void notifyDataSetChanged() {
        if (mMyPocketBookAdapter != null) {
            mMyPocketBookAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 날짜(yyyyMMdd)가 오늘 이전이면 book step 업데이트
     **/
    public void bookStepCheck(String stepDate, String bid) {
        // Both values are compared as integers in yyyyMMdd form, so an earlier day always gives a
        // smaller number. A bid whose Util.getInteger value is not positive skips the check. After
        // the step is written, the whole list is reloaded from the first page.
        if (Util.getInteger(bid) > 0) {
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
            if (Util.getInteger(stepDate) < Util.getInteger(today)) {
                updateBookStep(bid);
                if (mMyPocketBookAdapter != null) {
                    bookListLoad();
                }
            }
        }
    }

    /**
     * 리스트 업데이트
     **/
    public void bookListLoad() {
        // Refills from offset 0 with the current order and shelf, which drops any pages added by
        // scrolling. The adapter must already exist. The empty view is chosen from the database
        // count, not from the size of the loaded page.
        if (arrData != null) {
            arrData.clear();
            List<MyPocketBookData> result = selectBook(0);
            arrData.addAll(arrData.size(), result);

            mMyPocketBookAdapter.reload(arrData);
            int nTotalCount = getDbBookCount();
            if (nTotalCount == 0) {
                rvFrame.setVisibility(View.GONE);
                lay_error.setVisibility(View.VISIBLE);
                setErrorText();
            } else {
                rvFrame.setVisibility(View.VISIBLE);
                lay_error.setVisibility(View.GONE);
            }
            setBookCount(nTotalCount);
        }
    }

    /**
     * 에러 메시지 설정
     **/
    private void setErrorText() {
        // Pocket shelves other than 0 name the shelf in the message, while the single-volume type
        // uses one message for every shelf.
        if (BOOK_TYPE == 0) {
            if (nGroup == 0) {
                tv_error.setText(EMPTY_POCKET);
            } else {
                tv_error.setText(Util.getShelfTitle(mContext, nGroup) + EMPTY_BOOKMARK);
            }
        } else {
            tv_error.setText(EMPTY_ONEBOOK);
        }
    }

    /**
     * 전체 카운트 체크
     **/
    private void checkTotalCount() {
        // Runs on every scroll, but counts the database again only when the adapter holds more
        // rows than the last shown total, for example after a sync inserted rows while the header
        // still showed the old count.
        if (tv_count != null && mMyPocketBookAdapter != null && nItemTotalCount < mMyPocketBookAdapter.getItemCount()) {
            setBookCount(getDbBookCount());
        }
    }

    /**
     * 전체 카운트 설정
     **/
    private void setBookCount(int nItemTotalCount) {
        // Also caches the value that checkTotalCount compares against.
        this.nItemTotalCount = nItemTotalCount;
        tv_count.setText("총 " + nItemTotalCount + "종");
    }

    /**
     * 리스트 읽기
     **/
    private void setBookData(boolean bFlag) {
        // Both a reload and a non-reload call refill the list from the top using the current
        // order and group.
        isEnd = false;
        arrData.clear();
        List<MyPocketBookData> result = selectBook(0);
        arrData.addAll(arrData.size(), result);

        mMyPocketBookAdapter.reload(arrData);

        // An empty database while no error view is showing means a first sync is about to run, so
        // the loading view stands in for the empty list.
        if (getDbBookCount() == 0 && lay_error.getVisibility() == View.GONE) {
            lay_error.setVisibility(View.GONE);
            lay_loading.setVisibility(View.VISIBLE);
        }

        // After a max-device refusal the list stays hidden here; the next completed pocket sync
        // shows it again.
        if (!isMaxDevice) {
            rvFrame.setVisibility(View.VISIBLE);
        }

        /** 네트워크 연결 확인 **/
        if (Util.isNetConnected(mContext)) {
            // The result arrives asynchronously, so the count set at the end of this method still
            // reflects the database before the sync writes anything.
            sendSync();
        } else {
            // Offline: there is no sync, so the loading view is hidden at once and the empty
            // message appears only if the database has no rows.
            lay_loading.setVisibility(View.GONE);

            /** Network Failure **/
            if (getDbBookCount() == 0) {
                rvFrame.setVisibility(View.GONE);
                lay_error.setVisibility(View.VISIBLE);
                setErrorText();
            }
        }

        /** book count 설정 **/
        setBookCount(getDbBookCount());
    }

    /**
     * header 초기화
     **/
    private void initHeader(ViewGroup view) {
        tv_book_title = (TextView) view.findViewById(R.id.tv_book_title);
        tv_book_view = (TextView) view.findViewById(R.id.tv_book_view);
        tv_sync = (TextView) view.findViewById(R.id.tv_sync);
        tv_book_title.setOnClickListener(this);
        tv_book_view.setOnClickListener(this);
        tv_sync.setOnClickListener(this);

        tv_count = (TextView) view.findViewById(R.id.tv_count);
        llHeaderLine = (LinearLayout) view.findViewById(R.id.ll_header_line);

        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        ll_all.setOnClickListener(this);

        rl_all_check = (RoundRelativeLayout) view.findViewById(R.id.rl_all_check);
        iv_all_check = (ImageView) view.findViewById(R.id.iv_all_check);
        tv_all_check = (TextView) view.findViewById(R.id.tv_all_check);

        tv_right = (RoundTextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);

        /** grid & list mode **/
        ll_list_mode = (LinearLayout) view.findViewById(R.id.ll_list_mode);
        ll_grid_mode = (LinearLayout) view.findViewById(R.id.ll_grid_mode);
        ll_list_mode.setOnClickListener(this);
        ll_grid_mode.setOnClickListener(this);

        // The adapter starts with no data; setBookListShowType fills it from the database later in
        // onCreateView.
        mMyPocketBookAdapter = new MyPocketBookAdapter(mActivity, null, BOOK_TYPE);
        mMyPocketBookAdapter.setOnBookCheckBoxListener(new MyPocketBookAdapter.OnBookCheckBoxListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Any exception while reading the row or opening the episode screen is caught,
                    // and the tap is then ignored.
                    MyPocketBookData data = arrData.get(position);
                    // The bid is kept both for itemRefresh and in preferences under
                    // pref_mypocket_episode_bid before the episode fragment opens.
                    EP_BID = data.getBid();
                    UPreferences.setString(mContext, "pref_mypocket_episode_bid", EP_BID);
                    mActivity.setEpisodeFragment(data, data.getTitle(), data.getBid(), data.getOwnType());
                } catch (Exception e) {
                }
            }

            @Override
            public void onCheckBox(List<String> arrSelect) {
                // The adapter reports the checked bids whenever a box changes. Only the count is
                // used, to relabel the delete button and to update the all-check state.
                setDeleteButton(arrSelect.size());
            }
        });

        rvFrame.setAdapter(mMyPocketBookAdapter);

        // Starts in default mode, which also builds the history bar.
        defMode();
    }

    /**
     * List manager 초기화
     **/
    private void initLayoutManager(boolean isRefresh) {
        // The view type is stored per shelf for the pocket type and once for the single-volume
        // type. Type 0 is a grid and any other value is a list.
        int nRefreshType = UPreferences.getInt(mContext, BOOK_TYPE == 0 ? "pref_mypocket_itemtype" + nGroup : "pref_epub_itemtype");

        // With isRefresh false this is the rebuild call from setItemType, which must not call back
        // into setItemType.
        if (isRefresh) {
            setItemType(nRefreshType);
        }

        // One decoration instance is reused so that removeItemDecoration in grid mode finds the
        // one added in list mode.
        if (decor == null) {
            decor = new DividerItemDecoration(mActivity, mContext, 1, true);
        }

        mMyPocketBookAdapter.setViewType(nRefreshType);
        rvFrame.setAdapter(mMyPocketBookAdapter);

        /** list type **/
        if (nRefreshType == 0) {
            // Every cell spans one column, so each grid row holds exactly nSpanCount items.
            nSpanCount = 3;
            if (!Util.isPhone(mContext)) {
                nSpanCount = 5;
            }

            mGridLayoutManager = new GridLayoutManager(mContext, nSpanCount);

            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });

            rvFrame.setLayoutManager(mGridLayoutManager);
            rvFrame.setHasFixedSize(true);
            rvFrame.addOnScrollListener(new OnScroll());
            rvFrame.removeItemDecoration(decor);
        } else {
            // List mode adds the shared divider that grid mode removes.
            rvFrame.setLayoutManager(new LinearLayoutManager(mContext));
            rvFrame.addItemDecoration(decor);
            rvFrame.setHasFixedSize(true);
            rvFrame.addOnScrollListener(new OnScroll());
        }

        /** item type button layout**/
        ll_grid_mode.setVisibility(nRefreshType == 0 ? View.VISIBLE : View.GONE);
        // Only one switch button is shown. In grid mode (0) it is ll_grid_mode, whose click sets
        // type 1; in list mode it is ll_list_mode, whose click sets type 0.
        ll_list_mode.setVisibility(nRefreshType != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 화면 매핑
     **/
    private void initDisplay(ViewGroup view) {
        rvFrame = (RecyclerView) view.findViewById(R.id.rv_recyclerview);

        rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        rl_history = (RelativeLayout) view.findViewById(R.id.rl_history);
        rl_history.setOnClickListener(this);
        tv_load_title = (TextView) view.findViewById(R.id.tv_load_title);
        tv_load_extra = (TextView) view.findViewById(R.id.tv_load_extra);

        rl_group = (RelativeLayout) view.findViewById(R.id.rl_group);
        rl_group.setOnClickListener(this);
        // rl_group starts visible here, but defMode hides it during initHeader, and editMode shows
        // it again only for the pocket type.
        rl_group.setVisibility(View.VISIBLE);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);

        lay_error = (LinearLayout) view.findViewById(R.id.lay_error);
        tv_error = (TextView) view.findViewById(R.id.tv_error);
        lay_loading = (RelativeLayout) view.findViewById(R.id.lay_loading);
    }

    /**
     * item type 설정
     **/
    private void setItemType(int nRefreshType) {
        // Nothing happens when the requested type equals the stored one. Otherwise the new type is
        // saved first, because initLayoutManager reads it back from preferences.
        if (nRefreshType != UPreferences.getInt(mContext, BOOK_TYPE == 0 ? "pref_mypocket_itemtype" + nGroup : "pref_epub_itemtype")) {
            UPreferences.setInt(mContext, BOOK_TYPE == 0 ? "pref_mypocket_itemtype" + nGroup : "pref_epub_itemtype", nRefreshType);

            initLayoutManager(false);
        }
    }

    /**
     * type
     **/
    private void setGrouptype(int item) {
        // 변경 데이터 그룹 변경
        if (item != nGroup && mMyPocketBookAdapter.getCheckedBids().size() > 0) {
            // Acts only when the target shelf differs and at least one item is checked. Shelf 0
            // gets the fixed all-books label instead of a stored title.
            String strGroup = Util.getShelfTitle(mContext, item);
            if (item == 0) {
                strGroup = "전체";
            }

            /** toast message **/
            Util.showCustomToast(mActivity, "<font color=#FF9800>" + mMyPocketBookAdapter.getCheckedBids().size() + "개 작품이 " + strGroup + "로 이동되었습니다.</font>", 0);

            /** 그룹이 변경된 item 업데이트 **/
            mActivity.updateGroups(mMyPocketBookAdapter.getCheckedBids(), item, BOOK_TYPE);
            // The checked bids are used by updateGroups before defMode clears the checks. Event
            // type 4 then makes every pocket fragment reload its list.
            defMode();
            BusProvider.getInstance().post(new MyPocketEpisodeEvents(4));
        }
    }

    /**
     * 정렬 방식 변경
     **/
    private void setBookListShowType(int type) {
        // An order of 0, whether stored or passed in, becomes 1, so the title order is the
        // default.
        nOrder = type;
        if (nOrder == 0)
            nOrder = 1;

        // The active tab uses the pocket colour and the other tab the plain info colour.
        tv_book_title.setTextColor(ContextCompat.getColor(mContext, nOrder == 2 ? R.color.font_info : R.color.mypocket_color));

        tv_book_view.setTextColor(ContextCompat.getColor(mContext, nOrder == 2 ? R.color.mypocket_color : R.color.font_info));

        // For example, the pocket type on shelf 2 saves its order under "book_order02".
        UPreferences.setInt(mContext, "book_order" + BOOK_TYPE + nGroup, nOrder);

        /** adapter load **/
        bookListLoad();

        /** scroll to position **/
        rvFrame.scrollToPosition(0);

        // At the top of the list the header divider is hidden; onScrolled shows it again once the
        // list moves.
        llHeaderLine.setVisibility(View.GONE);
    }

    private void showGroupSpinner() {
        // One entry per shelf, Constant.SHELF_COUNT in all. Index 0 is the all-books shelf and the
        // others use their stored titles.
        String[] strArr = new String[Constant.SHELF_COUNT];
        strArr[0] = "전체";

        for (int nI = 1; nI < strArr.length; nI++) {
            strArr[nI] = Util.getShelfTitle(mContext, nI);
        }

        View view = mActivity.getLayoutInflater().inflate(R.layout.popupwindow_mypocket_group, null);

        LinearLayout ll_group = (LinearLayout) view.findViewById(R.id.ll_group);

        for (int nI = 0; nI < strArr.length; nI++) {
            // Captured per row so that the click handler moves items to that row's shelf index.
            final int pos = nI;

            LinearLayout item = new LinearLayout(mContext);
            // Rows are as wide as the group button and 40dp tall; the popup's vertical offset
            // below relies on this height.
            LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(rl_group.getWidth(), Util.getDptoPx(mContext, 40));
            item.setLayoutParams(param0);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(Util.getDptoPx(mContext, 10), 0, Util.getDptoPx(mContext, 20), 0);

            ImageView iv_check = new ImageView(mContext);
            RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(Util.getDptoPx(mContext, 13), Util.getDptoPx(mContext, 13));
            param1.setMargins(0, 0, Util.getDptoPx(mContext, 5), 0);
            iv_check.setLayoutParams(param1);
            iv_check.setImageResource(R.drawable.ic_done_black_24dp);
            iv_check.setColorFilter(ContextCompat.getColor(mContext, R.color.mypocket_color));
            item.addView(iv_check);

            TextView tv_title = new TextView(mContext);
            ViewGroup.LayoutParams param2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_title.setLayoutParams(param2);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            item.addView(tv_title);

            tv_title.setText(strArr[pos]);

            // Only the current shelf shows the check mark and the highlight colour.
            iv_check.setVisibility(nGroup == pos ? View.VISIBLE : View.INVISIBLE);
            tv_title.setTextColor(ContextCompat.getColor(mContext, nGroup == pos ? R.color.mypocket_color : R.color.font_bookinfo_more));

            ll_group.addView(item);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Tapping the current shelf only closes the popup.
                    if (nGroup != pos) {
                        setGrouptype(pos);
                    }

                    mPopupWidnow.dismiss();
                }
            });
        }

        mPopupWidnow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWidnow.setFocusable(true);
        mPopupWidnow.setOutsideTouchable(true);

        int[] location = new int[2];
        rl_group.getLocationOnScreen(location);
        // Places the popup so that its bottom lines up with the bottom of rl_group: it starts
        // SHELF_COUNT rows of 40dp above the button's top, plus the button's height. With 5
        // shelves, for example, the popup is 200dp tall and ends where the button ends.
        mPopupWidnow.showAtLocation(rootView,
                Gravity.NO_GRAVITY,
                location[0],
                location[1] - Util.getDptoPx(mContext, Constant.SHELF_COUNT * 40) + rl_group.getHeight()
        );
    }

    /**
     * 삭제 버튼 설정
     **/
    private void setDeleteButton(int rowCount) {
        // The enabled look is orange and shows the count, and the disabled look is grey; for
        // example, 3 checked items give the label followed by (3).
        if (rowCount > 0) {
            tv_delete.setBackgroundColor(Color.parseColor("#FF9800"));
            tv_delete.setTextColor(Color.parseColor("#FFFFFF"));
            tv_delete.setText("폰에서 지우기(" + rowCount + ")");
        } else {
            tv_delete.setBackgroundColor(Color.parseColor("#EDEDED"));
            tv_delete.setTextColor(Color.parseColor("#757575"));
            tv_delete.setText("폰에서 지우기");
        }

        // The all-check indicator is on only when the checked count equals the adapter's view
        // count: 12 of 12 turns it on, and 11 of 12 turns it off.
        if (mMyPocketBookAdapter != null) {
            setAllclick(rowCount == mMyPocketBookAdapter.getViewItemCount());
        }
    }

    /**
     * 편집 모드
     **/
    private void editMode() {
        // Edit mode needs more than one item in arrData; with zero or one item the tap does
        // nothing. Hiding tv_sync is what marks edit mode, since isBackPressed, onClick and
        // setButtonLayout all test its visibility.
        if (arrData.size() > 1) {
            ll_all.setVisibility(View.VISIBLE);

            tv_right.setText("취소");
            tv_right.setTextColor(ContextCompat.getColor(mContext, R.color.unselect_color));
            tv_right.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.unselect_color));

            tv_sync.setVisibility(View.GONE);

            mMyPocketBookAdapter.setDeleteMode(true);
            rl_bottom.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);

            // 마이포켓은 group change 가능
            if (BOOK_TYPE == 0) {
                // Only the pocket type can move items between shelves.
                rl_group.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 기본 모드
     **/
    private void defMode() {
        // Resets the delete button and all-check indicator, unchecks every row and hides the edit
        // controls, then rebuilds the history bar.
        setDeleteButton(0);

        tv_right.setText("편집");
        tv_right.setTextColor(ContextCompat.getColor(mContext, R.color.mypocket_color));
        tv_right.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.mypocket_color));

        // Must happen before the setButtonLayout call at the end. That method calls defMode while
        // tv_sync is GONE, so making it visible here is what stops the recursion.
        tv_sync.setVisibility(View.VISIBLE);
        // Shelf 0 offers a full refresh, and other shelves offer renaming through the same view.
        tv_sync.setText(nGroup == 0 ? "새로고침" : "책장명변경");

        ll_all.setVisibility(View.GONE);

        mMyPocketBookAdapter.setDeleteMode(false);

        tv_delete.setVisibility(View.GONE);

        /** 그룹모드 숨김 **/
        rl_group.setVisibility(View.GONE);

        mMyPocketBookAdapter.setAllCheck(false);

        setAllclick(false);

        /** refresh button **/
        setButtonLayout();
    }

    /**
     * 전체 클릭
     **/
    private void setAllclick(boolean flag) {
        // Only stores the flag and recolours the indicator; allCheck is what checks the rows in
        // the adapter.
        isAllCheck = flag;

        rl_all_check.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, isAllCheck ? R.color.mypocket_color : R.color.empty));
        rl_all_check.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, !isAllCheck ? R.color.color_data_gray : R.color.empty));
        // A 1px grey outline appears only when unchecked; the checked state is a filled
        // pocket-colour box.
        rl_all_check.getDelegate().setStrokeWidth(!isAllCheck ? 1 : 0);

        iv_all_check.setColorFilter(Color.parseColor(isAllCheck ? "#FFFFFF" : "#C2C2C2"));
        tv_all_check.setTextColor(Color.parseColor(isAllCheck ? "#FF9800" : "#9B9B9B"));
    }

    /**
     * 전체 체크
     **/
    private void allCheck(boolean flag) {
        // The button label is taken from the adapter's checked list after the change, so it
        // matches what the adapter actually checked.
        mMyPocketBookAdapter.setAllCheck(flag);
        setDeleteButton(mMyPocketBookAdapter.getCheckedBids().size());
    }

    /**
     * 팝업 창 제거
     **/
    private void LoadPopupHide() {
        /** web loading dialog hide **/
        if (!mActivity.isFinishing()) {
            // Nothing is done while the activity is finishing.
            if (m_webLoadingDialog != null) {
                if (m_webLoadingDialog.isShowing()) {
                    Util.dismiss(m_webLoadingDialog);
                }

                // Dropping the reference lets the next sync create its own dialog, since both sync
                // methods create one only when the field is null.
                m_webLoadingDialog = null;
            }
        }
    }

    /**
     * 백그라운드 작업
     **/
    public class MyBookInsertTask extends AsyncTask<Void, Void, String> {
        /**
         * The list this chain drains: either the live arrRequestData, or the older list a chain
         * began with before a newer sync replaced it.
         */
        private final List<MyPocketBookData> queue;

        public MyBookInsertTask() {
            // Holds the same list object, not a copy, so removals in doInBackground shrink
            // arrRequestData itself.
            queue = arrRequestData;
        }

        private MyBookInsertTask(List<MyPocketBookData> queue) {
            this.queue = queue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A chain whose list is no longer arrRequestData keeps draining its own list until it
            // is empty and then stops without touching the UI. Only the chain on the current list
            // reloads and hides the dialog.
            if (queue != null && queue != arrRequestData) {
                if (queue.size() > 0) {
                    new MyBookInsertTask(queue).execute();
                }
                return;
            }
            if (arrRequestData != null) {
                // If items remain, the next batch starts; otherwise every batch has been written.
                if (arrRequestData.size() > 0) {
                    insertData();
                } else {
                    // Reloads only when at least one returned item was not an already-removed
                    // entry. For example, 5 returned items that all have is_use 3 and whose local
                    // rows also have is_use 3 give 5 - 5 = 0, so there is no reload; 6 returned
                    // items with the same 5 give 1, so the list reloads.
                    if ((nSyncCount - nNoUpdateCount) > 0) {
                        bookListLoad();
                    }

                    LoadPopupHide();

                    arrRequestData.clear();
                }
            } else {
                /** web laoding dialog hide **/
                LoadPopupHide();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Takes at most INSERT_COUNT (20) items from the head of the queue this task was
            // started with per run, so 45 pending items take three runs: 20, 20 and 5. Null
            // entries are dropped without using up the queue. Each stored item is tagged with
            // BOOK_TYPE as its own type.
            if (queue != null) {
                List<MyPocketBookData> insertArr = new ArrayList<MyPocketBookData>();
                for (int nI = 0; nI < INSERT_COUNT; nI++) {
                    if (!queue.isEmpty()) {
                        MyPocketBookData data = queue.remove(0);
                        if (data != null) {
                            data.setOwnType(BOOK_TYPE + "");
                            insertArr.add(data);
                        }
                    } else {
                        break;
                    }
                }

                if (insertArr.size() > 0) {
                    // The whole batch is written in one ShelfDBMgr call, off the UI thread because
                    // this runs in doInBackground.
                    insertBook(insertArr);
                }
            }

            return null;
        }
    }

    /**
     * 데이터 계속해서 insert
     **/
    private void insertData() {
        // Starts a task on the live arrRequestData; no task starts when that list is empty.
        if (arrRequestData.size() > 0) {
            new MyBookInsertTask().execute();
        }
    }

    /**
     * 단행본 동기화
     **/
    private void sendEpubBookSync() {
        // Per-member timestamp of the last single-volume sync. "0" requests everything, and
        // dataSync forces that value.
        final String strLastDate = UPreferences.getString(mContext, "sync_epubbook_last_time_" + Util.getMB_NO(mContext), "0");

        /** web loading dialog show **/
        if (!mActivity.isFinishing() && m_webLoadingDialog == null && getDbBookCount() == 0) {
            m_webLoadingDialog = new ProgressDialog(mContext);
            m_webLoadingDialog.setMessage("데이터 수신중입니다.\n조금만 기다려주세요.");
            m_webLoadingDialog.show();
        }

        mEpubClass = new EpubClass(mActivity, mContext);
        mEpubClass.getEpubMyBookList(strLastDate, new EpubClass.onEpubBookSyncListener() {
            @Override
            public void onComplete(MyPocketBookResultData result) {
                /** 로딩을 멈춘다. **/
                lay_loading.setVisibility(View.GONE);
                if (result.getResult() != null) {
                    /** 소장중 item이 있는 경우 동기화 **/
                    if (result.getResult().getItems() != null && result.getResult().getItems().size() > 0) {
                        /** book backup data 설정 **/
                        setBackUpData();

                        // From here on the response holds items, so the list is shown while they
                        // are applied.
                        rvFrame.setVisibility(View.VISIBLE);
                        String lastTime = result.getResult().getInfo().time;
                        if (!TextUtils.isEmpty(lastTime)) {
                            UPreferences.setString(mContext, "sync_epubbook_last_time_" + Util.getMB_NO(mContext), lastTime);
                        }
                        // Every returned item's cached cover file is deleted. Items with is_use 3
                        // are collected, and their rows are removed before the new data is
                        // written.
                        List<String> deleteList = new ArrayList<String>();
                        for (MyPocketBookData data : result.getResult().getItems()) {
                            // file delete
                            UFile.deleteFile(UFile.getPocketCoverFile(mContext, data.getBid()));
                            if (Util.getInteger(data.getIs_use()) == 3) {
                                deleteList.add(data.getBid());
                            }
                        }

                        if (deleteList.size() > 0) {
                            deleteEpubBook(deleteList);
                        }

                        nNoUpdateCount = 0;
                        // Counted after the deletions above, by looking up each is_use 3 bid in
                        // the database again.
                        for (MyPocketBookData data : result.getResult().getItems()) {
                            /** state = 3 **/
                            if (Util.getInteger(data.getIs_use()) == 3) {
                                MyPocketBookData checkData = selectBookInfo(data.getBid());
                                if (checkData != null && Util.getInteger(data.getBid()) == Util.getInteger(checkData.getBid())) {
                                    /** state = 3 /동일한 step데이터 체크 **/
                                    if (Util.getInteger(checkData.getIs_use()) == 3) {
                                        nNoUpdateCount++;
                                    }
                                }
                            }
                        }

                        // Hands the response list to the insert chain; any older chain still
                        // running keeps its own list.
                        arrRequestData = result.getResult().getItems();
                        nSyncCount = arrRequestData.size();

                        /** backup data가 있을 경우 적용 후 삭제 **/
                        if (mMapBackup != null) {
                            // Restores the local read date and shelf for every bid found in the
                            // snapshot taken before deletion, so a sync does not reset them. The
                            // snapshot is then dropped.
                            for (MyPocketBookData data : arrRequestData) {
                                /** 백업 데이터 정보 설정 **/
                                MyPocketBookBackUpData backUpData = mMapBackup.get(data.getBid());
                                if (backUpData != null) {
                                    data.setRead_date(backUpData.getRead_date());
                                    data.setGroup(backUpData.getGroup());
                                }
                            }
                            mMapBackup.clear();
                            mMapBackup = null;
                        }

                        /** web loading show **/
                        if (m_webLoadingDialog != null) {
                            // The same dialog switches from receiving to saving text and is shown
                            // again if it was hidden.
                            m_webLoadingDialog.setMessage("데이터를 저장중입니다.\n조금만 기다려주세요.");
                            if (!m_webLoadingDialog.isShowing() && !mActivity.isFinishing()) {
                                m_webLoadingDialog.show();
                            }
                        }

                        /** data insert **/
                        DelayTask task = new DelayTask(new DelayTask.OnDelayTaskListener() {
                            @Override
                            public void onDelayComplte(HashMap<String, String> param) {
                                insertData();
                            }
                        });
                        // Inserts begin when a DelayTask completes rather than directly inside
                        // this callback.
                        task.execute(Integer.toString(1), Integer.toString(100));
                    } else {
                        /** progress hide **/
                        LoadPopupHide();

                        // An empty response while the database is also empty shows the empty
                        // message.
                        if (getDbBookCount() == 0) {
                            lay_error.setVisibility(View.VISIBLE);
                            rvFrame.setVisibility(View.GONE);
                            lay_loading.setVisibility(View.VISIBLE);
                            setErrorText();
                        }
                    }
                }

                // The loading view is hidden on every completed response, including one with a
                // null result.
                lay_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                /** progress hide **/
                LoadPopupHide();
                lay_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 마이포켓 동기화
     **/
    private void sendBookSync() {
        // This key has no underscore before the member number, unlike the single-volume key;
        // dataSync and FinishLoad(MyPocketBookEvents) use the same spelling. Here the dialog
        // depends on a full sync ("0") rather than on an empty database.
        final String strLastDate = UPreferences.getString(mContext, "sync_book_last_time" + Util.getMB_NO(mContext), "0");


        /** web loading dialog show **/
        if (!mActivity.isFinishing() && m_webLoadingDialog == null && (strLastDate.equals("0"))) {
            m_webLoadingDialog = new ProgressDialog(mContext);
            m_webLoadingDialog.setMessage("데이터 수신중입니다.\n조금만 기다려주세요.");
            m_webLoadingDialog.show();
        }

        mMyPocketClass = new MyPocketClass(mActivity, mContext);
        mMyPocketClass.getMyPocketBook(strLastDate, new MyPocketClass.onBookSyncComlpetedListener() {
            @Override
            public void onComplete(MyPocketBookResultData result) {
                // After a max-device refusal hid the list, the next completed response shows it
                // again.
                if (isMaxDevice) {
                    rvFrame.setVisibility(View.VISIBLE);
                }

                if (result.getResult() != null) {
                    /** 소장중 item이 있는 경우 동기화 **/
                    if (result.getResult().getItems() != null && result.getResult().getItems().size() > 0) {

                        // The activity's clearDevice is called before any returned data is
                        // applied.
                        mActivity.clearDevice();
                        /** book backup data 설정 **/
                        setBackUpData();

                        if (strLastDate.equals("0")) {
                            // A full sync (timestamp "0") empties the local rows first. This
                            // happens after the snapshot above, so read dates and shelves survive.
                            deleteBook();
                        }

                        rvFrame.setVisibility(View.VISIBLE);
                        String lastTime = result.getResult().getInfo().time;
                        if (!TextUtils.isEmpty(lastTime)) {
                            UPreferences.setString(mContext, "sync_book_last_time" + Util.getMB_NO(mContext), lastTime);
                        }
                        List<String> deleteList = new ArrayList<String>();
                        for (MyPocketBookData data : result.getResult().getItems()) {
                            // file delete
                            UFile.deleteFile(UFile.getPocketCoverFile(mContext, data.getBid()));
                            if (Util.getInteger(data.getIs_use()) == 3) {
                                deleteList.add(data.getBid());
                            }
                        }

                        if (deleteList.size() > 0) {
                            // Pocket deletions also remove each bid's publish directory, through
                            // deleteBook.
                            deleteBook(deleteList);
                        }

                        nNoUpdateCount = 0;
                        for (MyPocketBookData data : result.getResult().getItems()) {
                            if (Util.getInteger(data.getIs_use()) == 3) {
                                MyPocketBookData checkData = selectBookInfo(data.getBid());
                                if (checkData != null && Util.getInteger(data.getBid()) == Util.getInteger(checkData.getBid())) {
                                    if (Util.getInteger(checkData.getIs_use()) == 3) {
                                        nNoUpdateCount++;
                                    }
                                }

                            }
                        }

                        arrRequestData = result.getResult().getItems();
                        nSyncCount = arrRequestData.size();

                        /** backup data가 있을 경우 적용 후 삭제 **/
                        if (mMapBackup != null) {
                            for (MyPocketBookData data : arrRequestData) {
                                /** 백업 데이터 정보 설정 **/
                                MyPocketBookBackUpData backUpData = mMapBackup.get(data.getBid());
                                if (backUpData != null) {
                                    data.setRead_date(backUpData.getRead_date());
                                    data.setGroup(backUpData.getGroup());
                                }
                            }
                            mMapBackup.clear();
                            mMapBackup = null;
                        }

                        // The saving message is shown only during a full sync, matching when the
                        // dialog was created.
                        if (m_webLoadingDialog != null && strLastDate.equals("0")) {
                            m_webLoadingDialog.setMessage("데이터를 저장중입니다.\n조금만 기다려주세요.");
                            if (!m_webLoadingDialog.isShowing() && !mActivity.isFinishing()) {
                                m_webLoadingDialog.show();
                            }
                        }

                        /** data insert **/
                        DelayTask task = new DelayTask(new DelayTask.OnDelayTaskListener() {
                            @Override
                            public void onDelayComplte(HashMap<String, String> param) {
                                insertData();
                            }
                        });
                        task.execute(Integer.toString(1), Integer.toString(100));
                    } else {
                        /** progress hide **/
                        LoadPopupHide();

                        if (getDbBookCount() == 0) {
                            lay_error.setVisibility(View.VISIBLE);
                            rvFrame.setVisibility(View.GONE);
                            lay_loading.setVisibility(View.VISIBLE);
                            setErrorText();
                        }
                    }
                }

                lay_loading.setVisibility(View.GONE);
            }

            @Override
            public void onMaxDevice() {
                /** progress hide **/
                LoadPopupHide();

                // On the first refusal the code shows the error view, sets isMaxDevice and calls
                // the activity's setDevice. A second refusal while isMaxDevice is set clears the
                // flag, shows the toast and closes the activity after 500 ms.
                if (isMaxDevice) {
                    isMaxDevice = false;

                    Util.showCustomToast(mActivity, "마이포켓 허용기기 최대개수를 넘었습니다.\n다른 기기 해지한 다음 사용하시기 바랍니다.", 0);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.finish();
                        }
                    }, 500);
                } else {
                    Util.showCustomToast(mActivity, "마이포켓 허용기기 최대개수를 넘었습니다.\n다른 기기 해지한 다음 사용하시기 바랍니다.", 0);

                    /** loading에러페이지를 뛰운다. **/
                    lay_error.setVisibility(View.VISIBLE);
                    setErrorText();
                    lay_loading.setVisibility(View.GONE);
                    rvFrame.setVisibility(View.GONE);

                    isMaxDevice = true;

                    mActivity.setDevice();

                }
            }

            @Override
            public void onDontUse() {
                /** progress hide **/
                LoadPopupHide();
                Util.showCustomToast(mActivity, "마이포켓 사용할 수 없는 유저입니다.\n관리자에게 문의하세요.", 0);
                // The activity closes 500 ms after the toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.finish();
                    }
                }, 500);
            }

            @Override
            public void onFailure() {
                /** progress hide **/
                LoadPopupHide();
                lay_loading.setVisibility(View.GONE);
            }
        });
    }

    private void sendSync() {
        // BOOK_TYPE 0 uses the pocket sync and any other value uses the single-volume sync.
        if (BOOK_TYPE == 0) {
            sendBookSync();
        } else {
            sendEpubBookSync();
        }
    }

    /**
     * 단행본 삭제
     **/
    private void sendEpubDelete(final List<String> item) {
        /** web loading show **/
        lay_loading.setVisibility(View.VISIBLE);
        // On success the rows are removed locally, edit mode ends, the list is refilled and
        // re-sorted, and other fragments receive a type 4 event. On either failure only the
        // loading view is hidden, and the checks stay as they were.
        mEpubClass = new EpubClass(mActivity, mContext);
        mEpubClass.getEpubUpdate("1", item, new EpubClass.onEpubUpdateListener() {
            @Override
            public void onComplete(MyPocketEpubUpdateResultData result) {
                /** 삭제 된 book info delete **/
                deleteEpubBook(item);

                /** clear **/
                defMode();

                /** book data update **/
                setBookData(false);

                Util.showCustomToast(mActivity, "<font color=#FF9800>" + result.getMessage_text() + "</font>", 0);

                // Reloads with the current order and scrolls back to the top after the refill.
                setBookListShowType(nOrder);

                /** refresh button **/
                setButtonLayout();

                /** event bus **/
                BusProvider.getInstance().post(new MyPocketEpisodeEvents(4));
            }

            @Override
            public void onServerFailure(MyPocketEpubUpdateResultData result) {
                /** toast message **/
                Util.showCustomToast(mActivity, result.getMessage_text(), 0);

                /** loading view hide **/
                lay_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                /** toast message **/
                Util.showCustomToast(mActivity, "선택하신 작품을 삭제하지 못했습니다.\n나중에 다시시도하시기 바랍니다.", 0);

                /** loading view hide **/
                lay_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 마이포켓 소장작품 삭제 request
     *
     * @param item 삭제할 bid 목록
     */
    private void sendDelete(final List<String> item) {
        /** web loading show **/
        lay_loading.setVisibility(View.VISIBLE);

        mMyPocketClass = new MyPocketClass(mActivity, mContext);
        // Local rows and publish directories are removed only when the response carries a result.
        mMyPocketClass.getMyPocketHistoryBookEdit("2", item, new MyPocketClass.onHistoryBookComlpetedListener() {
            @Override
            public void onComplete(MyPocketHistoryBookResultData result) {
                if (result.getResult() != null) {
                    /** 삭제 된 book info delete **/
                    deleteBook(item);

                    /** clear **/
                    defMode();

                    /** book data update **/
                    setBookData(false);

                    Util.showCustomToast(mActivity, "<font color=#FF9800>" + result.getMessage_text() + "</font>", 0);


                    setBookListShowType(nOrder);

                    /** refresh button **/
                    setButtonLayout();

                    /** event bus **/
                    BusProvider.getInstance().post(new MyPocketEpisodeEvents(4));
                }
            }

            @Override
            public void onServerFailure(MyPocketHistoryBookResultData result) {
                /** toast message **/
                Util.showCustomToast(mActivity, result.getMessage_text(), 0);

                /** loading view hide **/
                lay_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {

                /** toast message **/
                Util.showCustomToast(mActivity, "선택하신 작품을 삭제하지 못했습니다.\n나중에 다시시도하시기 바랍니다.", 0);

                /** loading view hide **/
                lay_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 마이포켓 소장작품 id selct
     *
     * @param bid
     */
    private MyPocketBookData selectBookInfo(String bid) {
        ShelfDBMgr dbManager = new ShelfDBMgr();
        dbManager.open(mContext);
        // Looks up one row by bid within the current type; setButtonLayout treats a null return as
        // a missing book.
        return dbManager.getMyPocketBook(bid, BOOK_TYPE);
    }

    /**
     * 마지막 히스토리 바 select
     *
     * @param bid
     * @param cid
     */
    private String selectLastEpisode(String bid, String cid) {
        String lastBook = "";
        ArrayList<MyPocketEpisodeData> mArrList = new ArrayList<MyPocketEpisodeData>();

        ShelfDBMgr dbManager = new ShelfDBMgr();
        dbManager.open(mContext);
        try {
            // If the read throws, the episode table is recreated and read once more; a second
            // failure is not caught here.
            mArrList = dbManager.getMyPocketEpisodeList(bid, nOrder);
        } catch (Exception e) {
            dbManager.reCreateTableEpisode();
            mArrList = dbManager.getMyPocketEpisodeList(bid, nOrder);
        }

        if (mArrList != null) {
            for (int nI = 0; nI < mArrList.size(); nI++) {
                // Ids are compared by integer value, so differently formatted strings for the same
                // number still match.
                if (Util.getInteger(mArrList.get(nI).getCid()) == Util.getInteger(cid)) {
                    // A positive extra-chapter number selects the side-story label with that
                    // number; otherwise the main chapter number is used. If no episode matches,
                    // the result stays empty and no suffix is added.
                    if (Util.getInteger(mArrList.get(nI).getChapter_no_extra()) > 0) {
                        lastBook = "외전" + mArrList.get(nI).getChapter_no_extra() + "화";
                    } else {
                        lastBook = mArrList.get(nI).getChapter_no() + "화";
                    }
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(lastBook)) {
            lastBook += " 이어보기";
        }

        return lastBook;
    }

    /**
     * 마지막 히스토리 바 select
     *
     * @param eid
     */
    private String selectLastEpub(String eid) {
        ShelfDBMgr dbManager = new ShelfDBMgr();
        dbManager.open(mContext);
        MyPocketEpisodeData test = null;
        try {
            // Same one-retry recovery as selectLastEpisode, keyed by the epub item id.
            test = dbManager.getMyPocketEpub(eid);
        } catch (Exception e) {
            dbManager.reCreateTableEpisode();
            test = dbManager.getMyPocketEpub(eid);
        }

        return test != null ? test.getTitle() : "";
    }

    /**
     * db 안에 있는 전체 book item count
     **/
    private int getDbBookCount() {
        ShelfDBMgr mDb = new ShelfDBMgr();
        mDb.open(mContext);
        // The count is filtered by order, shelf and type, the same filters selectBook pages
        // through.
        return mDb.getMyPocketBookCount(nOrder, nGroup, BOOK_TYPE);
    }

    /**
     * book info backup data
     **/
    private void setBackUpData() {
        // Snapshots bid, read date and group for every local book of this type, across all
        // shelves, and replaces any earlier snapshot. Both syncs call it before deleting rows.
        List<MyPocketBookData> result = selectAllBook();
        if (result != null) {
            if (mMapBackup == null) {
                mMapBackup = new HashMap<String, MyPocketBookBackUpData>();
            }
            mMapBackup.clear();
            for (MyPocketBookData data : result) {
                MyPocketBookBackUpData backUpData = new MyPocketBookBackUpData(data.getBid(), data.getRead_date(), data.getGroup());
                mMapBackup.put(data.getBid(), backUpData);
            }
        }
    }

    /**
     * 전체 book item select
     **/
    private List<MyPocketBookData> selectAllBook() {
        return selectAllBook(0);
    }

    private List<MyPocketBookData> selectAllBook(int nStart) {
        List<MyPocketBookData> mBookArr = new ArrayList<MyPocketBookData>();
        ShelfDBMgr mDb = new ShelfDBMgr();
        mDb.open(mContext);
        try {
            // Filters by type only, not by order or shelf, so the backup covers every shelf.
            mBookArr = mDb.getMyPocketBookList(nStart, BOOK_TYPE);
        } catch (Exception e) {
            mDb.reCreateTable();
            mBookArr = mDb.getMyPocketBookList(nStart, BOOK_TYPE);
        }

        return mBookArr;
    }

    /**
     * nOrder type book item select
     **/
    private List<MyPocketBookData> selectBook(int nStart) {
        // A first-page query clears isEnd so that scrolling can load more pages again.
        if (nStart == 0) {
            isEnd = false;
        }

        List<MyPocketBookData> mBookArr = new ArrayList<MyPocketBookData>();
        ShelfDBMgr mDb = new ShelfDBMgr();
        mDb.open(mContext);
        try {
            // Pages are read from offset nStart; onScrolled passes the number of rows already
            // shown.
            mBookArr = mDb.getMyPocketBookList(nOrder, nGroup, nStart, BOOK_TYPE);
        } catch (Exception e) {
            mDb.reCreateTable();
            mBookArr = mDb.getMyPocketBookList(nOrder, nGroup, nStart, BOOK_TYPE);
        }

        return mBookArr;
    }

    /**
     * book item delete
     **/
    private void deleteBook() {
        ShelfDBMgr dbManager = new ShelfDBMgr();
        dbManager.open(mContext);
        // Called only for a full pocket sync, before the new data is written.
        dbManager.myPocketBookDelete();
    }

    /**
     * book item delete
     **/
    private void deleteBook(List<String> arrBid) {
        ShelfDBMgr dbManager = new ShelfDBMgr();
        dbManager.open(mContext);
        dbManager.myPocketBookDelete(arrBid);

        if (arrBid.size() > 0) {
            List<String> arrPublish = new ArrayList<String>();
            for (String bid : arrBid) {
                // One publish directory per bid; the files are removed by FileDeleteTask so that
                // disk work does not run in this call.
                arrPublish.add(UFile.getPocketBookPublishDirectory(mContext, bid));
            }
            new FileDeleteTask(arrPublish).execute();
        }
    }

    /**
     * book item delete
     **/
    private void deleteEpubBook(List<String> arrBid) {
        ShelfDBMgr dbManager = new ShelfDBMgr();
        dbManager.open(mContext);
        // Single-volume deletions remove only the database rows; no directories are removed here.
        dbManager.epubBookDelete(arrBid);
    }

    /**
     * book item insert
     **/
    private void insertBook(List<MyPocketBookData> mArrList) {
        ShelfDBMgr dbManager = new ShelfDBMgr();
        dbManager.open(mContext);
        // Rows are written under the current type; doInBackground has already tagged each item
        // with the same value.
        dbManager.setMyPocketBookList(mArrList, BOOK_TYPE);
    }

    /**
     * book step update
     **/
    private void updateBookStep(String bid) {
        ShelfDBMgr dbManager = new ShelfDBMgr();
        dbManager.open(mContext);
        // Writes the step for this bid within the current type; bookStepCheck reloads the list
        // afterwards.
        dbManager.setBookStep(bid, BOOK_TYPE);
    }

    /**
     * 데이터 동기화
     **/
    private void dataSync() {
        // Offline taps only show a message. Online, the stored timestamp is reset to "0" so the
        // next request is a full sync.
        if (Util.isNetConnected(mContext)) {
            UPreferences.setString(mContext, (BOOK_TYPE == 0 ? "sync_book_last_time" : "sync_epubbook_last_time_") + Util.getMB_NO(mContext), "0");
            lay_loading.setVisibility(View.VISIBLE);
            sendSync();

        } else {
            Util.showCustomToast(mActivity, "네트워크 연결된 상태에서 사용 가능합니다.", 0);
        }
    }

    /**
     * 이어보기 refresh
     **/
    private void setButtonLayout() {
        // Called from onResume and defMode, possibly before the views are bound, so it returns
        // until rl_bottom exists.
        if (rl_bottom == null)
            return;

        if (BOOK_TYPE == 0) {
            lastBid = UPreferences.getString(mContext, "view_last_bid_" + Util.getMB_NO(mContext));
            // Both ids must be positive. A missing book row or no matching episode hides the bar.
            if (Util.getInteger(lastBid) > 0) {
                lastCid = UPreferences.getString(mContext, "view_last_cid_" + Util.getMB_NO(mContext) + "_" + lastBid);
                if (Util.getInteger(lastCid) > 0) {
                    /** book background setting **/
                    MyPocketBookData lastBookInfo = selectBookInfo(lastBid);
                    if (lastBookInfo == null) {
                        rl_bottom.setVisibility(View.GONE);
                    } else {
                        //마지막 히스토리 바
                        String lastBook = selectLastEpisode(lastBid, lastCid);
                        if (!TextUtils.isEmpty(lastBook)) {
                            tv_load_title.setText(lastBookInfo.getTitle());
                            tv_load_extra.setText(lastBook);
                            rl_bottom.setVisibility(View.VISIBLE);
                            rl_history.setVisibility(View.VISIBLE);
                        } else {
                            rl_bottom.setVisibility(View.GONE);
                        }
                    }
                } else {
                    rl_bottom.setVisibility(View.GONE);
                }
            } else {
                rl_bottom.setVisibility(View.GONE);
            }

            // If edit mode is still showing, leaving it also rebuilds this bar through defMode.
            if (tv_sync.getVisibility() == View.GONE) {
                defMode();
            }
        } else {
            lastBid = UPreferences.getString(mContext, "view_last_epub_bid_" + Util.getMB_NO(mContext));
            if (Util.getInteger(lastBid) > 0) {
                // For the single-volume type the second id is an epub item id. The bar shows that
                // item's title with a fixed suffix, and the delete button is hidden.
                lastCid = UPreferences.getString(mContext, "view_last_epub_eid_" + Util.getMB_NO(mContext) + "_" + lastBid);
                if (Util.getInteger(lastCid) > 0) {
                    /** book background setting **/
                    MyPocketBookData lastBookInfo = selectBookInfo(lastBid);
                    if (lastBookInfo == null) {
                        rl_bottom.setVisibility(View.GONE);
                    } else {
                        //마지막 히스토리 바
                        String lastBook = selectLastEpub(lastCid);

                        tv_load_title.setText(lastBook);
                        tv_load_extra.setText(" 이어보기");
                        rl_bottom.setVisibility(View.VISIBLE);
                        rl_history.setVisibility(View.VISIBLE);

                        tv_delete.setVisibility(View.GONE);
                    }
                } else {
                    rl_bottom.setVisibility(View.GONE);
                }
            } else {
                rl_bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Required by the scroll holder interface; no scroll adjustment is made here.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sync) {
            // On shelf 0 this view triggers a full sync; on other pocket shelves it opens the
            // rename dialog.
            if (nGroup == 0) {
                dataSync();
            } else {
                if (nGroup > 0 && BOOK_TYPE == 0) {
                    new AlertClass(mContext, mActivity, Util.getShelfTitle(mContext, nGroup), new AlertClass.AlertShelfInputButtonListener() {
                        @Override
                        public void onClickListener(int nButtonType, String inputText) {
                            // Button type 2 confirms. A name that equals the current title after
                            // trimming is refused with a message.
                            if (nButtonType == 2) {
                                String editText = inputText.trim();
                                if (Util.getShelfTitle(mContext, nGroup).equals(editText)) {
                                    // 동일한 이름
                                    Util.showCustomToast(mActivity, "동일한 이름입니다.", 0);
                                } else {
                                    // The new name is stored under the shelf's own key, and the
                                    // event lets other screens update the title.
                                    UPreferences.setString(mContext, "pref_mybookshelf_name_" + nGroup, editText);

                                    /** title 변경 **/
                                    BusProvider.getInstance().post(new MyPocketShelfNameChangeEvents(BOOK_TYPE, nGroup));
                                }
                            }
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.tv_right) {
            // In default mode this enters edit mode, which needs a network connection; in edit
            // mode it cancels back to default and reloads with the current order.
            if (tv_sync.getVisibility() == View.VISIBLE) {
                if (Util.isNetConnected(mContext)) {
                    editMode();
                } else {
                    Util.showCustomToast(mActivity, "편집은 네트워크가 필요합니다.\n네트워크 연결 후 이용해주세요.", 0);
                }
            } else {
                defMode();
                setBookListShowType(nOrder);
            }
        } else if (v.getId() == R.id.ll_list_mode) {
            // This button is only visible in list mode, so the click switches to the grid (type
            // 0).
            setItemType(0);
        } else if (v.getId() == R.id.ll_grid_mode) {
            setItemType(1);
        } else if (v.getId() == R.id.tv_book_title) {
            setBookListShowType(1);
        } else if (v.getId() == R.id.tv_book_view) {
            setBookListShowType(2);
        } else if (v.getId() == R.id.rl_group) {
            if (mMyPocketBookAdapter.getCheckedBids().size() > 0)
                showGroupSpinner();
            else
                Util.showCustomToast(mActivity, "이동하실 작품 1개 이상을 선택하세요.", 0);
        } else if (v.getId() == R.id.ll_all) {
            // Flips the stored flag and applies it to every row in the adapter.
            isAllCheck = !isAllCheck;
            allCheck(isAllCheck);
        } else if (v.getId() == R.id.rl_cancel) {
            defMode();
        } else if (v.getId() == R.id.tv_delete) {
            if (mMyPocketBookAdapter.getCheckedBids().size() > 0) {
                String content = mMyPocketBookAdapter.getCheckedBids().size() + "작품을 삭제하시겠습니까?\n※삭제된 작품은 구매내역에서 폰으로 다시 담기(저장)가 가능합니다.";
                new AlertClass(mContext, mActivity, 1, Util.getUserTwoDialog(content, " 취소", "삭제하기"), new AlertClass.AlertButtonListener() {
                    @Override
                    public void onClickListener(int buttonType, List<ViewerAlertButtonArray> arrButton) {
                        // Only the button whose btn_type is "1" deletes; the checked bids are read
                        // from the adapter at that moment.
                        if (arrButton.get(buttonType).getBtn_type().equals("1")) {
                            /** send data **/
                            if (BOOK_TYPE == 0) {
                                sendDelete(mMyPocketBookAdapter.getCheckedBids());
                            } else {
                                sendEpubDelete(mMyPocketBookAdapter.getCheckedBids());
                            }
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.rl_history) {
            boolean checkFile = true;
            // For the single-volume type, the viewer opens only when list.bp exists in the
            // downloaded directory for the last book and item.
            if (BOOK_TYPE == 1) {
                File pocketFile = new File(UFile.getPocketBookFinalDirectory(mContext, lastBid, lastCid), "list.bp");
                if (!pocketFile.isFile()) {
                    checkFile = false;
                }
            }

            if (checkFile) {
                // The same extras carry the bid and chapter (or item) id to whichever viewer the
                // type selects.
                Intent intent = new Intent(mActivity, BOOK_TYPE == 0 ? MyPocketBookViewerActivity.class : MyPocketEpubViewerActivity.class);
                intent.putExtra("MYPOCKET_BOOKID", lastBid);
                intent.putExtra("MYPOCKET_CHAPTERID", lastCid);
                mActivity.startActivity(intent);
            } else {
                Util.showCustomToast(mActivity, "다운로드를 먼저 진행해주세요..", 0);
            }
        }
    }

    @Subscribe
    public void FinishLoad(MyPocketEpubEvents events) {
        // Only single-volume fragments react, and only to event type 0.
        if (events != null && BOOK_TYPE == 1) {
            if (events.getType() == 0) {
                sendSync();
            }
        }
    }

    @Subscribe
    public void FinishLoad(MyPocketBookEvents events) {
        // Only the all-books shelf reacts. The stored sync time is moved back one second so that
        // items stamped in that same second are requested again; for example, a stored time ending
        // 12:00:00 becomes 11:59:59. A value that does not parse, such as "0", is left unchanged,
        // and the sync runs in every case.
        if (events != null && nGroup == 0) {
            try {
                /** 마지막 동기화 시간 1초 앞당김 **/
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(UPreferences.getString(mContext, "sync_book_last_time" + Util.getMB_NO(mContext)));

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.SECOND, -1);

                UPreferences.setString(mContext, "sync_book_last_time" + Util.getMB_NO(mContext), sdf.format(cal.getTime()));

            } catch (Exception e) {

            }

            sendSync();
        }
    }

    @Subscribe
    public void FinishLoad(MyPocketEpisodeEvents events) {
        if (events != null) {
            // Type 4 reloads every pocket fragment, whether or not it is visible. The other types
            // act only in the visible fragment: 1 refills and goes back, 2 redraws, 3 reloads the
            // single-volume list, and any other type starts a sync.
            if (events.getType() == 4) {
                if (BOOK_TYPE == 0) {
                    bookListLoad();
                }
            } else {
                if (getUserVisibleHint()) {
                    if (events.getType() == 1) {
                        /** book data update **/
                        setBookData(false);

                        mActivity.onBackPressed();
                    } else if (events.getType() == 2) {
                        if (mMyPocketBookAdapter != null) {
                            mMyPocketBookAdapter.notifyDataSetChanged();
                        }
                    } else if (events.getType() == 3) {
                        if (BOOK_TYPE == 1) {
                            bookListLoad();
                        }
                    } else {
                        sendSync();
                    }

                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy, int nScrollPosition) {
        // The header divider shows whenever the estimated scroll offset is above zero.
        if (getScrollY(view) > 0) {
            llHeaderLine.setVisibility(View.VISIBLE);
        } else {
            llHeaderLine.setVisibility(View.GONE);
        }

        checkTotalCount();

        /** add list **/
        if (nScrollPosition > mMyPocketBookAdapter.getItemCount() - INSERT_COUNT && !isEnd && !isAdd) {
            isAdd = true;
            List<MyPocketBookData> result = selectBook(mMyPocketBookAdapter.getViewItemCount());
            if (result != null) {
                if (result.size() > 0) {
                    mMyPocketBookAdapter.add(result);

                    // Newly added rows are unchecked, so the all-check indicator is turned off.
                    setAllclick(false);
                } else {
                    isEnd = true;
                }
            }
            isAdd = false;
        }
    }

    public int getScrollY(RecyclerView view) {
        View c = view.getChildAt(0);
        if (c == null) return 0;

        // Estimates the scroll distance as the items above the first child times its height, minus
        // its top. First visible 3, height 200 px and top -50 give 50 + 600 = 650.
        // GridLayoutManager extends LinearLayoutManager, so the cast also holds in grid mode.
        int firstVisiblePosition = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
        int top = c.getTop();
        int itemHeight = c.getHeight();
        return -top + firstVisiblePosition * itemHeight;
    }

    /**
     * Forwards every scroll to mScrollTabHolder together with the first visible adapter position,
     * which is 0 when the list has no children.
     */
    public class OnScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mScrollTabHolder == null)
                return;

            int nScrollPosition = 0;
            if (recyclerView.getChildAt(0) != null) {
                nScrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }

            mScrollTabHolder.onScrolled(recyclerView, dx, dy, nScrollPosition);
        }

    }
}
