/*
 * Shows one book's owned list and lets the user read, download or buy from it. Serialized books
 * (BOOK_TYPE 0) list episodes and single-volume books (BOOK_TYPE 1) list EPUB volumes. The
 * fragment switches between the locally stored owned list and a server-fetched buy list through
 * LIST_TYPE. Server sync responses are written to ShelfDBMgr tables, read back through
 * selectEpisode or selectEpubBook, and handed to the adapter by reLoad. Episode bodies are
 * downloaded in batches: mSendCids is drained up to SYNC_COUNT ids per request,
 * EpisodeFileSaveTask saves each body, and downloadUI counts progress. The flags isSync,
 * isSendChapter and isSendOwnList are shared by these callbacks to keep overlapping work apart.
 * setStartFragment must supply the book id and type, either before the view exists so that
 * onCreateView's setUI uses them, or afterwards so that it reruns setUI itself.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dalvatix.view.RoundTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.dalvatix.adapter.MyPocketEpisodeAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.MyPocketEpisodeEvents;
import kr.co.dalvatix.eventbus.MyPocketEpubEvents;
import kr.co.dalvatix.eventbus.RefreshEpubBuyEvent;
import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.activity.MyPocketBookViewerActivity;
import kr.co.dalvatix.webnovel.activity.MyPocketEpubViewerActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.EpubClass;
import kr.co.dalvatix.webnovel.base.MyPocketClass;
import kr.co.dalvatix.webnovel.base.MyPocketLongClass;
import kr.co.dalvatix.webnovel.data.BookStopData;
import kr.co.dalvatix.webnovel.data.MyPocketAllBuyResultData;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeViewResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubBuyAllResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubBuyResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubOwnResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubResultData;
import kr.co.dalvatix.webnovel.data.MyPocketOwnResultData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.task.DelayTask;
import kr.co.dalvatix.webnovel.task.FileDeleteTask;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Registers itself as every view's click listener and as its own scroll-tab holder, so all button
 * handling goes through onClick and every list scroll ends in onScrolled.
 */
public class FragmentMyPocketEpisode extends Fragment implements ScrollTabHolderRecyclerView, View.OnClickListener {
    private final String TAG = FragmentMyPocketEpisode.class.getSimpleName();

    /**
     * Set to this in onCreateView, so OnScroll forwards scroll events back into this fragment's
     * onScrolled.
     */
    protected ScrollTabHolderRecyclerView mScrollTabHolder;
    private ViewGroup rootView;

    private LinearLayout ll_sync;
    private TextView tv_sync_help;

    private LinearLayout lay_stop;
    private RelativeLayout lay_loading;
    private RelativeLayout lay_stop_arrow;
    private TextView tv_stop, tv_stop_title, tv_stop_content;
    private ImageView iv_stop_arrow;

    private LinearLayout ll_all;
    private RoundRelativeLayout rl_all_check;
    private ImageView iv_all_check;
    private TextView tv_all_check;
    private RoundTextView tv_sync;
    private TextView tv_first, tv_last;

    private LinearLayout llHeaderLine;
    private RelativeLayout rl_cancel, rl_own;
    private RoundTextView tv_cancel;
    private TextView tv_title, tv_total;

    private RecyclerView rvFrame;
    private TextView tv_error, tv_button;

    /**
     * Filled in onCreateView after the adapter is built, and refilled by setNullObject before
     * database and network helpers use it.
     */
    private MyPocketBookActivity mActivity;
    private Context mContext;

    private MyPocketClass mMyPocketClass;
    private MyPocketLongClass mMyPocketLongClass;
    private EpubClass mEpubClass;

    // 리스트 보기 : 소장,구매
    public final static int LIST_EPISODE = 0;
    /**
     * Values stored in LIST_TYPE and START_BUY_LIST: LIST_EPISODE is the locally owned list and
     * LIST_BUY is the server list of entries that can still be bought.
     */
    public final static int LIST_BUY = 1;

    /**
     * Largest number of chapter ids that ChpaterSyncTask puts into one content request. For
     * example, a 120-id queue is sent as batches of 50, 50 and 20.
     */
    private final int SYNC_COUNT = 50;

    // 시작 시 구매목록으로 이동할지 여부
    private int START_BUY_LIST;//구매하기로 이동
    /**
     * Set after an episode purchase when the book had no local episodes. Back from the buy list
     * then returns to the owned list once, which resyncs, instead of reporting that nothing is
     * owned.
     */
    private boolean isFirstShelf;

    private String strBid;
    private String strTitle;
    /**
     * Chooses the adapter mode, the database table, the viewer activity and the preference keys
     * across the whole fragment.
     */
    private int BOOK_TYPE;//0:연재, 1:단행본

    /**
     * isSendChapter is true while a batch request is in flight, so sendChapter will not start a
     * second one. mSendCids holds the chapter ids still waiting to be requested.
     */
    private boolean isSendChapter;
    private List<String> mSendCids;
    /**
     * nSyncTotalCount is the queue size when a download starts. nSyncDownCount is advanced by
     * downloadUI, and once it passes the total the download is finished.
     */
    private int nSyncTotalCount;
    private int nSyncDownCount;

    /**
     * True during an episode content download or an EPUB download-all. While it is set, both sync
     * methods return at once, the background loops keep running, and single EPUB downloads are
     * refused.
     */
    private boolean isSync;
    private int LIST_TYPE;
    /**
     * EPUB ids still to download in a download-all. dataDown fills it, and onDownLoadCompleted
     * takes one id off the head after each finished download.
     */
    private List<String> mEpubEids;
    /**
     * Items from the latest successful EPUB sync. Their renewal and price fields are laid over the
     * local rows in selectEpubBook, and onEpubBuy looks up purchase info here.
     */
    private List<MyPocketEpisodeData> mEpubList = new ArrayList<>();
    private MyPocketEpisodeData selectInfo;
    private MyPocketEpisodeAdapter mMyPocketEpisodeAdapter = null;

    /**
     * Makes the "nothing owned" toast and the automatic switch to the buy list happen only once
     * per setStartFragment call.
     */
    private boolean isNoDataToast;
    /**
     * True while an owned or buy list request is pending. Sync callbacks then leave the loading
     * overlay and error views alone so they do not hide that request's progress.
     */
    private boolean isSendOwnList;
    /**
     * Whether the stop notice's detail text is expanded. The lay_stop_arrow click toggles it, and
     * setUI collapses the notice again.
     */
    private boolean isStopContent;

    public FragmentMyPocketEpisode() {
        mSendCids = new ArrayList<>();
        mEpubEids = new ArrayList<>();
        nSyncTotalCount = 0;
        nSyncDownCount = 0;
        isNoDataToast = false;
        isFirstShelf = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Routes OnScroll's events back to this fragment. It must be set before the scroll
        // listener is attached below.
        mScrollTabHolder = this;

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mypocket_episode, container, false);

        ll_sync = (LinearLayout) rootView.findViewById(R.id.ll_sync);
        tv_sync_help = (TextView) rootView.findViewById(R.id.tv_sync_help);
        ll_sync.setVisibility(View.GONE);

        tv_button = (TextView) rootView.findViewById(R.id.tv_button);
        tv_button.setOnClickListener(this);

        lay_stop = (LinearLayout) rootView.findViewById(R.id.lay_stop);
        lay_stop.setVisibility(View.GONE);

        lay_stop_arrow = (RelativeLayout) rootView.findViewById(R.id.lay_stop_arrow);
        lay_stop_arrow.setOnClickListener(this);
        tv_stop = (TextView) rootView.findViewById(R.id.tv_stop);
        tv_stop_title = (TextView) rootView.findViewById(R.id.tv_stop_title);
        tv_stop_content = (TextView) rootView.findViewById(R.id.tv_stop_content);
        iv_stop_arrow = (ImageView) rootView.findViewById(R.id.iv_stop_arrow);

        //정렬
        RelativeLayout rl_order = (RelativeLayout) rootView.findViewById(R.id.rl_order);
        rl_order.setOnClickListener(this);

        LinearLayout ll_back = (LinearLayout) rootView.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        rl_own = (RelativeLayout) rootView.findViewById(R.id.rl_own);
        rl_own.setOnClickListener(this);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_total = (TextView) rootView.findViewById(R.id.tv_total);
        llHeaderLine = (LinearLayout) rootView.findViewById(R.id.ll_header_line);

        rl_cancel = (RelativeLayout) rootView.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(this);
        tv_cancel = (RoundTextView) rootView.findViewById(R.id.tv_cancel);
        rl_cancel.setVisibility(View.GONE);

        ll_all = (LinearLayout) rootView.findViewById(R.id.ll_all);
        tv_sync = (RoundTextView) rootView.findViewById(R.id.tv_sync);
        tv_all_check = (TextView) rootView.findViewById(R.id.tv_all_check);
        rl_all_check = (RoundRelativeLayout) rootView.findViewById(R.id.rl_all_check);
        iv_all_check = (ImageView) rootView.findViewById(R.id.iv_all_check);
        tv_first = (TextView) rootView.findViewById(R.id.tv_chapter_first);
        tv_last = (TextView) rootView.findViewById(R.id.tv_chapter_last);

        ll_all.setOnClickListener(this);
        tv_sync.setOnClickListener(this);
        tv_first.setOnClickListener(this);
        tv_last.setOnClickListener(this);

        rvFrame = (RecyclerView) rootView.findViewById(R.id.rv_recyclerview);
        tv_error = (TextView) rootView.findViewById(R.id.tv_error);

        lay_loading = (RelativeLayout) rootView.findViewById(R.id.lay_loading);
        lay_loading.setOnClickListener(this);

