/*
 * An Android activity that hosts a book list, a purchase history list, device management and an
 * episode screen as fragments, plus book-info and search overlays. The book and history tabs share
 * the rl_tab container, device and episode screens share rl_fragment, and the two overlays are
 * attached once into their own layouts and only shown or hidden. Every screen switch goes through
 * setMainFragment, which updates strFragmentTag (current screen) and strFragmentBackTag;
 * onBackPressed and the slide animations read both. Book ids from intent extras are consumed once
 * in onResume by goPurchase. While isMaxDevice is set, the search button and history tab show a
 * toast instead, and returning to the book tab posts an event on the bus.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.MyPocketEpisodeEvents;
import kr.co.dalvatix.fragment.FragmentMyPocketBookInfo;
import kr.co.dalvatix.fragment.FragmentMyPocketDevice;
import kr.co.dalvatix.fragment.FragmentMyPocketEpisode;
import kr.co.dalvatix.fragment.FragmentMyPocketSearch;
import kr.co.dalvatix.fragment.FragmentMyPocketSwipeView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.anim.LeftInAnimation;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.util.Util;

public class MyPocketBookActivity extends NativeBaseActivity implements View.OnClickListener {
    /**
     * Tags for finding each fragment in the FragmentManager; the first five are also the values
     * strFragmentTag and strFragmentBackTag take.
     */
    private final String FRAGMENT_BOOK_TAG = "fragment_book";
    private final String FRAGMENT_HISTORY_TAG = "fragment_history";
    private final String FRAGMENT_DEVICE_TAG = "fragment_device";
    private final String FRAGMENT_SEARCH_TAG = "fragment_search";
    private final String FRAGMENT_EPISODE_TAG = "fragment_episode";
    private final String FRAGMENT_BOOKINFO_TAG = "fragment_bookinfo";

    private LinearLayout lay_back;
    private RelativeLayout lay_search;
    private TextView tv_beta;

    private RelativeLayout rl_fm_tab, rl_fm_fragment;

    private LinearLayout ll_mypocket, ll_history, ll_deivice;
    private ImageView iv_mypocket, iv_history, iv_deivice;

    private MyPocketBookActivity mActivity;
    private Context mContext;

    /**
     * Book ids from intent extras; goPurchase opens the episode screen for them and then sets them
     * to "", so a later resume does not reopen it.
     */
    private String strBID, strSubBID;
    /**
     * nType is the book type from the extras (0 or otherwise, as used by goPurchase);
     * nStartMypocket equal to 1 makes onCreate start on the history tab.
     */
    private int nType, nStartMypocket;

    /**
     * True when the episode screen was opened from history through setEpisodeHistoryFragment,
     * false through the four-argument setEpisodeFragment; other overloads leave it as it was.
     * onBackPressed uses it to choose which tab to return to.
     */
    private boolean isEpisodeHistoryCall;

    private String strFragmentTag, strFragmentBackTag;
    /**
     * Created lazily on the first episode request and then reused for every later one;
     * setStartFragment is called on it before it is attached.
     */
    private FragmentMyPocketEpisode mFragmentMyPocketEpisode;

    private RelativeLayout lay_fm_bookinfo, lay_fm_search;

    /**
     * Set by setDevice and cleared only by clearDevice.
     */
    private boolean isMaxDevice;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_mypocket_book;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus reaches this activity only
        // between the two.
        BusProvider.getInstance().register(this);

        setContentView(R.layout.activity_mypocket_book);

        mContext = MyPocketBookActivity.this;
        mActivity = MyPocketBookActivity.this;

        Util.setSystemBarColor(mActivity, "#000000");

        // Missing keys leave the ids null and the ints 0; goPurchase's positive-id check then
        // opens nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strBID = extras.getString("MYPOCKET_BOOKID");
            strSubBID = extras.getString("MYPOCKET_SUBBOOKID");
            nType = extras.getInt("MYPOCKET_TYPE");
            nStartMypocket = extras.getInt("MYPOCKET_START");
        }

        // initDisplay must run first because initBookFragment writes to rl_fm_tab, rl_fm_fragment
        // and tv_beta.
        initDisplay();
        initBookFragment();

        // The overlays are attached up front so setBookInfoFragment and setSearchFragment can
        // later find them by tag; if they were missing, those calls would do nothing.
        initBookInfoFragment();
        initSearchFragment();

        // Seeds the back tag with the book tag so the equals calls in setMainFragment and
        // onBackPressed have a non-null value on the first switch.
        strFragmentBackTag = strFragmentTag;

        // 구매내역 화면으로 시작
        if (nStartMypocket == 1) setMainFragment(FRAGMENT_HISTORY_TAG);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the one after onNewIntent, so newly delivered ids open
        // their episode screen; the ids are cleared after use.
        goPurchase();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);

        ShelfDBMgr dbHelper = new ShelfDBMgr();
        dbHelper.close();
    }

    @Override
    public void onBackPressed() {
        // 소설/책 정보 닫기
        if (lay_fm_bookinfo.getVisibility() == View.VISIBLE) {
            // The book-info overlay is closed first and alone; the screen under it stays as it
            // was.
            lay_fm_bookinfo.setVisibility(View.GONE);
        } else if (lay_fm_search.getVisibility() == View.VISIBLE) {
            // The search fragment is told to close before its overlay is hidden.
            closeSearch();
            lay_fm_search.setVisibility(View.GONE);
        } else {
            //boolean[] isBack = {closePop, isBack}
            boolean[] isBack = isBackPressed();
            // isBackPressed returns {closePop, isBack}, both true by default. Example: on the book
            // tab, {false, true} finishes the activity, while {false, false} does nothing. On any
            // other screen only closePop matters, so {true, x} navigates back.
            if ((isBack[1] && strFragmentTag.equals(FRAGMENT_BOOK_TAG)) || isBack[0]) {
                if (strFragmentTag.equals(FRAGMENT_BOOK_TAG)) {
                    finish();
                } else if (strFragmentTag.equals(FRAGMENT_EPISODE_TAG)) {
                    // From an episode, a history back tag returns straight to history; otherwise
                    // isEpisodeHistoryCall chooses history or the book tab.
                    if (strFragmentBackTag.equals(FRAGMENT_HISTORY_TAG)) {
                        setMainFragment(strFragmentBackTag);
                    } else {
                        if (isEpisodeHistoryCall) {
                            goHistoryFragment();
                        } else {
                            goBookFragment();
                        }
                    }
                } else {
                    // The history and device screens always go back to the book tab.
                    goBookFragment();
                }
            }
        }
    }

    //현재 프래그먼트 가져오기
    public String getFrontFragment() {
        // Returns one of the tag constants; it is always set, since onCreate calls
        // initBookFragment.
        return strFragmentTag;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the book id, type and start flag are refreshed here, not strSubBID; the resume that
        // follows hands them to goPurchase.
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                strBID = extras.getString("MYPOCKET_BOOKID");
                nType = extras.getInt("MYPOCKET_TYPE");
                nStartMypocket = extras.getInt("MYPOCKET_START");
            }
        }
    }

    public void goPurchase() {
        // Only ids that Util.getInteger turns into a positive number open anything. The start text
        // is the stored title, or "" when the database has no row; homeortab becomes 1 for type 0
        // and 0 for any other type.
        if (Util.getInteger(strBID) > 0) {
            MyPocketBookData bookData = selectBookInfo(strBID, nType);
            setEpisodeFragment(bookData, (bookData != null) ? bookData.getTitle() : "", strBID, nType + "", (nType == 0) ? 1 : 0, false);
            strBID = "";
        }
        if (Util.getInteger(strSubBID) > 0) {
            // A sub-book id is opened only for type 1, through the id-only overload, which passes
            // no book data; it is cleared in either case.
            if (nType == 1) {
                setEpisodeFragment(strSubBID, nType);
            }
            strSubBID = "";
        }
        // Reset so a later resume without new extras does not carry over a stale type.
        nType = 0;
    }

    private void initDisplay() {
        lay_search = (RelativeLayout) findViewById(R.id.lay_search);
        lay_search.setVisibility(View.VISIBLE);
        lay_search.setOnClickListener(this);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(this);

        tv_beta = (TextView) findViewById(R.id.tv_mypocket_beta);
        tv_beta.setVisibility(View.VISIBLE);

        rl_fm_tab = (RelativeLayout) findViewById(R.id.rl_tab);
        rl_fm_fragment = (RelativeLayout) findViewById(R.id.rl_fragment);

        ll_mypocket = (LinearLayout) findViewById(R.id.ll_mypocket);
        iv_mypocket = (ImageView) findViewById(R.id.iv_mypocket);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        iv_history = (ImageView) findViewById(R.id.iv_history);
        ll_deivice = (LinearLayout) findViewById(R.id.ll_device);
        iv_deivice = (ImageView) findViewById(R.id.iv_device);
        // The book tab starts highlighted, matching initBookFragment, which onCreate calls next.
        setMyPocketBtn(true);
        ll_mypocket.setOnClickListener(this);
        ll_history.setOnClickListener(this);
        ll_deivice.setOnClickListener(this);


        lay_fm_bookinfo = (RelativeLayout) findViewById(R.id.lay_fm_bookinfo);
        lay_fm_search = (RelativeLayout) findViewById(R.id.lay_fm_search);
    }

    private void initBookFragment() {
        // The tag is set before the transaction so that isBackPressed and setMainFragment see the
        // new screen.
        strFragmentTag = FRAGMENT_BOOK_TAG;
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(strFragmentTag);
        // A fragment still in the manager is reattached and its list refreshed; otherwise a new
        // one is built with mode 0 (history uses mode 1).
        if (fragment != null) {
            mFragmentTransaction.attach(fragment);
            ((FragmentMyPocketSwipeView) fragment).itemRefresh();
        } else {
            Fragment mFragment_book = new FragmentMyPocketSwipeView().newInstance(nType, 0);
            mFragmentTransaction.replace(R.id.rl_tab, mFragment_book, strFragmentTag);
        }
        // commitAllowingStateLoss lets the switch run even after the activity state is saved, at
        // the cost of the change being lost if state is restored.
        mFragmentTransaction.commitAllowingStateLoss();

        // Set directly here for the onCreate path; when called from setMainFragment, the posted
        // runnable there adjusts visibility again.
        rl_fm_tab.setVisibility(View.VISIBLE);
        rl_fm_fragment.setVisibility(View.GONE);

        tv_beta.setText("(마이포켓)");
    }

    private void initHistoryFragment() {
        strFragmentTag = FRAGMENT_HISTORY_TAG;
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(strFragmentTag);
        if (fragment != null) {
            mFragmentTransaction.attach(fragment);
        } else {
            // Same class as the book tab, with mode 1; replace swaps out whatever fragment rl_tab
            // currently holds.
            Fragment mFragment_history = new FragmentMyPocketSwipeView().newInstance(nType, 1);
            mFragmentTransaction.replace(R.id.rl_tab, mFragment_history, strFragmentTag);
        }
        mFragmentTransaction.commitAllowingStateLoss();

        tv_beta.setText("(구매내역)");
    }

    private void initDeviceFragment() {
        strFragmentTag = FRAGMENT_DEVICE_TAG;
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(strFragmentTag);
        if (fragment != null) {
            mFragmentTransaction.attach(fragment);
            // A reused device fragment is asked to fetch its device list again.
            if (fragment instanceof FragmentMyPocketDevice) {
                ((FragmentMyPocketDevice) fragment).sendDeviceList();
            }
        } else {
            Fragment mFragment_device = new FragmentMyPocketDevice();
            mFragmentTransaction.replace(R.id.rl_fragment, mFragment_device, strFragmentTag);
        }
        mFragmentTransaction.commitAllowingStateLoss();

        tv_beta.setText("(기기관리)");
    }

    private void initEpisodeFragment(String bid, int type, int homeorsearch, MyPocketBookData bookData, String constStart) {
        // The tag is set before the id check, so a rejected id still leaves the current tag as the
        // episode tag.
        strFragmentTag = FRAGMENT_EPISODE_TAG;

        // 잘못된 책 ID 예외처리
        if (Util.getInteger(bid) == 0) {
            Util.showCustomToast(mActivity, "책정보 오류.", Toast.LENGTH_SHORT);
            return;
        }

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

        Fragment fragment = mFragmentManager.findFragmentByTag(strFragmentTag);
        if (mFragmentMyPocketEpisode == null) mFragmentMyPocketEpisode = new FragmentMyPocketEpisode();

        // setStartFragment runs on the shared instance before attaching. When it reports failure
        // and a tagged fragment exists, that fragment is removed and the instance is added again
        // by replace in the same transaction.
        boolean isSuccess = mFragmentMyPocketEpisode.setStartFragment(bid, constStart, type, homeorsearch);
        // 실패 시 기존 프래그먼트를 제거하고 새로 붙인다
        if (fragment != null && !isSuccess) {
            mFragmentTransaction.remove(fragment);
            fragment = null;
        }
        if (fragment != null) {
            mFragmentTransaction.attach(fragment);
        } else {
            mFragmentTransaction.replace(R.id.rl_fragment, mFragmentMyPocketEpisode, strFragmentTag);
        }
        mFragmentTransaction.commitAllowingStateLoss();

        // The step check runs only for book data with a positive step and a stop date. The stop
        // date must be at least ten characters: "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd" and
        // then "yyyyMMdd".
        if (bookData != null && !TextUtils.isEmpty(bookData.getStep())
                && !TextUtils.isEmpty(bookData.getStop_date()) && Util.getInteger(bookData.getStep()) > 0) {
            String stopdate = bookData.getStop_date();
            stopdate = stopdate.substring(0, 10);
            stopdate = stopdate.replace("-", "");
            bookStepCheck(stopdate, bookData.getBid());
        }

        // Type 0 gets the chapter label; every other type gets the volume label.
        if (type == 0) {
            tv_beta.setText("(챕터)");
        } else {
            tv_beta.setText("(단행권)");
        }
    }

    private void initBookInfoFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

        // Attached once from onCreate; later visibility is handled by lay_fm_bookinfo, not by
        // transactions.
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_BOOKINFO_TAG);
        if (fragment != null) {
            mFragmentTransaction.attach(fragment);
        } else {
            Fragment mFragment_bookinfo = new FragmentMyPocketBookInfo();
            mFragmentTransaction.replace(R.id.lay_fm_bookinfo, mFragment_bookinfo, FRAGMENT_BOOKINFO_TAG);
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private void initSearchFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

        // Same pattern as the book-info overlay, using lay_fm_search.
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_SEARCH_TAG);
        if (fragment != null) {
            mFragmentTransaction.attach(fragment);
        } else {
            Fragment mFragment_search = new FragmentMyPocketSearch();
            mFragmentTransaction.replace(R.id.lay_fm_search, mFragment_search, FRAGMENT_SEARCH_TAG);
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private MyPocketBookData selectBookInfo(String bid, int type) {
        MyPocketBookData userBookData = new MyPocketBookData();
        ShelfDBMgr dbHelper = new ShelfDBMgr();
        dbHelper.open(mActivity);
        // The database result replaces the placeholder object and may be null, which goPurchase
        // checks for.
        userBookData = dbHelper.getMyPocketBook(bid, type);

        return userBookData;
    }

    // bid만 가지고 구매 이동.
    public void setEpisodeFragment(String bid, int type) {
        // Opens by id alone: no book data, null start text, homeortab 0 and no forced update.
        setMainFragment(FRAGMENT_EPISODE_TAG, bid, type, 0, null, null, false);
    }

    public void setEpisodeFragment(MyPocketBookData bookData, String strStart, String bid, String type) {
        isEpisodeHistoryCall = false;
        setEpisodeFragment(bookData, strStart, bid, type, 0, false);
    }

    // 구매내역에서 구매로 이동.
    public void setEpisodeHistoryFragment(MyPocketBookData bookData, String strStart, String bid, String type) {
        isEpisodeHistoryCall = true;

        // A positive type gives mode 0 and anything else gives 1; for example, "1" gives 0 and "0"
        // gives 1.
        int mode = Util.getInteger(type) > 0 ? 0 : 1;
        setEpisodeFragment(bookData, strStart, bid, type, mode, false);
    }

    public void setEpisodeFragment(MyPocketBookData bookData, String strStart, String bid, String type, boolean isUpate) {
        setEpisodeFragment(bookData, strStart, bid, type, 0, isUpate);
    }

    public void setEpisodeFragment(MyPocketBookData bookData, String strStart, String bid, String type, int homeortab, boolean isUpate) {
        // The type string goes through Util.getInteger before reaching setMainFragment.
        setMainFragment(FRAGMENT_EPISODE_TAG, bid, Util.getInteger(type), homeortab, bookData, strStart, isUpate);
    }

    public void setBookInfoFragment(String bid) {
        // An empty id is ignored, and the overlay is shown only if the fragment attached in
        // onCreate is still in the manager.
        if (TextUtils.isEmpty(bid)) return;

        FragmentManager mFragmentManager = getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_BOOKINFO_TAG);
        if (fragment != null) {
            FragmentMyPocketBookInfo mFragmentBookInfo = (FragmentMyPocketBookInfo) fragment;
            mFragmentBookInfo.setStartFragment(bid);
            lay_fm_bookinfo.setVisibility(View.VISIBLE);
        }
    }

    public void setSearchFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_SEARCH_TAG);
        if (fragment != null) {
            FragmentMyPocketSearch mFragmentSearch = (FragmentMyPocketSearch) fragment;
            // The list is reset before the overlay is shown, and the keyboard is requested last,
            // once the overlay is visible.
            mFragmentSearch.initSearchList();
            lay_fm_search.setVisibility(View.VISIBLE);
            mFragmentSearch.showKeyboard();
        }
    }

    public boolean[] isBackPressed() {
        // 프래그먼트 팝업닫기 예외처리
        boolean[] backType = new boolean[2];
        // These defaults are kept when no fragment has the current tag or when it is the device
        // fragment, so back then simply navigates.
        backType[0] = true;
        backType[1] = true;

        FragmentManager mFragmentManager = getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag(strFragmentTag);
        if (fragment != null) {
            if (fragment instanceof FragmentMyPocketSwipeView) {
                FragmentMyPocketSwipeView mFragmentSwipeView = (FragmentMyPocketSwipeView) fragment;
                // Both fragment types return their own two-element array in the same order.
                backType = mFragmentSwipeView.isBackPressed();
            } else if (fragment instanceof FragmentMyPocketEpisode) {
                FragmentMyPocketEpisode mFragmentNovelSide = (FragmentMyPocketEpisode) fragment;
                backType = mFragmentNovelSide.isBackPressed();
            }
        }
        return backType;
    }

    public void bookListLoad() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_BOOK_TAG);
        if (fragment != null) {
            FragmentMyPocketSwipeView mFragmentSwipeView = (FragmentMyPocketSwipeView) fragment;
            // Does nothing when the book tab fragment is not in the manager.
            mFragmentSwipeView.bookListLoad();
        }
    }

    public void notifyDataSetChanged() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_BOOK_TAG);
        if (fragment != null) {
            FragmentMyPocketSwipeView mFragmentSwipeView = (FragmentMyPocketSwipeView) fragment;
            mFragmentSwipeView.notifyDataSetChanged();
        }
    }

    public void updateGroups(List<String> list, int type, int flag) {
        ShelfDBMgr dbHelper = new ShelfDBMgr();
        dbHelper.open(mContext);
        // The caller's type and flag reach setGroups in the order (list, flag, type).
        dbHelper.setGroups(list, flag, type);
    }

    public void bookStepCheck(String stopdate, String bid) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_BOOK_TAG);
        if (fragment != null) {
            FragmentMyPocketSwipeView mFragmentSwipeView = (FragmentMyPocketSwipeView) fragment;
            // Forwarded only to the book tab fragment; does nothing if it is not in the manager.
            mFragmentSwipeView.bookStepCheck(stopdate, bid);
        }
    }

    private void closeEpisode() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_EPISODE_TAG);
        if (fragment != null) {
            FragmentMyPocketEpisode mFragmentNovelSide = (FragmentMyPocketEpisode) fragment;
            // Called by setMainFragment before every switch so the episode fragment can close its
            // own state.
            mFragmentNovelSide.closeEpisode();
        }
    }

    private void closeSearch() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        Fragment fragment = mFragmentManager.findFragmentByTag(FRAGMENT_SEARCH_TAG);
        if (fragment != null) {
            FragmentMyPocketSearch mFragmentSearch = (FragmentMyPocketSearch) fragment;
            // The search fragment's closeEpisode is what closes the search; used on back and on
            // every switch.
            mFragmentSearch.closeEpisode();
        }
    }

    public void setDevice() {
        // The flag is set before switching, so from then on history and search show the toast
        // until clearDevice runs.
        isMaxDevice = true;
        setMainFragment(FRAGMENT_DEVICE_TAG);
    }

    public void clearDevice() {
        isMaxDevice = false;
    }

    public String getDeviceFragment() {
        return FRAGMENT_DEVICE_TAG;
    }

    private void goBookFragment() {
        if (isMaxDevice) {
            // Posts a MyPocketEpisodeEvents on each return to the book tab while the flag is set;
            // the flag itself is not cleared here.
            BusProvider.getInstance().post(new MyPocketEpisodeEvents());
        }
        setMainFragment(FRAGMENT_BOOK_TAG);
    }

    private void goHistoryFragment() {
        setMainFragment(FRAGMENT_HISTORY_TAG);
    }

    private void setMyPocketBtn(boolean enable) {
        ll_mypocket.setSelected(enable);
        iv_mypocket.setColorFilter(ContextCompat.getColor(mContext, enable ? R.color.mypocket_color : R.color.unselect_color));
    }

    private void setHistoryBtn(boolean enable) {
        ll_history.setSelected(enable);
        iv_history.setColorFilter(ContextCompat.getColor(mContext, enable ? R.color.mypocket_color : R.color.unselect_color));
    }

    private void setDeviceBtn(boolean enable) {
        ll_deivice.setSelected(enable);
        iv_deivice.setColorFilter(ContextCompat.getColor(mContext, enable ? R.color.mypocket_color : R.color.unselect_color));
    }

    private void setBottomDisplay(String tag) {
        // One button is highlighted for a tab or device tag; the episode tag never reaches this
        // method.
        setMyPocketBtn(tag.equals(FRAGMENT_BOOK_TAG));
        setHistoryBtn(tag.equals(FRAGMENT_HISTORY_TAG));
        setDeviceBtn(tag.equals(FRAGMENT_DEVICE_TAG));
    }

    private void setMainFragment(String tag) {
        setMainFragment(tag, null, 0, 0, null, null, false);
    }

    /**
     * Single entry point for every screen switch. When isUpate is true the current tag is first
     * forced to the book tab, so a request for the book tab is skipped as a no-op, while any other
     * tag is loaded even if it is already showing. An empty or null tag returns without changing
     * anything, and so does a tag equal to the current one, except the episode tag, which is
     * reloaded.
     */
    private void setMainFragment(String tag, String bid, int type, int homeortab, MyPocketBookData bookData, String strStart, boolean isUpate) {
        // Forcing the current tag to the book tag makes the equality check below let any other tag
        // through.
        if (isUpate) strFragmentTag = FRAGMENT_BOOK_TAG; // 업데이트시 강제이동
        if (TextUtils.isEmpty(tag)) return;
        if (strFragmentTag.equals(tag) && !tag.equals(FRAGMENT_EPISODE_TAG)) return;

        // Open episode and search state is closed before every switch, including a reload of the
        // episode tag.
        closeEpisode();
        closeSearch();

        if (tag.equals(FRAGMENT_BOOK_TAG)) {
            initBookFragment();
            setBottomDisplay(tag);
        } else if (tag.equals(FRAGMENT_HISTORY_TAG)) {
            initHistoryFragment();
            setBottomDisplay(tag);
        } else if (tag.equals(FRAGMENT_DEVICE_TAG)) {
            initDeviceFragment();
            setBottomDisplay(tag);
        } else if (tag.equals(FRAGMENT_EPISODE_TAG)) {
            // The episode screen leaves the bottom buttons as they were, so the tab it was opened
            // from stays highlighted.
            initEpisodeFragment(bid, type, homeortab, bookData, strStart);
        }

        // A switch always hides the search overlay, whatever the target.
        lay_fm_search.setVisibility(View.GONE);

        // FRAGMENT/TAB 체킹
        final boolean isTAB = !(tag.equals(FRAGMENT_DEVICE_TAG) || tag.equals(FRAGMENT_EPISODE_TAG));
        // FRAGMENT => TAB 이동시
        if (isTAB) {
            // When going from device or episode back to a tab, the fragment container is kept
            // visible so the posted runnable can animate it away.
            if ((strFragmentBackTag.equals(FRAGMENT_DEVICE_TAG) || strFragmentBackTag.equals(FRAGMENT_EPISODE_TAG))) {
                rl_fm_fragment.setVisibility(View.VISIBLE);
            }
        }

        // Posted to the current thread's Handler so the visibility change and animation run on a
        // later pass of the message loop, after this method returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                rl_fm_tab.setVisibility(isTAB ? View.VISIBLE : View.GONE);
                if (isTAB) {
                    if (rl_fm_fragment.getVisibility() == View.VISIBLE) {
                        // Animates the fragment container only when it is visible, which the step
                        // above ensures after leaving device or episode.
                        new LeftInAnimation(rl_fm_fragment, 2, 0.0f, 2, -1.0f, 0, 0.0f, 0, 0.0f);
                    }
                } else {
                    // Device and episode screens hide the tab container and animate the fragment
                    // container in.
                    new LeftInAnimation(rl_fm_fragment, 2, 1.0f, 2, 0.0f, 0, 0.0f, 0, 0.0f);
                }
            }
        });

        // After the init call, strFragmentTag equals the new tag, so the back tag records the
        // screen just shown for the next call.
        strFragmentBackTag = strFragmentTag;
    }

    private void toastMaxDevice() {
        Util.showCustomToast(mActivity, "기기관리에서 해당 기기를 등록하세요.<br/>최대 5대까지 등록가능!", Toast.LENGTH_SHORT);
    }

    // 구매 완료 후 에피소드 화면으로 이동
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only an OK result for this request code is handled, and data must then carry BOOK_ID.
        if (requestCode == Constant.REQ_CODE_MYPOCKET_OWN && resultCode == RESULT_OK) {
            final String bid = data.getStringExtra("BOOK_ID");
            // The switch is delayed by 50 ms and then opens the episode screen with type 0, only
            // for a positive id.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Util.getInteger(bid) > 0) setEpisodeFragment(bid, 0);
                }
            }, 50);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity from any screen, without the overlay and tab checks in
        // onBackPressed.
        if (v.getId() == R.id.lay_back) {
            finish();
        } else if (v.getId() == R.id.lay_search) {
            // 동시 5대 등록 제한
            if (isMaxDevice) {
                toastMaxDevice();
            } else {
                setSearchFragment();
            }

        } else if (v.getId() == R.id.ll_mypocket) {
            // The book tab stays reachable while isMaxDevice is set; goBookFragment then posts its
            // event.
            goBookFragment();
        } else if (v.getId() == R.id.ll_history) {
            // 동시 5대 등록 제한
            if (isMaxDevice) {
                toastMaxDevice();
            } else {
                setMainFragment(FRAGMENT_HISTORY_TAG);
            }
        } else if (v.getId() == R.id.ll_device) {
            // The device tab is never blocked, so the device limit can always be managed.
            setMainFragment(FRAGMENT_DEVICE_TAG);
        }
    }
}