        // The mode is chosen from BOOK_TYPE as it is when the view is created. Later loads go
        // through reLoad and pass the mode again each time, so a type set afterwards still
        // applies.
        mMyPocketEpisodeAdapter = new MyPocketEpisodeAdapter(getActivity(), new ArrayList<MyPocketEpisodeData>(), BOOK_TYPE == 0 ? MyPocketEpisodeAdapter.EP_LIST : MyPocketEpisodeAdapter.EP_EPUB);
        mMyPocketEpisodeAdapter.setOnEpisodeItemClickListener(new MyPocketEpisodeAdapter.OnEpisodeItemClickListener() {
            @Override
            public void onDownLoadError() {
                isSync = false;
            }

            @Override
            public void onDownLoadCompleted() {
                if (mMyPocketEpisodeAdapter != null) {
                    if (isSync) {
                        if (mEpubEids.size() > 0) {
                            epubDown(mEpubEids.get(0));
                            mEpubEids.remove(0);
                        } else {
                            isSync = false;
                        }
                    }

                    // The completion event is posted only when the adapter reports that no EPUB
                    // download is still running.
                    if (!mMyPocketEpisodeAdapter.isDownLoadEpub())
                        BusProvider.getInstance().post(new MyPocketEpisodeEvents(2));//다운로드 완료
                }
            }

            @Override
            public void onItemDownloadClick(String epid) {
                // A single-row download is ignored while a download-all is chaining through
                // mEpubEids, so the two cannot overlap.
                if (!isSync)
                    epubDown(epid);
                else
                    Util.showCustomToast(mActivity, "전체다운로드 진행중입니다.", Toast.LENGTH_SHORT);
            }

            @Override
            public void onEpubBuy(MyPocketEpisodeData epid) {
                // Ids are compared as parsed integers, so "012" and "12" match. Only entries from
                // the latest EPUB sync are found, and the network toast is shown when that list
                // holds no match.
                boolean isFind = false;
                for (MyPocketEpisodeData mData : mEpubList) {
                    int nEpid1 = Util.getInteger(epid.getEpid()), nEpid2 = Util.getInteger(mData.getEpid());
                    if (nEpid1 == nEpid2) {
                        isFind = true;
                        selectInfo = mData;
                        break;
                    }
                }
                if (isFind)
                    showCookieAlertList(selectInfo.getCookie_alert_content());
                else
                    Util.showCustomToast(mActivity, "네트워크 연결된 상태에서 사용 가능합니다.", Toast.LENGTH_SHORT);
            }

            @Override
            public void onItemClick(int nPosition) {
                goChapter(nPosition);
            }

            @Override
            public void onCheckCount(int nCount) {
                // All-check is on exactly when the checked count equals the row count. For
                // example, 10 rows with 10 checked turn on the highlighted style and make the
                // button show adapter.getCount(), while 4 checked shows 4.
                if (mMyPocketEpisodeAdapter != null && mMyPocketEpisodeAdapter.getItemCount() > 0) {
                    isAllCheck = nCount == mMyPocketEpisodeAdapter.getItemCount();
                    tv_all_check.setTextColor(ContextCompat.getColor(mContext, isAllCheck ? R.color.mypocket_color : R.color.font_info));
                    rl_all_check.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, isAllCheck ? R.color.mypocket_color : R.color.empty));
                    rl_all_check.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, isAllCheck ? R.color.empty : R.color.font_info));
                    iv_all_check.setColorFilter(ContextCompat.getColor(mContext, isAllCheck ? android.R.color.white : R.color.color_data_gray));
                    setBottomUI(isAllCheck ? mMyPocketEpisodeAdapter.getCount() : nCount);
                }
            }
        });

        // Assigned only after the adapter exists. The adapter above took getActivity() directly
        // for this reason.
        mActivity = (MyPocketBookActivity) this.getActivity();
        mContext = this.getContext();

        rvFrame.setAdapter(mMyPocketEpisodeAdapter);
        rvFrame.setLayoutManager(new LinearLayoutManager(mContext));
        rvFrame.addItemDecoration(new DividerItemDecoration(mActivity,mContext, 1,true));
        rvFrame.setHasFixedSize(true);
        rvFrame.addOnScrollListener(new OnScroll());

        // Loads the saved sort order before setUI, because setUI ends in setOrderType, which
        // writes the value back and colors the order buttons.
        nOrder = UPreferences.getInt(mContext, "episode_order");

        setUI();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so bus subscriptions last as long as
        // the fragment itself, not its view.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Only the owned list is refreshed on resume. The buy list keeps its server data and check
        // state.
        if (LIST_TYPE == LIST_EPISODE) {
            if (BOOK_TYPE == 0) {//연재
                onResumeEpisode();
            } else {//단행본
                onResumeFinal();
            }
        }
        super.onResume();
    }

    /**
     * Reloads local episodes, so that reading progress changed in the viewer updates the button
     * text and the list. It also resyncs rows with a missing chapter number.
     */
    private void onResumeEpisode() {
        setBottomUI();
        setStopUI();

        if (mMyPocketEpisodeAdapter != null) {
            List<MyPocketEpisodeData> data = selectEpisode(strBid);

            //회차 번호가 없는 회차는 다시 동기화
            List<String> mRelData = new ArrayList<>();
            for (MyPocketEpisodeData mData : data) {
                // A chapter number that parses to 0 marks a row whose number was never filled in.
                // All such ids are collected and a resync is triggered.
                int type = Util.getInteger(mData.getChapter_no());
                if (type == 0)
                    mRelData.add(mData.getCid());
            }
            if (mRelData.size() > 0) {
                // Clearing the stored sync time to "0" makes the next sync request start from
                // scratch instead of only fetching changes since the last time.
                UPreferences.setString(mContext, "sync_episode_last_time_" + strBid + "_" + Util.getMB_NO(mContext), "0");
                sendEpisodeSync(strBid, false, mRelData);
            }

            // The local rows are shown right away. Any sync started above refreshes the list again
            // when its response arrives.
            reLoad(data);
        }
    }

    private void onResumeFinal() {
        setBottomUI();
        if (mMyPocketEpisodeAdapter != null) {
            // EPUB rows carry no chapter numbers to repair, so the owned list is only re-read and
            // reLoad recomputes each volume's download state.
            List<MyPocketEpisodeData> data = selectEpubBook(strBid);
            reLoad(data);
        }
    }

    /**
     * Returns two flags. The first is true when the fragment was already on the owned list, or
     * when it fell back to it because the book has no owned items. The second is true when no
     * adapter exists. From the buy list with owned items it switches lists and leaves the first
     * flag false.
     */
    public boolean[] isBackPressed() {
        boolean[] result = new boolean[]{LIST_TYPE == LIST_EPISODE, mMyPocketEpisodeAdapter == null};

        // 구매목록 -> 소장목록으로 복귀
        if (LIST_TYPE == LIST_BUY) {
            if (BOOK_TYPE == 0) {//연재
                // An empty local list normally means nothing is owned and a toast is shown. Right
                // after a first purchase, isFirstShelf skips that, so the owned list reopens,
                // resyncs and shows the new items.
                if (selectEpisode(strBid).size() <= 0 && !isFirstShelf) {
                    listType(LIST_EPISODE, false);
                    result[0] = true;

                    Util.showCustomToast(mActivity, "해당 작품의 소장 내역이 없습니다.", Toast.LENGTH_SHORT);
                } else {
                    listType(LIST_EPISODE);
                    isFirstShelf = false;
                }
            } else {
                if (selectEpubBook(strBid).size() > 0) {
                    listType(LIST_EPISODE);
                } else {
                    listType(LIST_EPISODE, false);
                    result[0] = true;

                    Util.showCustomToast(mActivity, "해당 작품의 소장 내역이 없습니다.", Toast.LENGTH_SHORT);
                }
            }
        }

        return result;
    }

    /**
     * For EPUB volumes, nDownState is set to 0 when the volume's list.bp file exists and to 1
     * otherwise. dataDown later queues only the rows whose state is 1.
     */
    private void reLoad(List<MyPocketEpisodeData> data) {
        //파일 존재여부
        if (BOOK_TYPE == 1) {
            for (MyPocketEpisodeData mData : data) {
                mData.nDownState = 1;//초기화

                File orgFile = new File(UFile.getPocketBookFinalDirectory(mContext, strBid, mData.getEpid()), "list.bp");
                if (orgFile.isFile())
                    mData.nDownState = 0;
            }
        }

        mMyPocketEpisodeAdapter.reload(data, BOOK_TYPE == 0 ? MyPocketEpisodeAdapter.EP_LIST : MyPocketEpisodeAdapter.EP_EPUB);
    }

    private void setNullObject() {
        // The activity and context can still be null when data helpers run before onCreateView,
        // for example from setStartFragment or bus callbacks. They are taken from the host here.
        if (mActivity == null)
            mActivity = (MyPocketBookActivity) this.getActivity();
        if (mContext == null)
            mContext = this.getContext();
    }

    /**
     * A step that is empty or "0" hides the notice. "X" is labeled 중단 (stopped) and any other
     * value 중단예정 (stop planned). Without a stop comment the default text is set only if the title
     * is empty, so earlier text stays.
     */
    private void setStopUI() {
        if (BOOK_TYPE == 1) return;//단행본은 중단 정보 없음

        if (!TextUtils.isEmpty(strBid)) {
            MyPocketBookData mData = selectBookInfo(strBid);
            if (mData == null) {
                lay_stop.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(mData.getStep()) && !mData.getStep().equals("0")) {
                    lay_stop.setVisibility(View.VISIBLE);
                    if (mData.getStep().equals("X"))
                        tv_stop.setText("중단");
                    else
                        tv_stop.setText("중단예정");
                    if (!TextUtils.isEmpty(mData.getStop_comment())) {
                        tv_stop_title.setText(mData.getStop_comment());
                        // The expanded content repeats the comment and adds the stop date on its
                        // own line.
                        tv_stop_content.setText(mData.getStop_comment() + "\n중단일 : " + mData.getStop_date());
                    } else {
                        if (TextUtils.isEmpty(tv_stop_title.getText().toString())) {
                            tv_stop_title.setText("작가 사정으로 중단되었습니다.");
                            tv_stop_content.setText("작가 사정으로 중단되었습니다.");
                        }
                    }
                } else {
                    lay_stop.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears isSync, which stops the loops in ChpaterSyncTask and EpisodeFileSaveTask at their
     * next check. It also drops the queue. The view reset is skipped if the layout has not been
     * inflated.
     */
    public void closeEpisode() {
        isSync = false;
        isSendChapter = false;
        mSendCids.clear();
        if (lay_loading != null) {
            lay_loading.setVisibility(View.GONE);
            setNullObject();
            rvFrame.scrollToPosition(0);
            ll_sync.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the header and list for the owned view: the adapter is cleared, the book-type
     * branch reloads data and starts a sync, the saved order is applied again, and a pending
     * buy-list start is honored last.
     */
    private void setUI() {
        ll_all.setVisibility(LIST_TYPE == LIST_BUY ? View.VISIBLE : View.GONE);
        tv_sync.setVisibility(LIST_TYPE == LIST_BUY ? View.GONE : View.VISIBLE);

        rl_own.setVisibility(View.VISIBLE);
        iv_stop_arrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        tv_stop_content.setVisibility(View.GONE);
        if (mMyPocketEpisodeAdapter != null)
            mMyPocketEpisodeAdapter.clear();
        ll_sync.setVisibility(View.GONE);
        tv_sync.setText((BOOK_TYPE == 0 ? "새로고침" : "다운로드"));

        if (BOOK_TYPE == 0)
            setEpisodeUI();
        else
            setFinalUI();

        setOrderType(nOrder);

        // START_BUY_LIST only applies once. It is reset after switching, so later setUI calls,
        // such as the one made when returning to the owned list, stay on the owned list.
        if (START_BUY_LIST == LIST_BUY) {
            listType(START_BUY_LIST);//구매하기 화면으로 시작
            START_BUY_LIST = LIST_EPISODE;
        }
    }

    private void setBottomUI() {
        setBottomUI(0);
    }

    /**
     * nCount matters only on a serialized book's buy list. For example, 0 shows a grey "소장하기" and
     * 3 shows the active "소장하기 (3회차)". The owned list picks "first" or "resume" wording from the
     * saved last-read id.
     */
    private void setBottomUI(int nCount) {
        tv_button.setBackgroundColor(Color.parseColor("#FF9800"));
        tv_button.setTextColor(Color.parseColor("#FFFFFF"));
        if (LIST_TYPE == LIST_EPISODE)//소장 목록 일때만
        {
            tv_button.setVisibility(View.VISIBLE);

            if (BOOK_TYPE == 0) {//연재
                // The last-read key combines the member number and the book id, so each account
                // keeps its own resume point per book.
                String dataLastId = UPreferences.getString(mContext, "view_last_cid_" + Util.getMB_NO(mContext) + "_" + strBid);
                if (TextUtils.isEmpty(dataLastId))
                    tv_button.setText("첫화보기");
                else
                    tv_button.setText("이어보기");
            } else {//단행본
                String dataLastId = UPreferences.getString(mContext, "view_last_epub_eid_" + Util.getMB_NO(mContext) + "_" + strBid);
                if (TextUtils.isEmpty(dataLastId))
                    tv_button.setText("처음부터 보기");
                else
                    tv_button.setText("이어보기");
            }
        } else {
            if (BOOK_TYPE == 0) {//연재 && 구매목록
                tv_button.setVisibility(View.VISIBLE);
                if (nCount == 0) {
                    tv_button.setBackgroundColor(Color.parseColor("#EDEDED"));
                    tv_button.setTextColor(Color.parseColor("#757575"));
                    tv_button.setText(Util.fromHtml("소장하기"));
                } else {
                    tv_button.setBackgroundColor(Color.parseColor("#FF9800"));
                    tv_button.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_button.setText(Util.fromHtml("소장하기<br/><small><small>(" + nCount + "회차)</small>"));
                }
            } else {
                tv_button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sort order: 0 is ascending and 1 is descending. It is saved under "episode_order" and shared
     * by both book types.
     */
    private int nOrder;

    /**
     * Prepares the EPUB owned list. The buy button is hidden because volumes are bought one by
     * one, and there is no stop notice for single volumes. A missing book id falls back to the
     * stored one. If both are empty, a toast is shown and the activity goes back after a
     * DelayTask.
     */
    private void setFinalUI() {
        //상단 소장하기 버튼 숨김
        rl_own.setVisibility(View.GONE);
        lay_stop.setVisibility(View.GONE);

        if (TextUtils.isEmpty(strBid))
            strBid = UPreferences.getString(mContext, "pref_mypocket_episode_bid");
        if (TextUtils.isEmpty(strBid)) {
            Util.showCustomToast(mActivity, "로딩 오류\n잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT);
            new DelayTask(new DelayTask.OnDelayTaskListener() {
                @Override
                public void onDelayComplte(HashMap<String, String> mapData) {
                    mActivity.onBackPressed();
                }
            }).execute("1", "50");
            return;
        }

        nOrder = UPreferences.getInt(mContext, "episode_order");

        mMyPocketEpisodeAdapter.clear();

        // The stored title set by setStartFragment or by a sync response stands in when no title
        // was passed. "작품명" is the last fallback.
        if (TextUtils.isEmpty(strTitle))
            strTitle = UPreferences.getString(mContext, "book_title_name", "작품명");
        tv_title.setText(strTitle);

        setEpubData();

        mMyPocketEpisodeAdapter.setBookInfo(strBid);
    }

    /**
     * Same setup as setFinalUI for serialized books. It also shows and fills the stop notice after
     * loading episodes and starting the sync.
     */
    private void setEpisodeUI() {
        lay_stop.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(strBid))
            strBid = UPreferences.getString(mContext, "pref_mypocket_episode_bid");
        if (TextUtils.isEmpty(strBid)) {
            Util.showCustomToast(mActivity, "로딩 오류\n잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT);
            new DelayTask(new DelayTask.OnDelayTaskListener() {
                @Override
                public void onDelayComplte(HashMap<String, String> mapData) {
                    mActivity.onBackPressed();
                }
            }).execute("1", "50");
            return;
        }

        nOrder = UPreferences.getInt(mContext, "episode_order");

        mMyPocketEpisodeAdapter.clear();

        if (TextUtils.isEmpty(strTitle))
            strTitle = UPreferences.getString(mContext, "book_title_name", "작품명");
        tv_title.setText(strTitle);

        setEpisodeData();

        setStopUI();

        mMyPocketEpisodeAdapter.setBookInfo(strBid);
    }

    /** 소장목록 진입 : 외부에서 호출
     * @param bid - 책id
     * @param title - 책제목
     * @param type - 0:연재,1:단행본
     * @param listType - 0:소장,1:구매
     * @return */
    public boolean setStartFragment(String bid, String title, int type, int listType) {
        // Stores the book and list type for setUI. LIST_TYPE is forced to the owned list, and the
        // requested list is kept in START_BUY_LIST. Returns true only when the view already exists
        // and setUI ran here. Otherwise onCreateView picks the values up.
        strBid = bid;
        strTitle = title;
        isNoDataToast = false;

        if (!TextUtils.isEmpty(strTitle)) {
            // The title is saved so setEpisodeUI and setFinalUI can restore it when called later
            // without one.
            UPreferences.setString(mContext, "book_title_name", strTitle);
        }

        BOOK_TYPE = type;
        START_BUY_LIST = listType;
        LIST_TYPE = LIST_EPISODE;//무조건 소장목록으로 진입

        boolean isOpen = false;

        if (mMyPocketEpisodeAdapter != null) {
            rl_cancel.setVisibility(View.GONE);//소장목록으로 진입
            setUI();
            isOpen = true;
        }

        return isOpen;
    }

    /**
     * Builds the download queue from local episodes. When isSync is false, already downloaded rows
     * are skipped; for example, 5 rows with 2 downloaded give a total of 3. When isSync is true,
     * every row is queued again. isNet starts the download, while false only shows the pending
     * count.
     */
    private void chapterDownload(boolean isNet, boolean isSync) {
        List<MyPocketEpisodeData> mEpisodeList = selectEpisode(strBid);

        if (mEpisodeList.size() > 0) {
            mSendCids.clear();

            for (MyPocketEpisodeData mData : mEpisodeList) {
                if (mData.isDownload() && !isSync)
                    continue;

                mSendCids.add(mData.getCid());
            }

            nSyncTotalCount = mSendCids.size();
            nSyncDownCount = 0;

            if (isNet) {//데이터 가져올때
                // downloadUI is called once before any file is saved. Its first increment is why
                // completion is detected when the counter passes the total, not when it reaches
                // it.
                downloadUI();//다운로드UI

                sendChapter();//다운로드 시작
            } else {//db 데이터 가져올때
                if (nSyncTotalCount > 0) {
                    ll_sync.setVisibility(LIST_TYPE == LIST_BUY ? View.GONE : View.VISIBLE);
                    tv_sync_help.setText("회차 다운로드 중 [" + nSyncDownCount + "/" + nSyncTotalCount + "]");
                }
            }
        }
    }

    private boolean isAllCheck;

    /**
     * Shows local episodes at once. With none stored, the sync time is reset and the sync banner
     * is shown. Then, when online, a sync is requested; when offline, the offline branch decides
     * between the list, the error text and the stop alert.
     */
    private void setEpisodeData() {
        List<MyPocketEpisodeData> data = selectEpisode(strBid);
        if (data.size() > 0) {
            tv_total.setText("(총 " + data.size() + "화)");

            reLoad(data);
            rvFrame.setVisibility(View.VISIBLE);
            setBottomUI();
        } else {
            tv_total.setText("(총 0화)");
            rvFrame.setVisibility(View.GONE);
            UPreferences.setString(mContext, "sync_episode_last_time_" + strBid + "_" + Util.getMB_NO(mContext), "0");
            tv_error.setVisibility(View.GONE);
            episodeSync();
        }

        if (Util.isNetConnected(mContext)) {
            tv_error.setVisibility(View.GONE);
            sendEpisodeSync(strBid, false);
            // Online, this only shows the pending count. The sync response calls
            // chapterDownload(true, ...) to actually start downloading.
            chapterDownload(false, false);
        } else {
            chapterDownload(true, false);

            // Offline with nothing stored: a book with step "X" gets the stop alert, which leaves
            // the screen, and any other book shows the error text.
            if (data.size() == 0) {
                MyPocketBookData mData = selectBookInfo(strBid);
                if (mData != null) {
                    if (mData.getStep().equals("X")) {//중단작품
                        showStopService();
                    } else {
                        tv_error.setVisibility(View.VISIBLE);
                        lay_loading.setVisibility(View.GONE);
                        rvFrame.setVisibility(View.GONE);
                    }
                }
            } else {
                tv_error.setVisibility(View.GONE);
                rvFrame.setVisibility(View.VISIBLE);
                tv_button.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * EPUB counterpart of setEpisodeData. Volumes are synced only online, and offline the error
     * text is shown only when no local volume exists.
     */
    private void setEpubData() {
        //단행본 작품 소장목록
        List<MyPocketEpisodeData> data = selectEpubBook(strBid);
        if (data.size() > 0) {
            tv_total.setText("(총 " + data.size() + "권)");

            reLoad(data);
            rvFrame.setVisibility(View.VISIBLE);
            tv_button.setVisibility(View.VISIBLE);
            setBottomUI();

            tv_error.setVisibility(View.GONE);
        } else {
            tv_total.setText("총 0권");
            rvFrame.setVisibility(View.GONE);
            tv_button.setVisibility(View.GONE);
            UPreferences.setString(mContext, "sync_episode_last_time_" + strBid + "_" + Util.getMB_NO(mContext), "0");

            tv_error.setVisibility(View.GONE);
        }

        if (Util.isNetConnected(mContext)) {
            tv_error.setVisibility(View.GONE);
            sendEpubSync(strBid);
        } else if (data.size() == 0) {
            tv_error.setVisibility(View.VISIBLE);
            lay_loading.setVisibility(View.GONE);

            rvFrame.setVisibility(View.GONE);
            tv_button.setVisibility(View.GONE);
        } else {
            tv_error.setVisibility(View.GONE);

            rvFrame.setVisibility(View.VISIBLE);
            tv_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A single-button alert. Confirming it leaves the screen, because a stopped book with nothing
     * stored has nothing to show.
     */
    private void showStopService() {
        new AlertClass(mContext, mActivity, 1, Util.getUserOneDialog("중단", "서비스가 중단된 작품입니다.\n더이상 다운로드를 지원하지 않습니다.", " 확인"), new AlertClass.AlertButtonListener() {
            @Override
            public void onClickListener(int i, List<ViewerAlertButtonArray> mBtnInfo) {
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * Reads local volumes in the current order. If the query throws, the table is recreated and
     * queried once more, and an exception from that retry propagates. Server data from mEpubList
     * is then laid over the matching rows.
     */
    private List<MyPocketEpisodeData> selectEpubBook(String bid) {
        setNullObject();

        List<MyPocketEpisodeData> mEpisodeList = new ArrayList<>();

        ShelfDBMgr mgr = new ShelfDBMgr();
        mgr.open(mContext);
        try {
            mEpisodeList = mgr.getMyPocketEpubBookList(bid, nOrder);
        } catch (Exception e) {
            mgr.reCreateTableEpub();
            mEpisodeList = mgr.getMyPocketEpubBookList(bid, nOrder);
        }

        //서버에서 받은 갱신/할인 정보를 로컬 목록에 반영
        if (mEpubList != null) {
            for (MyPocketEpisodeData mReData : mEpubList) {
                // nRenewal holds the parsed epid and nUpdate the parsed renewal value. Entries
                // whose epid parses to 0 or less are skipped.
                int nRenewal = Util.getInteger(mReData.getEpid()), nUpdate = Util.getInteger(mReData.getRenewal()), nStatus = Util.getInteger(mReData.getStatus());
                if (nRenewal > 0) {
                    for (int i = 0; i < mEpisodeList.size(); i++) {
                        int nLocal = Util.getInteger(mEpisodeList.get(i).getEpid());
                        // Rows are matched by integer epid. Renewal is copied only when status is
                        // not 3 and renewal is positive; discount and sale fields are always
                        // copied. For example, server epid "12" with renewal "2" and status "1"
                        // sets local row 12's renewal to "2".
                        if (nLocal > 0 && nLocal == nRenewal) {
                            if (nStatus != 3) {//환불된 단행본이 아니면 갱신 정보 반영
                                if (nUpdate > 0) {
                                    mEpisodeList.get(i).setRenewal(mReData.getRenewal());
                                }
                            }
                            mEpisodeList.get(i).setDiscount(mReData.getDiscount());
                            mEpisodeList.get(i).setCoupon_sales(mReData.getCoupon_sales());
                            mEpisodeList.get(i).setRuby_sales(mReData.getRuby_sales());
                        }
                    }
                }
            }
        }

        return mEpisodeList;
    }

    /**
     * Returns true when any non-refunded item has a positive renewal. Items with status 3 are
     * removed locally and the owned list is re-read before all items are written to the EPUB
     * table.
     */
    private boolean insertEpub(List<MyPocketEpisodeData> data) {
        boolean isRenewal = false;

        List<String> deleteData = new ArrayList<>();//환불한 단행본 삭제하기 위해서
        for (MyPocketEpisodeData mData : data) {
            int nStatus = Util.getInteger(mData.getStatus());
            if (nStatus == 3) {
                deleteData.add(mData.getEpid());
            } else if (Util.getInteger(mData.getRenewal()) > 0) {
                isRenewal = true;
            }
        }

        if (deleteData.size() > 0) {
            deleteEpub(deleteData);
            // Refreshes the visible list right after the refunded rows are removed. The caller
            // reads the table again after the new rows are saved.
            onResumeFinal();
        }

        setNullObject();

        ShelfDBMgr mgr = new ShelfDBMgr();
        mgr.open(mContext);
        mgr.setMyPocketEpubList(data);

        return isRenewal;
    }

    /**
     * Reads local episodes in the current order. A failed query recreates the episode table and
     * retries once, and a second failure propagates.
     */
    private List<MyPocketEpisodeData> selectEpisode(String bid) {
        setNullObject();

        List<MyPocketEpisodeData> mEpisodeList = new ArrayList<>();

        ShelfDBMgr mgr = new ShelfDBMgr();
        mgr.open(mContext);

        try {
            mEpisodeList = mgr.getMyPocketEpisodeList(bid, nOrder);
        } catch (Exception e) {//조회 실패 시 테이블 재생성
            mgr.reCreateTableEpisode();
            mEpisodeList = mgr.getMyPocketEpisodeList(bid, nOrder);
        }

        return mEpisodeList;
    }

    /**
     * The helpers below each open a new ShelfDBMgr and make one call. setNullObject runs first
     * because they can be reached before onCreateView.
     */
    private void insertEpisode(List<MyPocketEpisodeData> data) {
        setNullObject();

        ShelfDBMgr mgr = new ShelfDBMgr();
        mgr.open(mContext);
        mgr.setMyPocketEpisodeList(data);
    }

    private void updateEpisodeDownload(String cid, boolean isDown) {
        setNullObject();

        ShelfDBMgr mgr = new ShelfDBMgr();
        mgr.open(mContext);
        mgr.setMyPocketEpisodeDownLoad(cid, isDown);
    }

    private void setEpisodeNextPrev(String cid, String next_cid, String prev_cid, String chapter_no, String no_extra) {
        setNullObject();

        ShelfDBMgr mgr = new ShelfDBMgr();
        mgr.open(mContext);
        // Called from EpisodeFileSaveTask's background loop, once per returned episode, whether or
        // not that episode has body text.
        mgr.setEpisodeNextPrev(strBid, cid, next_cid, prev_cid, chapter_no, no_extra);
    }

    private void updateBookStop(BookStopData bookStopData) {
        setNullObject();

        ShelfDBMgr mgr = new ShelfDBMgr();
        mgr.open(mContext);
        // The stop data is saved for the current book id and type, and setStopUI reads it back
        // through selectBookInfo.
        mgr.setBookStop(strBid, BOOK_TYPE, bookStopData);
    }

    private MyPocketBookData selectBookInfo(String bid) {
        setNullObject();

        MyPocketBookData mData = new MyPocketBookData();

        ShelfDBMgr mgr = new ShelfDBMgr();
        mgr.open(mContext);
        // The placeholder object is replaced by the database result. Callers such as setStopUI and
        // sendEpisodeSync test the result for null.
        mData = mgr.getMyPocketBook(bid, BOOK_TYPE);

        return mData;
    }

    /**
     * Shows the refund toast at most once, as soon as any listed volume has a file at either path,
     * and then removes all the given ids from the table.
     */
    private void deleteEpub(List<String> eid) {
        boolean isFile = false;
        for (String epid : eid) {
            File finalPath = new File(UFile.getPocketBookFinalDirectory(mContext, strBid, epid));//파일 존재 여부
            File zipPath = new File(UFile.getPocketBookFinalDirectory(mContext, strBid), epid + ".zip");//압축본 존재 여부
            if (finalPath.isFile() || zipPath.isFile()) {
                isFile = true;
                break;
            }
        }

        if (isFile)
            Util.showCustomToast(mActivity, "환불한 단행본은 삭제됩니다.", Toast.LENGTH_SHORT);

        setNullObject();

        ShelfDBMgr mgr = new ShelfDBMgr();
        mgr.open(mContext);
        mgr.epubDelete(strBid, eid);
    }

    /**
     * Removes the current book's row and queues deletion of its publish directory, which is where
     * EpisodeFileSaveTask saves episode bodies.
     */
    private void deleteBook() {
        setNullObject();

        List<String> data = new ArrayList<>();
        data.add(strBid);

        ShelfDBMgr mgr = new ShelfDBMgr();
        mgr.open(mContext);
        mgr.myPocketBookDelete(data);
        if (data.size() > 0) {
            List<String> mPath = new ArrayList<>();
            for (String bid : data)
                mPath.add(UFile.getPocketBookPublishDirectory(mContext, bid));

            new FileDeleteTask(mPath).execute();
        }
    }

    private void episodeSync() {
        ll_sync.setVisibility(View.VISIBLE);
        tv_sync_help.setText("회차동기화");
    }

    /**
     * Starts a batch only when ids are queued and no request is in flight. isSync is set here, so
     * the background loops and downloadUI's banner run until the queue is drained or cleared.
     */
    private void sendChapter() {
        if (mSendCids.size() > 0 && !isSendChapter) {
            isSync = true;

            new ChpaterSyncTask().execute();
        }
    }

    /**
     * Takes up to SYNC_COUNT ids off the head of the shared queue and keeps only those that parse
     * above 0. If closeEpisode clears isSync partway through, the batch is dropped.
     */
    public class ChpaterSyncTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            List<String> mSync = new ArrayList<>();
            for (int i = 0; i < SYNC_COUNT; i++) {
                if (!isSync) break;

                if (mSendCids.size() > 0) {
                    try {
                        String cid = mSendCids.remove(0);
                        int nCid = Util.getInteger(cid);
                        if (nCid > 0)
                            mSync.add(cid);
                    } catch (Exception e) {
                    }
                }
            }

            if (isSync) {
                // The batch is handed to sendChapter(List) from inside doInBackground.
                // onPostExecute adds nothing beyond the default.
                sendChapter(mSync);
            }

            return null;
        }
    }

    /**
     * Passes the first visible position, or 0 when no rows are laid out, to the holder's
     * onScrolled.
     */
    public class OnScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstVisibleItem = 0;
            if (recyclerView.getChildAt(0) != null)
                firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            mScrollTabHolder.onScrolled(recyclerView, dx, dy, firstVisibleItem);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }

    /**
     * Requests bodies for one batch. The bid is captured so a late response for a book the user
     * already left does not continue the queue of the book now shown.
     */
    private void sendChapter(List<String> syncList) {
        isSendChapter = true;

        final String bid = strBid;
        mMyPocketClass = new MyPocketClass(mActivity, mContext);
        mMyPocketClass.getMyPocketEpisodeViewSync(strBid, syncList, new MyPocketClass.onEpisodeViewSyncComlpetedListener() {
            @Override
            public void onComplete(MyPocketEpisodeViewResultData mReData) {
                if (mReData.getResult().getItems() != null) {
                    if (mReData.getResult().getItems().size() > 0) {
                        // Files are saved in a separate task. sendChapterComplete runs right away,
                        // so the next batch can be requested while this batch is still being
                        // written.
                        new EpisodeFileSaveTask(bid, mReData.getResult().getItems()).execute();
                    }
                }

                sendChapterComplete(bid);
            }

            @Override
            public void onFailure() {
                // On failure the in-flight flag is cleared and the banner hidden. The remaining
                // queue is kept, so a later sendChapter call can continue it.
                isSendChapter = false;
                ll_sync.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Saves one batch of episode bodies off the main thread. Each episode gets its next/previous
     * links and number stored. When it has a body, that body is written under the book's publish
     * directory, marked as downloaded, and counted in downloadUI on the main thread.
     */
    public class EpisodeFileSaveTask extends AsyncTask<Void, Integer, Boolean> {
        private List<MyPocketEpisodeViewResultData.EpisodeViewData> items;
        private String saveBid;

        public EpisodeFileSaveTask(String bid, List<MyPocketEpisodeViewResultData.EpisodeViewData> items) {
            this.items = items;
            this.saveBid = bid;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (saveBid.equals(strBid))
                downloadUI();
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            for (MyPocketEpisodeViewResultData.EpisodeViewData mData : items) {
                // Stops midway when closeEpisode or a failure clears isSync, so a closed screen
                // does not keep writing files.
                if (!isSync) break;

                setEpisodeNextPrev(mData.cid, mData.next_cid, mData.prev_cid, mData.no, mData.no_extra);

                if (!TextUtils.isEmpty(mData.contents)) {
                    // The body string is encoded with the platform default charset by
                    // String.getBytes().
                    UFile.saveFile(UFile.getPocketBookPublishDirectory(mContext, saveBid), UFile.getPocketEpisodeFileName(mData.cid), mData.contents.getBytes());

                    //다운로드 완료
                    updateEpisodeDownload(mData.cid, true);

                    // downloadUI changes views and the shared counter, so it is posted to the main
                    // looper. It only runs when the saved book is still the one on screen.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSync) {
                                if (saveBid.equals(strBid))
                                    downloadUI();
                            }
                        }
                    });
                }
            }

            return null;
        }
    }

    /**
     * Sends the next batch only if ids remain and the finished batch belongs to the book still
     * shown.
     */
    private void sendChapterComplete(String bid) {
        isSendChapter = false;

        if (mSendCids.size() > 0 && bid.equals(strBid))
            sendChapter();
    }

    /**
     * Loads a serialized book's purchasable episodes into the adapter. Each callback acts only if
     * the screen is still on that book type's buy list, so a late reply does not overwrite the
     * owned list. An empty or missing list shows a toast and goes back.
     */
    private void sendEpisodeOwn() {
        isSendOwnList = true;

        lay_loading.setVisibility(View.VISIBLE);

        mMyPocketLongClass = new MyPocketLongClass(mActivity, mContext);
        mMyPocketLongClass.getMyPocketOwn(strBid, new MyPocketLongClass.onOwnEpisodeComlpetedListener() {
            @Override
            public void onComplete(MyPocketOwnResultData mReData) {
                isSendOwnList = false;
                if (LIST_TYPE == LIST_BUY && BOOK_TYPE == 0) {
                    lay_loading.setVisibility(View.GONE);

                    mMyPocketEpisodeAdapter.clear();

                    if (mReData.getResult().getItems() != null) {
                        if (mReData.getResult().getItems().size() > 0) {
                            List mData = mReData.getResult().getItems();

                            //소장가능 회차 수
                            tv_total.setText("(소장가능 " + mData.size() + "회차)");

                            // The enclosing check guarantees BOOK_TYPE is 0 here, so the adapter
                            // always gets the EP_OWNLIST mode.
                            mMyPocketEpisodeAdapter.reload(mData, BOOK_TYPE == 0 ? MyPocketEpisodeAdapter.EP_OWNLIST : MyPocketEpisodeAdapter.EP_EPUB);

                            rvFrame.setVisibility(View.VISIBLE);

                            // The stored descending order is applied to the freshly loaded list.
                            if (nOrder == 1)//내림차순 정렬
                                mMyPocketEpisodeAdapter.setOrderDown();
                        } else {
                            Util.showCustomToast(mActivity, "소장가능한 회차가 없습니다.", Toast.LENGTH_SHORT);
                            mActivity.onBackPressed();
                        }
                    } else {
                        Util.showCustomToast(mActivity, "데이터를 가져올 수 없습니다.\n나중에 다시시도하시기 바랍니다.", Toast.LENGTH_SHORT);
                        mActivity.onBackPressed();
                    }
                }
            }

            @Override
            public void onServerFailure(MyPocketOwnResultData mReData) {
                isSendOwnList = false;

                if (LIST_TYPE == LIST_BUY && BOOK_TYPE == 0) {
                    lay_loading.setVisibility(View.GONE);
                    Util.showCustomToast(mActivity, mReData.getMessage_text(), Toast.LENGTH_SHORT);
                    mActivity.onBackPressed();
                }
            }

            @Override
            public void onFailure() {
                isSendOwnList = false;

                if (LIST_TYPE == LIST_BUY && BOOK_TYPE == 0) {
                    lay_loading.setVisibility(View.GONE);
                    Util.showCustomToast(mActivity, "데이터를 가져올 수 없습니다.\n나중에 다시시도하시기 바랍니다.", Toast.LENGTH_SHORT);
                    mActivity.onBackPressed();
                }
            }
        });
    }

    /**
     * EPUB counterpart of sendEpisodeOwn. The adapter is cleared before the request, so the old
     * list is not shown while the overlay is up.
     */
    private void sendEpubOwn() {
        isSendOwnList = true;

        //리스트 clear
        mMyPocketEpisodeAdapter.clear();

        lay_loading.setVisibility(View.VISIBLE);

        mEpubClass = new EpubClass(mActivity, mContext);
        mEpubClass.getEpubBuyList(strBid, new EpubClass.onEpubBuyListListener() {
            @Override
            public void onComplete(MyPocketEpubOwnResultData mReData) {
                isSendOwnList = false;

                if (LIST_TYPE == LIST_BUY && BOOK_TYPE == 1) {
                    lay_loading.setVisibility(View.GONE);

                    if (mReData.isStatus()) {
                        if (mReData.getResult().getItems() != null) {
                            if (mReData.getResult().getItems().size() > 0) {
                                List mData = mReData.getResult().getItems();

                                //구매가능 권수
                                tv_total.setText("(구매가능 " + mData.size() + "권)");

                                mMyPocketEpisodeAdapter.reload(mData, MyPocketEpisodeAdapter.EP_EPUB);

                                rvFrame.setVisibility(View.VISIBLE);

                                if (nOrder == 1)//내림차순 정렬
                                    mMyPocketEpisodeAdapter.setOrderEpubDown();
                            } else {
                                Util.showCustomToast(mActivity, "구매가능한 단행본이 없습니다.", Toast.LENGTH_SHORT);
                                mActivity.onBackPressed();

                                // Posts RefreshEpubBuyEvent with this book id when no volume is
                                // left to buy.
                                BusProvider.getInstance().post(new RefreshEpubBuyEvent(strBid));
                            }
                        } else {
                            Util.showCustomToast(mActivity, "구매가능한 단행본이 없습니다.", Toast.LENGTH_SHORT);
                            mActivity.onBackPressed();

                            BusProvider.getInstance().post(new RefreshEpubBuyEvent(strBid));
                        }
                    } else {
                        Util.showCustomToast(mActivity, mReData.getMessage_text(), Toast.LENGTH_SHORT);
                        mActivity.onBackPressed();
                    }
                }
            }

            @Override
            public void onAlert(MyPocketEpubOwnResultData data) {
                isSendOwnList = false;

                if (LIST_TYPE == LIST_BUY && BOOK_TYPE == 1) {
                    lay_loading.setVisibility(View.GONE);

                    Util.showCustomToast(mActivity, data.getMessage_text(), Toast.LENGTH_SHORT);
                    mActivity.onBackPressed();
                }
            }

            @Override
            public void onFailure() {
                isSendOwnList = false;

                if (LIST_TYPE == LIST_BUY && BOOK_TYPE == 1) {
                    lay_loading.setVisibility(View.GONE);
                    Util.showCustomToast(mActivity, "데이터를 가져올 수 없습니다.\n나중에 다시시도하시기 바랍니다.", Toast.LENGTH_SHORT);
                    mActivity.onBackPressed();
                }
            }
        });
    }

    /**
     * Fetches EPUB entries changed since the stored date for this book and member. It is skipped
     * while a download-all runs, and the overlay is shown only when there is nothing local to
     * display meanwhile.
     */
    private void sendEpubSync(String bid) {
        if (isSync) return;

        List<MyPocketEpisodeData> data = selectEpubBook(bid);
        if (data.size() == 0)
            lay_loading.setVisibility(View.VISIBLE);

        String dataTime = UPreferences.getString(mContext, "sync_epub_last_time_" + strBid + "_" + Util.getMB_NO(mContext), "0");

        mEpubClass = new EpubClass(mActivity, mContext);
        mEpubClass.getEpubAllBookList(bid, dataTime, new EpubClass.onEpubSubBookListener() {
            @Override
            public void onComplete(MyPocketEpubResultData mReData) {
                // The overlay is left up while an owned-list request is pending, since that
                // request hides it itself.
                if (!isSendOwnList)
                    lay_loading.setVisibility(View.GONE);

                if (mReData.getResult().getinfo() != null) {
                    if (mReData.getResult().getinfo().step != null) {
                        if (mReData.getResult().getinfo().step.equals("X")) {//전체 중단작품
                        }
                    }

                    //시간 저장
                    UPreferences.setString(mContext, "sync_epub_last_time_" + strBid + "_" + Util.getMB_NO(mContext), mReData.getResult().getinfo().date);

                    //책 제목
                    if (!TextUtils.isEmpty(mReData.getResult().getinfo().title))
                        UPreferences.setString(mContext, "book_title_name", mReData.getResult().getinfo().title);
                }

                boolean isRenewal = false;

                if (mReData.getResult().getItems() != null) {
                    if (mReData.getResult().getItems().size() > 0) {
                        //db insert
                        mEpubList.clear();
                        mEpubList = mReData.getResult().getItems();
                        isRenewal = insertEpub(mEpubList);

                        //단행본 소장 작품 목록 UI set
                        List<MyPocketEpisodeData> data = selectEpubBook(strBid);
                        if (data.size() > 0) {
                            tv_total.setText("(총 " + data.size() + "권)");

                            reLoad(data);

                            rvFrame.setVisibility(View.VISIBLE);
                            tv_button.setVisibility(View.VISIBLE);
                        } else
                            tv_total.setText("(총 -권)");

                        setBottomUI();
                    }
                }

                // The stored title wins. The server title is only the fallback default passed to
                // getString, and the title view is updated only when the result is non-empty.
                String bookTitle = mReData.getResult().getinfo() != null ? mReData.getResult().getinfo().title : null;
                if (!TextUtils.isEmpty(UPreferences.getString(mContext, "book_title_name", bookTitle))) {
                    tv_title.setText(UPreferences.getString(mContext, "book_title_name", bookTitle));
                }

                // The renewal toast tells the user to download again. It appears only when online
                // and at least one non-refunded item had a positive renewal.
                if (Util.isNetConnected(mContext) && isRenewal) {
                    Util.showCustomToast(mActivity, "내용이 수정된 단행본이 있습니다. \n다운로드 하세요!", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure() {
                // Clears isSync so later syncs and downloads are not blocked. The error text
                // replaces the list only when nothing is stored and no owned-list request is
                // pending.
                isSync = false;

                List<MyPocketEpisodeData> data = selectEpubBook(strBid);
                if (data.size() == 0 && !isSendOwnList) {
                    tv_error.setVisibility(View.VISIBLE);
                    lay_loading.setVisibility(View.GONE);

                    rvFrame.setVisibility(View.GONE);
                    tv_button.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The banner shows the count before incrementing it. With a total of 3, the calls show 0/3,
     * 1/3, 2/3 and 3/3, and the counter then reaches 4, which ends the download, posts the
     * completion event and hides the banner after 200 ms.
     */
    private void downloadUI() {
        if (nSyncTotalCount > 0) {
            if (isSync) {
                ll_sync.setVisibility(LIST_TYPE == LIST_BUY ? View.GONE : View.VISIBLE);
                tv_sync_help.setText("회차 다운로드 중 [" + nSyncDownCount + "/" + nSyncTotalCount + "]");
            }

            nSyncDownCount++;

            if (nSyncDownCount > nSyncTotalCount) {
                isSync = false;

                BusProvider.getInstance().post(new MyPocketEpisodeEvents(2));//다운로드 완료

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ll_sync != null) {
                            ll_sync.setVisibility(View.GONE);
                        }
                    }
                }, 200L);
            }
        } else {
            // With nothing queued the banner is simply hidden.
            ll_sync.setVisibility(View.GONE);
        }
    }

    private void sendEpisodeSync(String bid, boolean up) {
        sendEpisodeSync(bid, up, null);
    }

    /**
     * Requests episode changes since the stored time for this book and member. It returns early
     * without a book id or while a download runs. The banner is shown when nothing is stored or
     * the stored time is "0", and the overlay only when nothing is stored.
     */
    private void sendEpisodeSync(String bid, boolean isUp, List<String> mPocketEpisodeSync) {
        if (TextUtils.isEmpty(strBid)) return;
        if (isSync) return;

        String dataTime = UPreferences.getString(mContext, "sync_episode_last_time_" + strBid + "_" + Util.getMB_NO(mContext), "0");

        if (selectEpisode(bid).size() == 0) {//로컬 회차 없음
            lay_loading.setVisibility(View.VISIBLE);
            episodeSync();
        } else {
            if (dataTime.equals("0"))
                episodeSync();
        }

        mMyPocketClass = new MyPocketClass(mActivity, mContext);
        mMyPocketClass.getMyPocketEpisode(dataTime, bid, new MyPocketClass.onEpisodeSyncComlpetedListener() {
            @Override
            public void onComplete(MyPocketEpisodeResultData mReData) {
                if (!isSendOwnList)
                    lay_loading.setVisibility(View.GONE);

                boolean isStopUpdate = false;
                boolean isStop = false;
                if (mReData.getResult().getinfo() != null) {
                    // An is_use value of 3 removes the book locally, shows a toast and posts
                    // MyPocketEpisodeEvents(1). It returns before the sync time, title or episodes
                    // are saved.
                    if (Util.getInteger(mReData.getResult().getinfo().is_use) == 3) {
                        deleteBook();
                        Util.showCustomToast(mActivity, "소장 환불한 작품으로 삭제됩니다.", Toast.LENGTH_SHORT);
                        BusProvider.getInstance().post(new MyPocketEpisodeEvents(1));
                        return;//소장 환불된 작품
                    }

                    BookStopData bookStopData = mReData.getResult().getinfo().book_stop;
                    // A non-empty stop step is saved before the sync time. Step "X" also marks the
                    // book as stopped for the alert further down.
                    if (!TextUtils.isEmpty(bookStopData.step)) {
                        updateBookStop(bookStopData);
                        isStopUpdate = true;
                        if (bookStopData.step.equals("X")) {//전체 중단작품
                            isStop = true;
                        }
                    }

                    //시간 저장
                    UPreferences.setString(mContext, "sync_episode_last_time_" + strBid + "_" + Util.getMB_NO(mContext), mReData.getResult().getinfo().time);

                    //책 제목
                    if (!TextUtils.isEmpty(mReData.getResult().getinfo().book_title))
                        UPreferences.setString(mContext, "book_title_name", mReData.getResult().getinfo().book_title);

                    if (isStopUpdate) {
                        setStopUI();

                        MyPocketBookData mData = selectBookInfo(strBid);
                        // For a stored step that parses below 3, the adapter's book info and the
                        // host activity's book list are reloaded. Exceptions from the activity
                        // call are ignored.
                        if (mData != null && Util.getInteger(mData.getStep()) < 3) {
                            mMyPocketEpisodeAdapter.setBookInfo(strBid);

                            MyPocketBookActivity activity = (MyPocketBookActivity) getActivity();
                            try {
                                activity.bookListLoad();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                // New or changed episodes are written first and then the whole list is re-read, so
                // the count and order come from the database, not from the response.
                if (mReData.getResult().getItems() != null && mReData.getResult().getItems().size() > 0) {
                    //db insert
                    insertEpisode(mReData.getResult().getItems());

                    //소장 작품 목록 UI set
                    List<MyPocketEpisodeData> mEpisodeList = selectEpisode(strBid);
                    if (mEpisodeList.size() > 0) {
                        tv_total.setText("(총 " + mEpisodeList.size() + "화)");

                        reLoad(mEpisodeList);
                        rvFrame.setVisibility(View.VISIBLE);
                        tv_button.setVisibility(View.VISIBLE);
                    } else
                        tv_total.setText("(총 -화)");

                    setBottomUI();
                } else {
                    // No new items and nothing stored means the book is not owned. The first time,
                    // the user is told so and taken to the buy list.
                    if (selectEpisode(strBid).size() == 0) {
                        if (isNoDataToast == false) {
                            isNoDataToast = true;
                            Util.showCustomToast(mActivity, "해당 작품의 소장 내역이 없습니다.\n먼저 소장하세요.", Toast.LENGTH_SHORT);
                            listType(LIST_BUY);
                        }
                    }

                    // The banner is hidden only if no content download is pending. Otherwise
                    // downloadUI manages it.
                    if (nSyncTotalCount == 0)
                        ll_sync.setVisibility(View.GONE);
                }

                // Queues and starts body downloads for the synced episodes. isUp comes from
                // dataSync and forces every episode to download again.
                chapterDownload(true, isUp);//구매 회차 다운로드

                // A fully stopped book with no stored episodes cannot be read, so the stop alert
                // leaves the screen.
                if (isStop) {
                    if (selectEpisode(strBid).size() == 0)
                        showStopService();
                }

                String bookTitle = mReData.getResult().getinfo() != null ? mReData.getResult().getinfo().book_title : null;
                if (!TextUtils.isEmpty(UPreferences.getString(mContext, "book_title_name", bookTitle))) {
                    tv_title.setText(UPreferences.getString(mContext, "book_title_name", bookTitle));
                }
            }

            @Override
            public void onMaxDevice() {
                isSync = false;

                Util.showCustomToast(mActivity, "마이포켓 허용기기 최대개수를 넘었습니다.\n다른 기기 해지한 다음 사용하시기 바랍니다.", Toast.LENGTH_SHORT);
                lay_loading.setVisibility(View.GONE);
                rvFrame.setVisibility(View.GONE);

                mActivity.setDevice();
            }

            @Override
            public void onDontUse() {
                isSync = false;

                Util.showCustomToast(mActivity, "마이포켓 사용할 수 없는 유저입니다.\n관리자에게 문의하세요.", Toast.LENGTH_SHORT);

                // The activity closes 500 ms after the toast is shown.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mActivity.finish();
                    }
                }, 500);
            }

            @Override
            public void onFailure() {
                isSync = false;

                List<MyPocketEpisodeData> data = selectEpisode(strBid);
                if (data.size() == 0 && !isSendOwnList) {
                    tv_error.setVisibility(View.VISIBLE);
                    lay_loading.setVisibility(View.GONE);

                    rvFrame.setVisibility(View.GONE);
                    tv_button.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Buys the given chapter ids with the coupon and ruby totals shown in the confirm dialog. A
     * batch of 200 or more ids shows a toast first.
     */
    private void sendEpisodeBuy(List<String> cids, String coupon_sales, String ruby_sales) {
        lay_loading.setVisibility(View.VISIBLE);

        if (cids.size() > 199) {//구매 회차가 많으면 안내
            Util.showCustomToast(mActivity, "구매회차수량에 따라 다소 시간이 걸릴 수 있습니다.", Toast.LENGTH_SHORT);
        }

        mMyPocketLongClass = new MyPocketLongClass(mActivity, mContext);
        mMyPocketLongClass.getMyPocketAllBuy(strBid, cids, coupon_sales, ruby_sales, new MyPocketLongClass.onAllBuyComlpetedListener() {
            @Override
            public void onComplete(MyPocketAllBuyResultData mReData) {
                // The buy list is reloaded so bought episodes drop out. isFirstShelf is taken from
                // local rows before any resync, so it is true when the book had no stored
                // episodes.
                sendEpisodeOwn();//소장목록 리스트 불러옴

                isFirstShelf = selectEpisode(strBid).size() == 0;

                Util.showCustomToast(mActivity, "소장되었습니다.\n마이포켓에서 확인가능합니다.", Toast.LENGTH_SHORT);

                lay_loading.setVisibility(View.GONE);
                BusProvider.getInstance().post(new MyPocketEpisodeEvents());
                // No rows remain checked after the reload, so the bottom button returns to its
                // zero-count state.
                setBottomUI();
            }

            @Override
            public void onShortage() {
                // The overlay stays up until a dialog button is pressed. Button type "1" opens the
                // coupon charge page in SubNativeActivity.
                new AlertClass(mContext, mActivity, 1, Util.getUserTwoDialog("쿠폰이 부족하여 소장이 안됩니다.\n충전하시겠습니까?", "닫기", "충전하기"), new AlertClass.AlertButtonListener() {
                    @Override
                    public void onClickListener(int i, List<ViewerAlertButtonArray> mBtnInfo) {
                        lay_loading.setVisibility(View.GONE);

                        if (mBtnInfo.get(i).getBtn_type().equals("1")) {//충전하기
                            Intent myIntent = new Intent(mContext, SubNativeActivity.class);
                            myIntent.putExtra("navigation_drawer", "쿠폰 충전");
                            myIntent.putExtra("link", getString(R.string.url_webview_ordercoupon));
                            mActivity.startActivity(myIntent);
                        }
                    }
                });
            }

            @Override
            public void onServerFailure(MyPocketAllBuyResultData mReData) {
                lay_loading.setVisibility(View.GONE);
                Util.showCustomToast(mActivity, mReData.getMessage_text(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure() {
                tv_error.setVisibility(View.VISIBLE);
                lay_loading.setVisibility(View.GONE);
                rvFrame.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Buys one volume. Confirming the success alert resyncs the EPUB list so the new volume is
     * stored and shown.
     */
    private void sendEpubBuy(String epid) {
        mEpubClass = new EpubClass(mActivity, mContext);
        mEpubClass.getEpubBuy(epid, new EpubClass.onEpubBuyListener() {
            @Override
            public void onComplete(MyPocketEpubBuyResultData mReData) {
                lay_loading.setVisibility(View.GONE);

                new AlertClass(mContext, mActivity, 1, Util.getUserOneDialog("구매완료", "정상 구매되었습니다.", " 확인"), new AlertClass.AlertButtonListener() {
                    @Override
                    public void onClickListener(int i, List<ViewerAlertButtonArray> mBtnInfo) {
                        sendEpubSync(strBid);
                    }
                });

                BusProvider.getInstance().post(new MyPocketEpubEvents());
            }

            @Override
            public void onShortage() {
                new AlertClass(mContext, mActivity, 1, Util.getUserTwoDialog("쿠폰이 부족하여 구매가 안됩니다.\n충전하시겠습니까?", "닫기", "충전하기"), new AlertClass.AlertButtonListener() {
                    @Override
                    public void onClickListener(int i, List<ViewerAlertButtonArray> mBtnInfo) {
                        if (mBtnInfo.get(i).getBtn_type().equals("1")) {//충전하기
                            Intent myIntent = new Intent(mContext, SubNativeActivity.class);
                            myIntent.putExtra("navigation_drawer", "쿠폰 충전");
                            myIntent.putExtra("link", getString(R.string.url_webview_ordercoupon));
                            mActivity.startActivity(myIntent);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                lay_loading.setVisibility(View.GONE);
                Util.showCustomToast(mActivity, "정상구매되지 않았습니다.", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Buys every listed volume in one request. Confirming the success alert reloads the buy list.
     * Failure callbacks act only if the EPUB buy list is still shown.
     */
    private void sendEpubBuyAll(List<String> eids, String coupon_sales, String ruby_sales) {
        lay_loading.setVisibility(View.VISIBLE);

        mEpubClass = new EpubClass(mActivity, mContext);
        mEpubClass.getEpubBuyAll(coupon_sales, ruby_sales, eids, new EpubClass.onEpubBuyAllListener() {
            @Override
            public void onComplete(MyPocketEpubBuyAllResultData mReData) {
                lay_loading.setVisibility(View.GONE);

                new AlertClass(mContext, mActivity, 1, Util.getUserOneDialog("구매완료", "정상 구매되었습니다.", " 확인"), new AlertClass.AlertButtonListener() {
                    @Override
                    public void onClickListener(int i, List<ViewerAlertButtonArray> mBtnInfo) {
                        //리스트 재 로드
                        sendEpubOwn();
                    }
                });

                BusProvider.getInstance().post(new MyPocketEpubEvents());
            }

            @Override
            public void onServerFailure(MyPocketEpubBuyAllResultData data) {
                if (LIST_TYPE == LIST_BUY && BOOK_TYPE == 1) {
                    lay_loading.setVisibility(View.GONE);
                    Util.showCustomToast(mActivity, data.getMessage_text(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure() {
                if (LIST_TYPE == LIST_BUY && BOOK_TYPE == 1) {
                    lay_loading.setVisibility(View.GONE);
                    Util.showCustomToast(mActivity, "구매에 실패했습니다.\n 잠시후에 다시 시도해주세요.", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Saves the order and sorts the adapter with the method for the current book type.
     * tv_chapter_last is highlighted when the order is 0 and tv_chapter_first when it is 1,
     * matching the clicks that set those values.
     */
    private void setOrderType(int order) {
        nOrder = order;
        UPreferences.setInt(mContext, "episode_order", nOrder);

        if (nOrder == 0) {//오름차순
            if (mMyPocketEpisodeAdapter != null) {
                if (BOOK_TYPE == 0)
                    mMyPocketEpisodeAdapter.setOrderUp();
                else
                    mMyPocketEpisodeAdapter.setOrderEpubUp();
            }
        } else {//내림차순
            if (mMyPocketEpisodeAdapter != null) {
                if (BOOK_TYPE == 0)
                    mMyPocketEpisodeAdapter.setOrderDown();
                else
                    mMyPocketEpisodeAdapter.setOrderEpubDown();
            }
        }

        tv_last.setTextColor(ContextCompat.getColor(mContext, nOrder == 0 ? R.color.mypocket_color : R.color.font_info));
        tv_first.setTextColor(ContextCompat.getColor(mContext, nOrder == 0 ? R.color.font_info : R.color.mypocket_color));
    }

    /**
     * Forces a full episode resync. The time is reset to "0" and isUp is true, so every episode's
     * body is downloaded again afterwards. Offline or during a download, only a toast is shown.
     */
    private void dataSync() {//회차 데이터 동기화
        if (Util.isNetConnected(mContext)) {
            if (isSync) {
                Util.showCustomToast(mActivity, "회차 동기화진행중입니다.", Toast.LENGTH_SHORT);
            } else {
                UPreferences.setString(mContext, "sync_episode_last_time_" + strBid + "_" + Util.getMB_NO(mContext), "0");

                lay_loading.setVisibility(View.VISIBLE);
                sendEpisodeSync(strBid, true);
            }
        } else {
            Util.showCustomToast(mActivity, "네트워크 연결된 상태에서 사용 가능합니다.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Queues every row whose nDownState is 1, sets isSync and starts the first one.
     * onDownLoadCompleted chains the rest. When offline, nothing happens.
     */
    private void dataDown() {//전체 파일 다운로드
        if (Util.isNetConnected(mContext)) {
            if (isSync) {
                Util.showCustomToast(mActivity, "전체다운로드 진행중입니다.", Toast.LENGTH_SHORT);
            } else {
                mEpubEids.clear();

                //다운되지않은 데이터만 검색
                for (int i = 0; i < mMyPocketEpisodeAdapter.getItemCount(); i++)
                {
                    MyPocketEpisodeData mData = (MyPocketEpisodeData) mMyPocketEpisodeAdapter.getItem(i);
                    if (mData != null)
                    {
                        if (mData.nDownState == 1)
                            mEpubEids.add(mData.getEpid());
                    }
                }

                if (mEpubEids.size() > 0)
                {
                    isSync = true;

                    epubDown(mEpubEids.get(0));
                    mEpubEids.remove(0);
                }
            }
        }
    }

    /**
     * Finds the row for the EPUB id and starts its download through the adapter with that row's
     * download views. An id not in the list starts nothing.
     */
    private void epubDown(String epid) {
        if (mMyPocketEpisodeAdapter != null && mMyPocketEpisodeAdapter.getItemCount() > 0) {
            int nPosition = mMyPocketEpisodeAdapter.getEpubIdPosition(epid);
            if (nPosition > -1) {
                MyPocketEpisodeData mData = (MyPocketEpisodeData) mMyPocketEpisodeAdapter.getItem(nPosition);
                if (mData != null) {
                    MyPocketEpisodeAdapter.MyPocketEpisodeHolder holder = (MyPocketEpisodeAdapter.MyPocketEpisodeHolder) rvFrame.findViewHolderForAdapterPosition(nPosition);
                    // A row scrolled off screen has no holder: its download shows on a detached row,
                    // and the list shows the item's state once the row is bound.
                    if (holder == null)
                        holder = (MyPocketEpisodeAdapter.MyPocketEpisodeHolder) mMyPocketEpisodeAdapter.createViewHolder(rvFrame, mMyPocketEpisodeAdapter.getItemViewType(nPosition));
                    mMyPocketEpisodeAdapter.epubDownload(mData, holder.tv_download, holder.rl_download);
                }
            }
        }
    }

    /**
     * For single volumes the volume id is sent in the MYPOCKET_CHAPTERID extra, and the EPUB
     * viewer is opened instead of the episode viewer.
     */
    private void goView(String bid, String cid, String title) {//단행본인 경우 cid 자리에 eid를 보낸다.
        setNullObject();

        Intent intent = null;
        if (BOOK_TYPE == 0)
            intent = new Intent(mActivity, MyPocketBookViewerActivity.class);
        else
            intent = new Intent(mActivity, MyPocketEpubViewerActivity.class);

        intent.putExtra("MYPOCKET_CHAPTERID", cid);
        intent.putExtra("MYPOCKET_BOOKID", bid);
        intent.putExtra("MYPOCKET_BOOK_TITLE", title);

        mActivity.startActivity(intent);
    }

    /**
     * Resumes reading. The saved last id is turned into a row position with the current order. A
     * volume with no saved id uses the row at that position, and it opens only if its list.bp file
     * exists on disk.
     */
    private void goChapter() {//이어보기
        int nPosition = 0;
        boolean isFile = true;
        if (BOOK_TYPE == 0) {
            String dataLastChapterId = UPreferences.getString(mContext, "view_last_cid_" + Util.getMB_NO(mContext) + "_" + strBid);
            nPosition = mMyPocketEpisodeAdapter.getIndex(dataLastChapterId, nOrder);

        } else
        {
            String dataLastEpubId = UPreferences.getString(mContext, "view_last_epub_eid_" + Util.getMB_NO(mContext) + "_" + strBid);
            nPosition = mMyPocketEpisodeAdapter.getIndex(dataLastEpubId, nOrder);

            //마지막으로 본 단행본이 없으면 해당 위치의 단행본 id 사용
            if (Util.getInteger(dataLastEpubId) == 0)
            {
                MyPocketEpisodeData mData = (MyPocketEpisodeData) mMyPocketEpisodeAdapter.getItem(nPosition);
                if (mData != null)
                    dataLastEpubId = mData.getEpid();
            }

            //다운로드 여부 체크
            File orgFile = new File(UFile.getPocketBookFinalDirectory(mContext, strBid, dataLastEpubId), "list.bp");
            if (!orgFile.isFile())
                isFile = false;
        }

        if (isFile)
            goChapter(nPosition);
        else
            Util.showCustomToast(mActivity, "다운로드를 먼저 진행해주세요..", Toast.LENGTH_SHORT);
    }

    /**
     * Serialized books open with the book title. Volumes open with their own title and pass the
     * volume id.
     */
    private void goChapter(int nPosition) {
        MyPocketEpisodeData mData = (MyPocketEpisodeData) mMyPocketEpisodeAdapter.getItem(nPosition);
        if (mData != null)
            goView(mData.getBid(), BOOK_TYPE == 0 ? mData.getCid() : mData.getEpid(), BOOK_TYPE == 0 ? strTitle : mData.getTitle());
    }

    private void listType(int type) {
        listType(type, true);
    }

    /**
     * Does nothing if already on the requested list. Switching to the owned list fully rebuilds it
     * through setUI. Switching to the buy list fetches episodes only for serialized books, and
     * only when isOwn is true.
     */
    private void listType(int type, boolean isOwn) {
        if (LIST_TYPE != type) {
            isSendOwnList = false;

            LIST_TYPE = type;
            lay_loading.setVisibility(View.GONE);

            rl_cancel.setVisibility(LIST_TYPE == LIST_BUY ? View.VISIBLE : View.GONE);
            rl_own.setVisibility(LIST_TYPE == LIST_BUY ? View.GONE : View.VISIBLE);
            ll_all.setVisibility(LIST_TYPE == LIST_BUY ? View.VISIBLE : View.GONE);
            tv_sync.setVisibility(LIST_TYPE == LIST_BUY ? View.GONE : View.VISIBLE);

            if (LIST_TYPE == LIST_EPISODE) {
                setUI();
            } else {
                ll_sync.setVisibility(View.GONE);
                setBottomUI();

                if (BOOK_TYPE == 0) {
                    //소장하기 회차 리스트
                    if (isOwn)
                        sendEpisodeOwn();
                }
            }
        }
    }

    /**
     * Rebuilds the server's purchase alert without buttons whose type is 3. The alert type is
     * forced to "alert". Pressing a type "2" button buys the volume held in selectInfo.
     */
    private void showCookieAlertList(ViewerAlertArray mAlertData) {
        List<ViewerAlertArray> mAlertList = new ArrayList<>();

        List<ViewerAlertButtonArray> mBtnList = new ArrayList<>();
        for (int i = 0; i < mAlertData.getBtn_list().size(); i++) {
            int nType = Util.getInteger(((ViewerAlertButtonArray) mAlertData.getBtn_list().get(i)).getBtn_type());
            if (nType != 3) {
                mBtnList.add((ViewerAlertButtonArray) mAlertData.getBtn_list().get(i));
            }
        }
        ViewerAlertArray mAlert = new ViewerAlertArray();
        mAlert.setAlert_type("alert");
        mAlert.setTitle(mAlertData.getTitle());
        mAlert.setText(mAlertData.getText());
        mAlert.setBtn_list(mBtnList);

        mAlertList.add(mAlert);

        new AlertClass(mContext, mActivity, false, 1, Gravity.CENTER, mAlertList, new AlertClass.AlertButtonListener() {
            @Override
            public void onClickListener(int i, List<ViewerAlertButtonArray> mBtnInfo) {
                if (mBtnInfo.get(i).getBtn_type().equals("2")) {
                    if (selectInfo != null)
                        sendEpubBuy(selectInfo.getEpid());
                }
            }
        });
    }

    @Override
    public void onScrolled(RecyclerView view, int x, int y, int nPosition) {
        if (getScrollY(view) > 0) {
            llHeaderLine.setVisibility(View.VISIBLE);
        } else {
            llHeaderLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void adjustScroll(int y) {
    }

    /**
     * Estimates the scroll offset, assuming every row is as tall as the first visible one. For
     * example, position 3, row height 100 and top -40 give 340. An empty list returns 0.
     */
    public int getScrollY(RecyclerView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    public void onClick(View v) {
        // On a serialized book's buy list this toggles all checks and updates the count. For
        // single volumes the same control starts a bulk purchase instead.
        if (v.getId() == R.id.ll_all) {//전체선택 클릭
            if (BOOK_TYPE == 0) {//소장하기 클릭
                if (mMyPocketEpisodeAdapter != null) {
                    isAllCheck = !isAllCheck;
                    tv_all_check.setTextColor(ContextCompat.getColor(mContext, isAllCheck ? R.color.mypocket_color : R.color.font_info));
                    rl_all_check.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, isAllCheck ? R.color.mypocket_color : R.color.empty));
                    rl_all_check.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, isAllCheck ? R.color.empty : R.color.color_data_gray));
                    iv_all_check.setColorFilter(ContextCompat.getColor(mContext, isAllCheck ? android.R.color.white : R.color.color_data_gray));
                    setBottomUI(isAllCheck ? mMyPocketEpisodeAdapter.getCount() : 0);
                    mMyPocketEpisodeAdapter.setAllCheck(isAllCheck);
                }
            } else {//구매하기 클릭
                // own[0] is the volume count, own[1] the coupon count and own[2] the ruby count. A
                // nonzero own[3] adds the fixed-price notice. For example, {2, 3, 0, 0} asks to
                // use 3 coupons for 2 volumes.
                int own[] = mMyPocketEpisodeAdapter.getOwnData();

                String msgInfo = "";
                if (own[3] != 0)
                    msgInfo += "\n\n11%이상 할인 도서의 경우 도서정가제에 의해 10년 대여로 진행됩니다. 반드시 유의 부탁드립니다.";

                String msgTicket = "";
                if (own[1] > 0) {
                    msgTicket = "쿠폰 " + own[1] + "개";
                    if (own[2] > 0)
                        msgTicket += ", ";
                }
                if (own[2] > 0)
                    msgTicket += "루비 " + own[2] + "개";

                String msg = "단행본 " + own[0] + "권을 소장하시면 " + msgTicket + "가 사용됩니다.\n소장하시겠습니까?" + msgInfo;

                new AlertClass(mContext, mActivity, false, 1, Util.getUserTwoDialog("일괄구매", msg, "아니요", "네"), new AlertClass.AlertButtonListener() {
                    @Override
                    public void onClickListener(int i, List<ViewerAlertButtonArray> mBtnInfo) {
                        if (mBtnInfo.get(i).getBtn_type().equals("1")) {
                            sendEpubBuyAll(mMyPocketEpisodeAdapter.getAllEpubData(), own[1] + "", own[2] + "");
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.tv_sync)//소장하기:책별 회차 데이터 동기화,구매하기:전권 이어받기
        {
            // For serialized books the button resyncs episodes, and for single volumes it
            // downloads every volume not yet on disk.
            if (BOOK_TYPE == 0)
                dataSync();
            else
                dataDown();
        } else if (v.getId() == R.id.tv_chapter_first) {
            // tv_chapter_first sets descending order (1) and tv_chapter_last sets ascending order
            // (0).
            setOrderType(1);
        } else if (v.getId() == R.id.tv_chapter_last) {
            setOrderType(0);
        } else if (v.getId() == R.id.ll_back) {
            mActivity.onBackPressed();
        } else if (v.getId() == R.id.tv_button) {   //밑에 버튼 클릭
            // On the owned list the button resumes reading. On the buy list it opens a payment
            // confirm only when at least one row is checked.
            if (LIST_TYPE == LIST_EPISODE)//소장 목록일떄
            {
                goChapter();
            } else {
                if (mMyPocketEpisodeAdapter.getCheckCount() > 0) {
                    int own[] = mMyPocketEpisodeAdapter.getOwnData();

                    List<ViewerAlertButtonArray> mBtnList = new ArrayList<>();
                    ViewerAlertButtonArray btnCansle = new ViewerAlertButtonArray();
                    btnCansle.setBtn_type("0");
                    btnCansle.setMsg("취소");
                    mBtnList.add(btnCansle);
                    ViewerAlertButtonArray btnRead = new ViewerAlertButtonArray();
                    btnRead.setBtn_type("1");
                    btnRead.setMsg("소장하기");
                    mBtnList.add(btnRead);

                    // The confirm dialog shows the count, coupons and rubies from getOwnData. Only
                    // the button typed "1" sends the purchase.
                    new AlertClass(mContext, mActivity, "결제확인", own[0], own[1], own[2], mBtnList, new AlertClass.AlertButtonListener() {
                        @Override
                        public void onClickListener(int i, List<ViewerAlertButtonArray> mBtnInfo) {
                            if (mBtnInfo.get(i).getBtn_type().equals("1")) {
                                sendEpisodeBuy(mMyPocketEpisodeAdapter.getCheckData(), own[1] + "", own[2] + "");
                            }
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.rl_own)//상단 소장하기,구매하기 변경
        {
            //소장하기 -> 구매하기
            if (Util.isNetConnected(mContext)) {
                listType(LIST_BUY);
            } else {
                Util.showCustomToast(mActivity, "네트워크 연결된 상태에서 사용 가능합니다.", Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.rl_cancel)//상단 x클릭
        {
            mActivity.onBackPressed();
        } else if (v.getId() == R.id.lay_stop_arrow) {
            if (TextUtils.isEmpty(tv_stop_title.getText().toString()))
                return;

            if (isStopContent) {
                isStopContent = false;
                iv_stop_arrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                tv_stop_content.setVisibility(View.GONE);
            } else {
                isStopContent = true;
                iv_stop_arrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                tv_stop_content.setVisibility(View.VISIBLE);
            }
        }
    }

}
