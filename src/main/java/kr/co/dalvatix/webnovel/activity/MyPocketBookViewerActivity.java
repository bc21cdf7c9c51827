/*
 * Shows one owned episode of a book, either as a continuous scrolling text column or as swipeable
 * pages, and moves between episodes. onCreate reads the saved viewer settings, binds the views,
 * and after a short delay calls loadChapterData, which shows a locally stored copy at once and
 * always asks the server through MyPocketClass. The server reply stores the file, updates
 * next/prev links in ShelfDBMgr, and fills the screen if nothing was shown yet. Content passes
 * through setViewerContent, then setContentData, then a delayed setViewerSetting that records
 * scroll heights or splits the text into pages. The shared fields fPersent, strCid, mEpisode,
 * isSlideLoad and isSlidePrev carry position and loading state between these steps, and finish
 * saves the last position.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvatix.view.LastScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.MyPocketEpisodeEvents;
import kr.co.dalvatix.fragment.FragmentMyPocketSlide;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.BaseActivity;
import kr.co.dalvatix.webnovel.base.MyPocketClass;
import kr.co.dalvatix.webnovel.data.BookStopData;
import kr.co.dalvatix.webnovel.data.MyPocketBookData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeViewResultData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

public class MyPocketBookViewerActivity extends BaseActivity {

    /**
     * Window attributes taken in onCreate before initDisplay, so setBright can change screen
     * brightness when initData first applies the saved value.
     */
    private WindowManager.LayoutParams params;
    // 상단 타이틀
    private RelativeLayout lay_title;
    private LinearLayout lay_menu, lay_setting;
    private TextView tv_title;

    private LinearLayout lay_slide_viewer, lay_scroll_viewer;
    private RelativeLayout lay_viewer;

    // 스크롤뷰어
    private TextView tv_scroll_title;
    private LinearLayout lay_scroll_text;
    private LastScrollView sv_viewer;

    // 슬라이드뷰어
    private TextView tv_slide_ex;
    private ViewerViewPager vp_pager;
    private SlideAdapter mSlideAdapter;
    /**
     * Index of the current slide page, kept in step with sb_page and vp_pager; the seek bar
     * listener keeps it at most the adapter count minus one.
     */
    private int nSlidePage;

    /**
     * Load types. LOAD_INIT moves to another episode and resets the position, LOAD_LOAD_EPISODE is
     * the first load and keeps the restored percent, LOAD_VIEWERCHANGE redraws after a mode
     * switch. setViewerContent and setContentData compare them with "<", so their order matters.
     */
    public final int LOAD_INIT = 0;
    public final int LOAD_LOAD_EPISODE = 1;
    public final int LOAD_VIEWERCHANGE = 2;

    /**
     * Brightness from 0 to 100, or -1 when none is set; -1 becomes a negative window brightness,
     * which Android treats as the user's own screen brightness.
     */
    private int nBright;
    /**
     * Scroll range taken when the settings panel opens, so settingClose can rescale the stored
     * episode heights to the new range.
     */
    private int nBufHeight;

    // 메뉴
    private TextView tv_persent,tv_ep_persent, tv_episode_name;
    // 슬라이드 진행
    private SeekBar sb_page;
    /**
     * True while the user drags the page seek bar, so pager scroll-state changes do not hide the
     * menu during the drag.
     */
    private boolean isSeekBarTouch;
    // 자동 페이지 변경
    private ImageView iv_auto;

    // title 밑 퍼센트
    private float fPersent;
    // 설정 밝기조절
    private SeekBar sb_bright;
    // 글씨체 선택
    private TextView tv_font_dotum, tv_font_batang;
    // 보기방식
    private TextView tv_viewer_scroll, tv_viewer_slide;
    // 글씨크기
    private TextView tv_font_size;
    // 행간 설정
    private TextView tv_line_size;
    // 밝기
    private TextView tv_bright;

    /**
     * VIEWER_SCROLL and VIEWER_MANUAL are both 0, and VIEWER_SLIDE and VIEWER_AUTO are both 1, so
     * a test against one constant also matches its twin.
     */
    private final int VIEWER_SCROLL = 0;
    private final int VIEWER_SLIDE = 1;
    private final int VIEWER_MANUAL = 0;
    private final int VIEWER_AUTO = 1;

    /**
     * Asset file names passed to Typeface.createFromAsset each time a font is applied.
     */
    private final String F_DOTUM = "KoPubDotumMedium.ttf";
    private final String F_BATANG = "KoPubBatangMedium.ttf";
    private final int FONT_DOTUM = 0;
    private final int FONT_BATANG = 1;

    // 스크롤뷰어에서 회차를 이어서 추가 로드하는지 여부
    private boolean isScrollAddLoad;
    // 회차 로딩중 여부
    private boolean isSlideLoad;

    /**
     * Theme arrays are parallel, six entries each, all indexed by nThemeIndex: background, body
     * text and title text colours.
     */
    public final String[] arrThemeBack = new String[] {"#f8f8f8", "#f1e9d4",
            "#a3cca3", "#d6e6f5", "#1e1e1e", "#000000"};
    public final String[] arrThemeText = new String[] {"#000000", "#000000",
            "#000000", "#000000", "#c4c4c4", "#ffffff"};
    public final String[] arrThemeTitleText = new String[] {"#575757", "#AC9F7D",
            "#4C4E4C", "#5D6A76", "#FFFFFF", "#FFFFFF"};

    /**
     * Size and line-spacing tables in dp, indexed by nSizeIndex and nLineIndex; the defaults 4 and
     * 3 give 18dp text and 12dp extra line spacing.
     */
    public final int[] arrTextSizeValue = new int[] {14, 15, 16, 17, 18, 20, 22, 24, 26, 30};
    public final float[] arrTextLineSpacingValue = new float[] {3, 6, 9, 12, 15};

    // 테마, 행간, 글씨크기 기본값
    public int nThemeIndex = 1, nLineIndex = 3, nSizeIndex = 4;
    // 보기방식, 정주행, 글씨체
    public int nViewerMethod = VIEWER_SCROLL, nAuto = VIEWER_MANUAL, nFont = FONT_DOTUM;

    // 밝기 설정여부
    private boolean isBright;
    // 초기구동 여부
    private boolean isInitLoad;

    /**
     * One TextView per episode now in the scroll column, in display order; in scroll mode each
     * sits in a group of three child views (text, spacer, line) in lay_scroll_text.
     */
    private List<TextView> arrContentsTextView = new ArrayList<TextView>();

    private Context mContext;
    private Activity mActivity;

    /**
     * strCid is the episode on screen; goEpisodeLoad changes it, and setSvBookData also changes it
     * to the episode under the scroll position.
     */
    private String strTitle = "", strBid = "", strCid = "";

    private MyPocketClass mMyPocketClass;

    private MyPocketEpisodeData mEpisode;

    /**
     * Book type 0, passed to every ShelfDBMgr book query and to the text page splitter.
     */
    private int BOOK_TYPE = 0;

    /**
     * Latest episode text; after Util.getEncContent it is the form that is displayed.
     */
    private String strContent;
    /**
     * Set by the intent that reStart builds, so a second missing-record case ends with an error
     * instead of restarting again.
     */
    private boolean isRestart;
    /**
     * Keeps a second episode-move dialog from opening while one is still shown.
     */
    private boolean isPopupShow;

    /**
     * Set when the previous episode is requested from slide mode, so setViewerSetting opens it at
     * 100 percent, which is its last page.
     */
    private boolean isSlidePrev;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 화면 캡처 방지

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Secure flag and screen-on flags are set before the layout is inflated, so they apply to
        // the window from its first frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 화면 켜짐 기능

        mContext = this;
        mActivity = this;

        Util.setSystemBarColor(mActivity, "#000000");

        // 초기 로드 표시
        isInitLoad = true;

        // 전달값
        Bundle extras = getIntent().getExtras();
        // finish() only asks the activity to close; onCreate keeps running with empty ids, and the
        // overridden finish skips setSvBookData because sv_viewer is not yet bound.
        if(extras  == null ) {
            Util.showCustomToast(mActivity, "잘못된 접근입니다.\n잠시후에 다시 시도하시기 바랍니다.", Toast.LENGTH_LONG);
            finish();
        } else {
            strTitle = extras.getString("MYPOCKET_BOOK_TITLE");
            strBid = extras.getString("MYPOCKET_BOOKID");
            strCid = extras.getString("MYPOCKET_CHAPTERID");
            isRestart = extras.getBoolean("MYPOCKET_RESTART", false);
        }

        // A missing title, for example after reStart, which sends no title, falls back to the
        // title saved in preferences.
        if(TextUtils.isEmpty(strTitle)) {
            strTitle = UPreferences.getString(mContext, "book_title_name", "작품명");
        }


        // The layout must be set before initDisplay, because all its findViewById calls depend on
        // it.
        setContentView(R.layout.activity_mypocket_book_viewer);

        // Settings are read before initDisplay because initData applies each of them to the views
        // it binds.
        nThemeIndex = UPreferences.getInt(this, "viewer_theme", 1);
        nLineIndex = UPreferences.getInt(this, "viewer_line", 3);
        nSizeIndex = UPreferences.getInt(this, "viewer_font_size", 4);
        nViewerMethod = UPreferences.getInt(this, "viewer_method", VIEWER_SCROLL);
        nAuto = UPreferences.getInt(this, "viewer_auto", VIEWER_MANUAL);
        nFont = UPreferences.getInt(this, "viewer_font", FONT_DOTUM);

        // 밝기는 프로그레스 구동전에 미리
        params = getWindow().getAttributes();
        // A saved value of -1 means no brightness was chosen; isBright is true only for values of
        // 0 or more.
        nBright = UPreferences.getInt(this, "viewer_bright", -1);
        isBright = nBright >= 0 ? true : false;

        initDisplay();

        // The first load appends instead of replacing only in scroll mode with automatic reading
        // on; setViewerSetting then restores the saved percent on that path.
        isScrollAddLoad = nViewerMethod == VIEWER_SCROLL && nAuto == VIEWER_AUTO ? true : false;

        // Loading is posted 20 ms later so views bound in initDisplay exist first; isInitLoad is
        // cleared only inside setViewerContent, so this normally takes the LOAD_LOAD_EPISODE
        // branch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isInitLoad) {
                    // 초기로딩
                    loadChapterData(LOAD_LOAD_EPISODE);
                } else {
                    // 회차이동
                    loadChapterData(LOAD_INIT);
                }
            }
        }, 20);
    }

    @Override
    public void finish() {
        // sv_viewer is null only when finish runs before initDisplay, as in the missing-extras
        // case.
        if(sv_viewer != null) {
            // Updates strCid and fPersent from the scroll position first, so the saved keys point
            // at the episode actually on screen.
            setSvBookData();
        }

        // Keys include the member number and book id; setViewerContent reads the same cid and
        // percent keys on the next first load.
        UPreferences.setString(mContext, "view_last_bid_"+Util.getMB_NO(mContext), strBid);
        UPreferences.setString(mContext, "view_last_cid_"+Util.getMB_NO(mContext)+"_"+strBid, strCid);
        UPreferences.setFloat(mContext, "view_last_persent__"+Util.getMB_NO(mContext)+"_"+strBid, fPersent);

        // Posts a MyPocketEpisodeEvents carrying 4 on the shared bus before the activity closes.
        BusProvider.getInstance().post(new MyPocketEpisodeEvents(4));

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open settings panel first and leaves the viewer only when the panel is
        // hidden.
        if(lay_setting.getVisibility() == View.VISIBLE) {
            settingClose();
        } else {
            super.onBackPressed();
        }
    }

    /*
	 * 스크롤뷰어와 페이징뷰어 설정 변경
	 * */
    private void changeViewer() {
        // The order matters: setSvBookData reads strCid and fPersent from the old heights before
        // mSvData is cleared. The no-argument loadChapterData then redraws from the local file
        // with LOAD_VIEWERCHANGE, so fPersent is the only position carried into the new mode.
        setSvBookData();
        mSvData.clear();
        loadChapterData();
        settingClose();
    }

    /*
     * 스크롤뷰어 회차별 높이 데이터
     * */
    public class ScrollViewerData {
        public int nHeight;
        public String strCid;

        public ScrollViewerData(String strCid, int nHeight) {
            this.strCid = strCid;
            this.nHeight = nHeight;
        }

        /**
         * Lowers the stored end offset by the given amount.
         */
        public void reSetHeight(int nReHeight) {
            this.nHeight -= nReHeight;
        }
    }

    /*
     * 스크롤뷰어에 표시된 회차들의 높이값
     * */
    private ArrayList<ScrollViewerData> mSvData = new ArrayList<ScrollViewerData>();

    /*
     * 스크롤위치에 따른 스크롤뷰어 데이터 설정
     * */
    private void setSvBookData() {
        // Walks mSvData in order. Entries ending at or before the scroll position are passed, and
        // the first entry ending after it is the episode being read. The percent is the position
        // inside that episode's span. Example with ends 2000 and 5000, viewport 1000, title 100
        // and position 3000: start 2000+1000-100=2900, span 5000-2000-1000+100=2100, percent
        // (3000-2900)*100/2100 ≈ 4.8. If the position is past every entry, strCid and fPersent
        // stay unchanged.
        int nNextHeight = 0;
        int nLeftHeight = sv_viewer.getPosY();
        int nStartTopHeight = 0;
        ScrollViewerData mChapterData = null;
        if(mSvData != null && mSvData.size() > 0) {
            for(int i = 0; i < mSvData.size(); i++) {
                // 이미 지나간 회차
                if(mSvData.get(i).nHeight <= nLeftHeight) {
                    nNextHeight = mSvData.get(i).nHeight + lay_scroll_viewer.getHeight() - lay_title.getHeight();
                } else {
                    // 현재 보고 있는 회차
                    mChapterData = mSvData.get(i);
                    // For the first episode the span is its own end offset, and nNextHeight is
                    // still 0, so its percent is simply position times 100 over that end.
                    nStartTopHeight = i == 0 ? mSvData.get(i).nHeight : mSvData.get(i).nHeight - mSvData.get(i-1).nHeight - lay_scroll_viewer.getHeight() + lay_title.getHeight();
                    break;
                }
            }
        }
        if(mChapterData != null) {
            strCid = mChapterData.strCid;
            float fPercent = (float) (sv_viewer.getPosY() - nNextHeight) * 100 / nStartTopHeight;
            // Clamps the percent to 0..100 for positions in the gap between one episode's end and
            // the next one's computed start.
            fPercent = fPercent < 0 ? 0 : fPercent > 100 ? 100 : fPercent;
            this.fPersent = fPercent;
        }
    }

    /*
     * 에러 발생시 종료처리 메세지 처리 추가
     * */
    private void errorFinish() {
        errorFinish("데이터 오류로 동기화가 필요합니다.\n잠시후 다시 이용해주시기 바랍니다.");
    }

    /**
     * Shows the message and then closes through the overridden finish, so the last position is
     * still saved.
     */
    private void errorFinish(String strMsg) {
        Util.showCustomToast(mActivity, strMsg, Toast.LENGTH_LONG);
        finish();
    }

    /*
	 * 소장한 회차중에 파일이 없다면 재시작
	 * */
    private void reStart() {
        // Restarts the viewer on the same book and episode with MYPOCKET_RESTART set; the new
        // instance reads the title from preferences because none is passed.
        finish();
        Intent intent = new Intent(mActivity, MyPocketBookViewerActivity.class);
        intent.putExtra("MYPOCKET_BOOKID", strBid);
        intent.putExtra("MYPOCKET_CHAPTERID", strCid);
        intent.putExtra("MYPOCKET_RESTART", true);
        startActivity(intent);
    }

    /*
	 * 서버에 회차 정보 요청 후 소장 처리 및 파일 저장
	 * */
    private void sendChapter(final boolean isSync) {
        // Asks the server for the episode with the flag "Y". isSync is true when loadChapterData
        // already showed a local copy, and then the reply only refreshes storage. On failure with
        // isSync true, nothing further happens.
        mMyPocketClass = new MyPocketClass(mActivity, mContext);
        mMyPocketClass.getMyPocketEpisodeView(strBid, strCid, "Y", new MyPocketClass.onEpisodeViewComlpetedListener() {

            @Override
            public void onComplete(MyPocketEpisodeViewResultData mData) {
                // A reply with null or empty items does nothing; the viewer keeps what it shows
                // and isSlideLoad is left unchanged.
                if(mData.getResult().getItems() != null && mData.getResult().getItems().size() > 0) {
                    BusProvider.getInstance().post(new MyPocketEpisodeEvents());

                    MyPocketEpisodeViewResultData.EpisodeViewData data = mData.getResult().getItems().get(0);
                    strContent = mData.getResult().getItems().get(0).contents;
                    String strEpisodeName = mData.getResult().getItems().get(0).title;
                    if(!TextUtils.isEmpty(strEpisodeName)) {
                        tv_episode_name.setText("#"+strEpisodeName);
                    }

                    // A book stop record is stored only when it carries a non-empty step;
                    // buyEpisodePopup later checks that step for "X" before offering to own
                    // another episode.
                    BookStopData book_stop = mData.getResult().getinfo().book_stop;
                    if(book_stop != null && !TextUtils.isEmpty(book_stop.step)) {
                        updateBookStop(book_stop);
                    }
                    if(TextUtils.isEmpty(strContent)) {
                        // 컨텐츠 없음
                        errorFinish();
                    } else {
                        String next_cid = mData.getResult().getItems().get(0).next_cid;
                        String prev_cid = mData.getResult().getItems().get(0).prev_cid;
                        String no = mData.getResult().getItems().get(0).no;
                        String no_extra = mData.getResult().getItems().get(0).no_extra;
                        // Next/prev ids are written before the episode is read back, so mEpisode
                        // carries the fresh links that goEpisode follows.
                        setEpisodeNextPrev(strCid, next_cid, prev_cid, no, no_extra);
                        mEpisode = getDbEpisodeData(strCid);
                        // With no ownership record the viewer restarts once; the restarted
                        // instance, with isRestart true, ends with an error message instead.
                        if(mEpisode == null) {
                            // 소장정보 없음
                            if(isRestart) {
                                errorFinish("네트워크가 지연으로 데이터로딩에 실패했습니다.\n잠시후 다시 시도하시기 바랍니다.");
                            } else {
                                reStart();
                            }
                        } else {
                            // 다운로드 처리
                            UFile.saveFile(UFile.getPocketBookPublishDirectory(mContext, strBid), UFile.getPocketEpisodeFileName(strCid), strContent.getBytes());
                            updateEpisodeDownload(strCid, true);
                            strContent = Util.getEncContent(strContent);
                            // An isOwn value of "Y" shows the owned toast; an empty or other value
                            // shows the episode name instead.
                            if(!TextUtils.isEmpty(data.isOwn) ? data.isOwn.equals("Y") : false) {
                                Util.showCustomToast(mActivity, "<font color=#FF9800>소장되었습니다.</font>", 0);
                            } else {
                                Util.showCustomToast(mActivity, tv_episode_name.getText().toString(), 0);
                            }
                            // With isSync false nothing was shown from a local file, so the server
                            // text is displayed here, as a first load or an episode move depending
                            // on isInitLoad.
                            if(!isSync) {
                                // 로컬 파일로 표시하지 못한 회차 표시
                                if(isInitLoad) {
                                    setViewerContent(strContent, LOAD_LOAD_EPISODE);
                                } else {
                                    setViewerContent(strContent, LOAD_INIT);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onShortage() {
                // Coupons ran short: loading stops, and either dialog button closes the viewer.
                // Button type "1" first opens the coupon charge page in SubNativeActivity.
                isSlideLoad = false;
                new AlertClass(mContext, mActivity, 1, Util.getUserTwoDialog("쿠폰이 부족하여 소장이 안됩니다.\n충전하시겠습니까?", "닫기", "충전하기"), new AlertClass.AlertButtonListener() {
                    @Override
                    public void onClickListener(int nPosition, List<ViewerAlertButtonArray> arrButton) {
                        if(arrButton.get(nPosition).getBtn_type().equals("1")) {
                            Intent intent = new Intent(mContext, SubNativeActivity.class);
                            intent.putExtra("navigation_drawer", "쿠폰 충전");
                            intent.putExtra("link", getString(R.string.url_webview_ordercoupon));
                            mContext.startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                // 데이터 로드 불가
                isSlideLoad = false;
                if(!isSync) {
                    errorFinish();
                }
            }
        });
    }

    /**
     * Redraws the current episode from its local file alone with LOAD_VIEWERCHANGE and makes no
     * server request; with no file nothing is drawn. mEpisode must not be null here.
     */
    private void loadChapterData() {
        tv_episode_name.setText("#"+mEpisode.getTitle());

        File file = UFile.getPocketEpisodeFile(mContext, strBid, strCid);
        if( file != null && file.exists()) {
            strContent = new String(UFile.readFile(file));
            strContent = Util.getEncContent(strContent);
            setViewerContent(strContent, LOAD_VIEWERCHANGE);
        }
    }

    /*
     * 소장용 회차보기
     * 소장콘탠츠 파일이 있으면 먼저 표시하고 서버에 회차 정보 요청
     * */
    private void loadChapterData(int loadtype) {
        // A stored record and a non-empty local file are shown at once and mark the load as
        // synced. The server request always follows, and it both owns an episode not yet owned and
        // shows it when nothing local was shown.
        boolean isSync = false;
        MyPocketEpisodeData mEpisodeData = getDbEpisodeData(strCid);
        if(mEpisodeData != null) {
            // mEpisode is set from the database here, so goEpisode can still follow links if the
            // server request fails later.
            mEpisode = getDbEpisodeData(strCid);
            tv_episode_name.setText("#"+mEpisodeData.getTitle());

            File file = UFile.getPocketEpisodeFile(mContext, strBid, strCid);
            if( file != null && file.exists()) {
                strContent = new String(UFile.readFile(file));
                strContent = Util.getEncContent(strContent);

                if(!TextUtils.isEmpty(strContent)) {
                    isSync = true;
                    setViewerContent(strContent, loadtype);
                }
            }
        }
        // 서버데이터통신
        sendChapter(isSync);
    }

    /*
     * 회차 다음회 이전회에 대한 데이터 DB등록
     * */
    private void setEpisodeNextPrev(String strCid ,String next_cid, String prev_cid, String no, String no_extra) {
        // Each database helper opens its own ShelfDBMgr for one call.
        ShelfDBMgr manager = new ShelfDBMgr();
        manager.open(mActivity);
        manager.setEpisodeNextPrev(strBid, strCid, next_cid, prev_cid, no, no_extra);
    }

    /*
     * 소장콘탠츠 해당파일의 다운여부 설정
     * */
    private void updateEpisodeDownload(String strEpisodeCid, boolean isDownLoad) {
        ShelfDBMgr manager = new ShelfDBMgr();
        manager.open(mContext);
        manager.setMyPocketEpisodeDownLoad(strEpisodeCid, isDownLoad);
    }

    /*
     * 소장콘탠츠 해당파일의 중단처리
     * */
    private void updateBookStop(BookStopData data) {
        ShelfDBMgr manager = new ShelfDBMgr();
        manager.open(mActivity);
        manager.setBookStop(strBid, BOOK_TYPE, data);
    }

    /*
	 * 작품 정보 조회
	 * */
    private MyPocketBookData selectBookInfo(String strBidNo) {
        // The new object is replaced by the query result; the caller in buyEpisodePopup checks it
        // for null.
        MyPocketBookData data = new MyPocketBookData();
        ShelfDBMgr manager = new ShelfDBMgr();
        manager.open(mActivity);
        data = manager.getMyPocketBook(strBidNo, BOOK_TYPE);
        return data;
    }

    /*
	 * 소장콘탠츠 회차 정보 조회
	 * */
    private MyPocketEpisodeData getDbEpisodeData(String strCidNo) {
        // Callers treat a null result as an episode that is not owned or not downloaded.
        ShelfDBMgr manager = new ShelfDBMgr();
        manager.open(mActivity);
        MyPocketEpisodeData data = manager.getMyPocketEpisode(strCidNo);
        return data;
    }

    /*
	 * 작품 읽은 시간 기록
	 * */
    private void setReadTime() {
        // Called from setContentData only for episode loads, not for redraws after a viewer mode
        // change.
        ShelfDBMgr manager = new ShelfDBMgr();
        manager.open(mActivity);
        manager.setBookReadDate(strBid, BOOK_TYPE);
    }


    /*
	 * 밝기 설정 및 화면 변경(뒤로가기 대비)
	 * */
    private void setBright(int nProgress) {
        // Progress maps to window brightness as progress/100, so 50 gives 0.5 and -1 gives -0.01,
        // a negative value that leaves brightness to the system. The label shows the isBright
        // state from before this call, and isBright is then set true.
        nBright = nProgress;
        params.screenBrightness = (float)nProgress /100;
        getWindow().setAttributes(params);
        if(isBright) {
            tv_bright.setText("밝기[ON]");
        } else {
            tv_bright.setText("밝기[OFF]");
        }
        isBright = true;
    }

    /*
	 * 하단 메뉴 include 설정
	 * */
    private void includeMenu() {
        // include menu 설정
        sb_page = (SeekBar) findViewById(R.id.sb_page);
        // onProgressChanged ignores fromUser, so programmatic setProgress calls, for example from
        // onFragmentClicked, also move the pager.
        sb_page.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 위치 설정
                vp_pager.setCurrentItem(nSlidePage);
                isSeekBarTouch = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarTouch = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(mSlideAdapter != null) {
                    // Clamps past the last page; with 10 pages, progress 12 gives page 9.
                    if(progress >= mSlideAdapter.getCount()) {
                        nSlidePage = mSlideAdapter.getCount() -1;
                    } else {
                        nSlidePage = progress;
                    }

                    vp_pager.setCurrentItem(nSlidePage);
                }
            }
        });
        tv_persent = (TextView) findViewById(R.id.tv_persent);
        tv_episode_name = (TextView) findViewById(R.id.tv_episode_name);
    }

    /*
	 * 우측 설정 include 설정
	 * */
    private void includeSetting() {
        // include setting 설정
        sb_bright = (SeekBar) findViewById(R.id.sb_bright);
        // A maximum of 100 matches the /100 scaling in setBright.
        sb_bright.setMax(100);
        sb_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes while nBright is -1 keep system brightness, which is how
                // the INIT reset turns the override off through setProgress.
                if(fromUser) {
                    setBright(progress);
                } else {
                    if(nBright == -1) {
                        setBright(-1);
                    } else {
                        setBright(progress);
                    }
                }
            }
        });

        tv_font_dotum = (TextView) findViewById(R.id.tv_font_dotum);
        tv_font_batang = (TextView) findViewById(R.id.tv_font_batang);

        tv_viewer_scroll = (TextView) findViewById(R.id.tv_viewer_scroll);
        tv_viewer_slide = (TextView) findViewById(R.id.tv_viewer_slide);

        tv_font_size = (TextView) findViewById(R.id.tv_font_size);
        tv_line_size = (TextView) findViewById(R.id.tv_line_size);

        tv_bright = (TextView) findViewById(R.id.tv_bright);

        // Each font option label is drawn in the font it selects.
        tv_font_dotum.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
        tv_font_batang.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
    }

    /*
	 * 초기 화면 설정(설정 변경 적용)
	 * */
    private void initDisplay() {
        // 상단 타이틀
        lay_title = (RelativeLayout) findViewById(R.id.lay_title);
        lay_viewer = (RelativeLayout) findViewById(R.id.lay_viewer);

        iv_auto = (ImageView) findViewById(R.id.iv_auto);
        // 메뉴 설정
        lay_menu = (LinearLayout) findViewById(R.id.include_menu);
        // 설정 설정
        lay_setting = (LinearLayout) findViewById(R.id.include_setting);

        // 타이틀
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(strTitle);
        tv_ep_persent = (TextView) findViewById(R.id.tv_ep_persent);


        // ui 설정
        includeMenu();
        includeSetting();
        initData();
    }

    /*
	 * 초기 설정 데이터 설정 및 적용
	 * */
    private void initData() {
        // include menu 설정
        drawPresent();
        //slide setting
        initSlideView();
        initScrollView();
        // 초기 밝기
        if(nBright > 0) {
            sb_bright.setProgress(nBright);
        } else {
            setBright(nBright);
        }

        // 초기 자동 모드
        setAutoIcon();
        setTitle();
        // 초기 테마
        setViewerTheme();
        // 초기 라인간격
        setViewerLine();
        // 초기 폰트 사이즈
        setViewerFontSize();
        // 초기 폰트
        setFont();
    }

    /*
	 * 슬라이드뷰어 적용
	 * */
    private void initSlideView() {
        // Binds the hidden text view that later holds the whole text for page splitting, and the
        // pager that shows the pages.
        lay_slide_viewer = (LinearLayout) findViewById(R.id.lay_slide_viewer);
        tv_slide_ex = (TextView) findViewById(R.id.tv_slide_ex);
        vp_pager = (ViewerViewPager) findViewById(R.id.vp_pager);
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A new page updates the seek bar, the percent and both percent labels.
                sb_page.setProgress(position);
                setSlidePageToPresent(position);
                drawPresent();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any pager scroll-state change hides the menu unless the seek bar is being
                // dragged.
                if(!isSeekBarTouch) {
                    hideMenu();
                }
            }
        });

        // Swiping past the first or last page asks for the adjacent episode; isSlideLoad drops
        // repeat swipes while one request is in progress.
        vp_pager.setOnSwipeOutListener(new ViewerViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {
                // 로딩중이 아닐경우
                if(!isSlideLoad) {
                    // 이전 회차는 마지막 페이지부터 보여준다
                    isSlidePrev = true;
                    setSlideMove(false);
                }
            }

            @Override
            public void onSwipeOutAtEnd() {
                if(!isSlideLoad) {
                    setSlideMove(true);
                }
            }

        });
    }

    /**
     * isSlideLoad is set before the 20 ms delay so swipes in the meantime are ignored. Setting the
     * next episode's content, any failure or any cancel clears it again.
     */
    private void setSlideMove(final boolean isNext) {
        isSlideLoad = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goEpisode(isNext);
            }
        }, 20);
    }



    /*
	 * 스크롤뷰어 적용
	 * */
    private void initScrollView() {
        // 초기 데이터
        lay_scroll_viewer = (LinearLayout) findViewById(R.id.lay_scroll_viewer);
        // VIEWER_AUTO equals VIEWER_SLIDE, so this hides the scroll container when the saved
        // method is slide mode.
        if(nViewerMethod == VIEWER_AUTO) {
            lay_scroll_viewer.setVisibility(View.GONE);
        }

        tv_scroll_title = (TextView) findViewById(R.id.tv_scroll_title);

        // 초기 데이터
        lay_scroll_text = (LinearLayout) findViewById(R.id.lay_scroll_text);
        // 다음회차보기
        sv_viewer = (LastScrollView) findViewById(R.id.sv_viewer);
        sv_viewer.setOnLastEventScrollViewListener(new LastScrollView.OnLastEventScrollViewListener() {
            @Override
            public void onScrollPersent(float persent) {
                // 아래로 진행하면 메뉴 숨김
                if(fPersent < persent) {
                    lay_menu.setVisibility(View.GONE);
                }
                // 스크롤뷰어일때만 퍼센트 적용
                if((nViewerMethod == VIEWER_SCROLL)) {
                    fPersent = persent;
                    drawPresent();
                }
            }

            @Override
            public void onListScrollUp() {
                // 스크롤 올림
                if((nViewerMethod == VIEWER_SCROLL)) {
                    lay_title.setVisibility(View.GONE);
                    lay_menu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onListScrollDown() {
                // 스크롤 내림
                if((nViewerMethod == VIEWER_SCROLL)) {
                    lay_title.setVisibility(View.GONE);
                    lay_menu.setVisibility(View.GONE);
                }
            }

            // Reaching the bottom asks for the next episode; with automatic reading on, it is
            // appended below the current text instead of replacing it.
            @Override
            public void onLastScroll() {
                isScrollAddLoad = nAuto == VIEWER_AUTO ? true : false;
                goEpisode(true);
            }
        });
    }

    /*
	 * 퍼센트 결과 UI (하단 메뉴 및 상단 제목)
	 * */
    private void drawPresent() {
        // 회차 퍼센트
        tv_ep_persent.setText((int)fPersent+"%");
        // 슬라이드 퍼센트
        tv_persent.setText((int)fPersent+"%");
    }

    /*
     * 하단 메뉴와 상단 메뉴 보여주기
     * */
    private void showMenu() {
        // toogleMenu(false) flips the menu rather than only showing it, so a second tap hides it
        // again.
        toogleMenu(false);
    }

    /*
	 * 하단 메뉴 숨기기
	 * */
    private void hideMenu() {
        toogleMenu(true);
    }

    /*
	 * 메뉴 보이기 처리(토글)
	 * */
    private void toogleMenu(boolean isHide) {
        // Hiding touches only the menu. Showing or toggling changes the title bar only in scroll
        // mode, because slide mode keeps the title always visible.
        if(isHide) {
            lay_menu.setVisibility(View.GONE);
        } else {
            if(lay_menu.getVisibility() == View.GONE) {
                // 메뉴 보여주기 및 제목
                lay_menu.setVisibility(View.VISIBLE);
                if(nViewerMethod == VIEWER_SCROLL) {
                    lay_title.setVisibility(View.VISIBLE);
                }
            } else {
                lay_menu.setVisibility(View.GONE);
                if(nViewerMethod == VIEWER_SCROLL) {
                    lay_title.setVisibility(View.GONE);
                }
            }
        }

    }


    /*
     * 제목 설정
     * */
    private void setTitle() {
        tv_title.setText(strTitle);
        tv_scroll_title.setText(strTitle);
    }

    /*
     * 슬라이드페이지 전환시 퍼센트 설정
     * */
    private void setSlidePageToPresent(int nPos) {
        // Percent equals page*100/(count-1); with 5 pages, page 2 gives 50 and the last page gives
        // 100.
        if(nPos == 0) {
            fPersent = 0;
        } else {
            fPersent = 100.0f * nPos /(mSlideAdapter.getCount() - 1);
        }
    }

    /*
     * 슬라이드 퍼센트값에대한 슬라이드 위치
     * */
    private void setSlidePosition(float fPer) {
        // Converts a percent into a page index. Example with 5 pages: pages are 25 percent apart,
        // and for 60 the loop first passes 60 at i=3 (75), so the page is 2. 100 maps straight to
        // the last page, and zero, a negative percent or a single page gives page 0.
        int nCurrentPage = nSlidePage;
        int nSlideCount = mSlideAdapter != null ? mSlideAdapter.getCount() - 1: 0;

        if(nSlideCount > 0 && fPer > 0) {
            float fPageSize = 100.0f/nSlideCount;
            if(fPer == 100) {
                // 종료페이지
                nSlidePage = nSlideCount;
            } else {
                for(int i = 0; i * fPageSize <= 100; i++) {
                    if(i * fPageSize > fPer) {
                        nSlidePage = i-1;
                        break;
                    }
                }
            }

            nSlidePage = nSlidePage < 0 ? 0 : nSlidePage;
        } else {
            nSlidePage = 0;
        }

        sb_page.setProgress(nSlidePage);

        setSlidePageToPresent(nSlidePage);

        // When the page changed, sb_page.setProgress already moved the pager through its listener;
        // an unchanged value fires no callback, so the pager is set here.
        if(nCurrentPage == nSlidePage) {
            vp_pager.setCurrentItem(nSlidePage);
        }
    }

    /*
     * 뷰어에 회차 컨텐츠 추가
     * 스크롤뷰어는 최대 3회차까지 유지한다
     * */
    private void setViewerContent(String content, final int loadType) {

        // 이어서 추가 로드하는 경우가 아니면 기존 컨텐츠 제거
        if(!isScrollAddLoad && loadType < LOAD_VIEWERCHANGE) {
            arrContentsTextView.clear();
            lay_scroll_text.removeAllViews();
            mSvData.clear();
            fPersent = 0;
        }

        // 첫 로드일때는 마지막으로 보던 회차면 저장된 퍼센트 사용
        if(isInitLoad) {
            isInitLoad = false;
            if(Util.getInteger(UPreferences.getString(mContext, "view_last_cid_"+Util.getMB_NO(mContext)+"_"+strBid)) == Util.getInteger(strCid)) {
                fPersent = UPreferences.getFloat(mContext, "view_last_persent__"+Util.getMB_NO(mContext)+"_"+strBid, 0);

            } else {
                fPersent = 0;
            }
        }

        // Six children in scroll mode are two episodes of three views each. The oldest group is
        // removed before adding, so after any append the column holds at most two episodes.
        if(lay_scroll_text.getChildCount() >= 6 && nViewerMethod == VIEWER_SCROLL) {
            // 가장 앞 회차(본문, 공백, 경계선) 제거
            arrContentsTextView.remove(0);
            lay_scroll_text.removeViewAt(0);
            lay_scroll_text.removeViewAt(0);
            lay_scroll_text.removeViewAt(0);

            // The heights are shifted at once, and the new content is added 30 ms later, after the
            // removal has been laid out.
            removeScroolViewData();

            // 회차 지움처리
            lay_scroll_text.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setContentData(loadType, content);
                }
            }, 30);
        } else {
            setContentData(loadType, content);
        }
    }

    /*
     * 한회차 날아가고 스크롤데이터 높이값갱신
     * */
    private void removeScroolViewData() {
        // 가장 처음거 날아감
        List<ScrollViewerData> mSvTempData = new ArrayList<ScrollViewerData>();
        mSvTempData.addAll(mSvData);
        mSvData.clear();

        if(mSvTempData.size() > 0) {
            ScrollViewerData dataTop = mSvTempData.get(0);
            for(int i = 1; i < mSvTempData.size(); i++) {
                ScrollViewerData dataMiddle = mSvTempData.get(i);
                // 스크롤뷰 높이 재설정 사라진회차 높이만큼 적용하기
                mSvData.add(new ScrollViewerData(dataMiddle.strCid, dataMiddle.nHeight-dataTop.nHeight));
            }
        }
    }

    /*
	 * 컨텐츠 데이터 뷰어 설정 가미(테마,글씨크기,행간) 및 컨텐츠 삽입
	 * 스크롤여부, 로드타입
	 * */
    private void setContentData(final int loadType, String content) {

        // Text gets a blank line before and after. In scroll mode a 50dp spacer and a 1dp rule
        // follow, forming the three-view group that setViewerContent removes together. In slide
        // mode only the text view is kept, for setViewerSetting to merge.
        TextView tv = getJustifyTextView();
        tv.setText("\n"+content+"\n");
        arrContentsTextView.add(tv);
        lay_scroll_text.addView(tv);
        if(nViewerMethod == VIEWER_SCROLL) {
            // 공백 추가
            lay_scroll_text.addView(getEmptyView(50));
            // 마지막 경계선 추가
            lay_scroll_text.addView(getLineView());
        }

        // 뷰가 배치된 뒤에 설정 적용
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewerSetting(loadType);
                isSlideLoad = false;
            }
        }, 20);

        if(loadType < LOAD_VIEWERCHANGE) {
            setReadTime();
        }
    }

    /*
     * 슬라이드 페이지(FragmentMyPocketSlide)에 테마, 글씨크기, 행간, 글씨체 적용
     * */
    public void setSlideSetting(RelativeLayout llContents, TextView tvContents) {
        // Called with a slide page's container and text view; it applies the same theme, size,
        // line spacing and font indices used by the scroll column.
        llContents.setBackgroundColor(Color.parseColor(arrThemeBack[nThemeIndex]));
        tvContents.setTextColor(Color.parseColor(arrThemeText[nThemeIndex]));
        tvContents.setTextSize(TypedValue.COMPLEX_UNIT_DIP, arrTextSizeValue[nSizeIndex]);
        tvContents.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrTextLineSpacingValue[nLineIndex], getResources().getDisplayMetrics()), 1);
        tvContents.setTypeface(Typeface.createFromAsset(getAssets(), nFont == FONT_DOTUM ? F_DOTUM : F_BATANG));
    }

    /*
     * 공용 TextView 설정 가미(테마적용, 글씨크기, 행간, TypeFace)
     * */
    private TextView getJustifyTextView() {
        // Builds each episode's text view from the current size, line spacing, text colour and
        // font indices; the scroll column adds it without further styling.
        TextView tv = new TextView(this);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, arrTextSizeValue[nSizeIndex]);
        // Line spacing is extra pixels from dp with a multiplier of 1; index 3 (12dp) is 24px at
        // density 2.
        float extraSpacingFactor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrTextLineSpacingValue[nLineIndex], getResources().getDisplayMetrics());
        tv.setLineSpacing(extraSpacingFactor, 1);
        // 테마 선정
        tv.setTextColor(Color.parseColor(arrThemeText[nThemeIndex]));
        if(nFont == FONT_DOTUM) {
            tv.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
        } else {
            tv.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
        }
        return tv;
    }

    /*
     * 라인뷰 가져오기
     * */
    private View getLineView() {
        // A 1dp full-width rule in the current theme's text colour marks where an episode ends in
        // the scroll column.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getDptoPx(this, 1));
        View v = new View(this);

        v.setLayoutParams(params);

        v.setBackgroundColor(Color.parseColor(arrThemeText[nThemeIndex]));

        return v;
    }

    /*
     * 공백 뷰
     * */
    private View getEmptyView(int nHeight) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getDptoPx(this, nHeight));
        View v = new View(this);
        v.setLayoutParams(params);
        return v;
    }

    /*
     * 뷰어 설정(타이틀,스크롤뷰어,페이징뷰어)
     * */
    private void setViewerSetting(final int nloadType) {
        try {
            if(nViewerMethod == VIEWER_SCROLL) {
                // 회차 높이값 추가 삽입
                mSvData.add(new ScrollViewerData(strCid, sv_viewer.getScrollRange()));
                // 스크롤할 수 없으면 메뉴항상유지
                if(lay_scroll_text.getHeight() <= lay_scroll_viewer.getHeight()) {
                    lay_menu.setVisibility(View.VISIBLE);
                }
                // Appending with LOAD_INIT keeps the reader where they are and reads the percent
                // back from the view. Other appends scroll to the saved percent. A replaced
                // LOAD_INIT starts at the top.
                if(isScrollAddLoad) {
                    isScrollAddLoad = false;
                    if(nloadType == LOAD_INIT) {
                        fPersent = sv_viewer.getPersent();
                    } else {
                        // Scroll target is range*percent/100 rounded up; range 4000 at 25 percent
                        // scrolls to 1000.
                        sv_viewer.scrollTo(0, (int)Math.ceil(sv_viewer.getScrollRange() * fPersent/100));
                    }
                } else {
                    if(nloadType == LOAD_INIT) {
                        fPersent = 0;
                    }
                    sv_viewer.scrollTo(0, (int)Math.ceil(sv_viewer.getScrollRange() * fPersent/100));
                }
                // 퍼센트 UI반영
                drawPresent();

                setViewerMethod(nViewerMethod);
            } else {
                // 뷰의 슬라이드 조각처리
                tv_slide_ex.setText("");
                for(TextView tv : arrContentsTextView) {
                    tv_slide_ex.append(tv.getText().toString());
                }
                // 조각내기 다음 넘기기
                tv_slide_ex.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 텍스트를 페이지 단위로 조각내기
                        List<String> arrText = Util.getDefTextViewStrings(tv_slide_ex, BOOK_TYPE);
                        if(mSlideAdapter == null) {
                            mSlideAdapter = new SlideAdapter(getSupportFragmentManager(), arrText);
                        } else {
                            mSlideAdapter.reload(arrText);
                        }

                        vp_pager.setAdapter(mSlideAdapter);
                        // The seek bar runs from 0 to the last page index, matching the clamp in
                        // its listener.
                        sb_page.setMax(mSlideAdapter.getCount() -1);

                        settingClose();

                        // A previous-episode load opens at the last page, an episode move opens at
                        // page 0, and other loads keep the current percent.
                        if(isSlidePrev) {
                            isSlidePrev = false;
                            fPersent = 100;
                        } else if(nloadType == LOAD_INIT) {
                            fPersent = 0;
                        }

                        // In slide mode setViewerMethod also removes the scroll text views, since
                        // their text now lives in tv_slide_ex.
                        setViewerMethod(nViewerMethod);
                    }
                }, 50);



            }

        } catch (Exception e) {

        }

    }

    /*
     * 배경/글씨색상변경
     * */
    private void setViewerTheme() {
        // The index is bounded by the table length through Util.getPositionIndex before it is used
        // to index the colour arrays.
        nThemeIndex = Util.getPositionIndex(nThemeIndex, arrThemeText.length);

        tv_scroll_title.setTextColor(Color.parseColor(arrThemeTitleText[nThemeIndex]));
        tv_title.setTextColor(Color.parseColor(arrThemeTitleText[nThemeIndex]));

        for(TextView tv : arrContentsTextView) {
            tv.setTextColor(Color.parseColor(arrThemeText[nThemeIndex]));
        }

        lay_viewer.setBackgroundColor(Color.parseColor(arrThemeBack[nThemeIndex]));
        lay_title.setBackgroundColor(Color.parseColor(arrThemeBack[nThemeIndex]));
        tv_slide_ex.setTextColor(Color.parseColor(arrThemeText[nThemeIndex]));

        UPreferences.setInt(this, "viewer_theme", nThemeIndex);
    }

    /*
	 * 글씨체 변경
	 * */
    private void setFont() {
        // The chosen font is applied to both titles, every episode view and tv_slide_ex; its
        // option label turns orange and the other grey.
        if(nFont == FONT_DOTUM) {
            tv_scroll_title.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
            tv_title.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
            for(TextView tv : arrContentsTextView) {
                tv.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
            }
            tv_slide_ex.setTypeface(Typeface.createFromAsset(getAssets(), F_DOTUM));
            tv_font_dotum.setTextColor(Color.parseColor("#FF9800"));
            tv_font_batang.setTextColor(Color.parseColor("#757575"));
        } else {
            tv_scroll_title.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
            tv_title.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
            for(TextView tv : arrContentsTextView) {
                tv.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
            }
            tv_slide_ex.setTypeface(Typeface.createFromAsset(getAssets(), F_BATANG));
            tv_font_dotum.setTextColor(Color.parseColor("#757575"));
            tv_font_batang.setTextColor(Color.parseColor("#FF9800"));
        }

        UPreferences.setInt(this, "viewer_font", nFont);
    }

    /*
     * 글씨 크기 설정
     * */
    private void setViewerFontSize() {
        // The shown level is index+1, so index 4 shows "5" and sets 18dp text.
        nSizeIndex = Util.getPositionIndex(nSizeIndex, arrTextSizeValue.length);
        for(TextView tv : arrContentsTextView) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, arrTextSizeValue[nSizeIndex]);
        }
        tv_slide_ex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, arrTextSizeValue[nSizeIndex]);

        tv_font_size.setText(""+(nSizeIndex+1));

        UPreferences.setInt(this, "viewer_font_size", nSizeIndex);
    }

    /*
     * 라인 설정
     * */
    private void setViewerLine() {
        // Line spacing is applied to the scroll views and to tv_slide_ex, so the next page split
        // uses the same spacing.
        nLineIndex = Util.getPositionIndex(nLineIndex, arrTextLineSpacingValue.length);
        for(TextView tv : arrContentsTextView) {
            float extraSpacingFactor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrTextLineSpacingValue[nLineIndex], getResources().getDisplayMetrics());
            tv.setLineSpacing(extraSpacingFactor, 1);
        }
        float extraSpacingFactor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arrTextLineSpacingValue[nLineIndex], getResources().getDisplayMetrics());
        tv_slide_ex.setLineSpacing(extraSpacingFactor, 1);
        tv_line_size.setText(""+(nLineIndex+1));

        UPreferences.setInt(this, "viewer_line", nLineIndex);
    }
    /*
         * 스크롤뷰어 슬라이드뷰어 설정
         * */
    private void setViewerMethod(int nStyle) {
        // Switches the visible container and the page-only controls, then saves the method. In
        // scroll mode it scrolls to fPersent; in slide mode it empties the scroll column and jumps
        // to the page for fPersent.
        nViewerMethod = nStyle;
        if(nStyle == VIEWER_SCROLL) {
            lay_scroll_viewer.setVisibility(View.VISIBLE);
            lay_slide_viewer.setVisibility(View.INVISIBLE);
            sb_page.setVisibility(View.GONE);
            tv_persent.setVisibility(View.GONE);
            sv_viewer.scrollTo(0, (int)Math.ceil(sv_viewer.getScrollRange() * fPersent/100));
            tv_viewer_scroll.setTextColor(Color.parseColor("#FF9800"));
            tv_viewer_slide.setTextColor(Color.parseColor("#757575"));

            // 스크롤할 수 없으면 메뉴항상유지
            if(lay_scroll_text.getHeight() <= lay_scroll_viewer.getHeight()) {
                lay_menu.setVisibility(View.VISIBLE);
            }
        } else {
            arrContentsTextView.clear();
            lay_scroll_text.removeAllViews();

            lay_scroll_viewer.setVisibility(View.INVISIBLE);
            lay_slide_viewer.setVisibility(View.VISIBLE);
            sb_page.setVisibility(View.VISIBLE);
            tv_persent.setVisibility(View.VISIBLE);
            tv_viewer_scroll.setTextColor(Color.parseColor("#757575"));
            tv_viewer_slide.setTextColor(Color.parseColor("#FF9800"));

            // 항상 메뉴 타이틀 보여주기
            lay_title.setVisibility(View.VISIBLE);

            setSlidePosition(fPersent);
            setSlideFragment();
        }
        drawPresent();
        UPreferences.setInt(this, "viewer_method", nViewerMethod);
    }

    /*
     * 슬라이드 페이지 갱신
     * */
    private void setSlideFragment() {
        // The adapter returns POSITION_NONE for every item, so this notification makes the pager
        // rebuild each page fragment with the current settings.
        if(mSlideAdapter != null) mSlideAdapter.notifyDataSetChanged();
    }

    /*
     * 슬라이드 페이지 클릭 처리(이전, 다음, 메뉴)
     * */
    public void onFragmentClicked(int nIndicatorClick) {
        // Click codes: 0 goes back a page, 1 goes forward, 2 toggles the menu. Page moves go
        // through sb_page.setProgress, whose listener moves the pager; past the first or last page
        // the adjacent episode is requested.
        if(nIndicatorClick == 0) {
            if(nSlidePage > 0) {
                nSlidePage --;
                sb_page.setProgress(nSlidePage);
            } else {
                // 이전 회차 로딩
                isSlidePrev = true;
                goEpisode(false);
            }
        } else if(nIndicatorClick == 1) {
            // Needs mSlideAdapter, which exists once slide content has been split at least once.
            if(nSlidePage < mSlideAdapter.getCount() - 1) {
                nSlidePage ++;
                sb_page.setProgress(nSlidePage);
            } else {
                // 다음 회차 로딩
                goEpisode(true);
            }
        } else if(nIndicatorClick == 2) {
            showMenu();
        }
    }

    /********************************
     *	fragment adapter
     * ******************************/
    public class SlideAdapter extends FragmentStatePagerAdapter {
        private List<String> mList;

        public SlideAdapter(FragmentManager fm, List<String> mList) {
            super(fm);
            this.mList = mList;
        }

        /**
         * Empties the old list, then takes the new one and redraws every page.
         */
        public void reload(List<String> mList) {
            this.mList.clear();
            this.mList = mList;
            notifyDataSetChanged();
        }

        public void addItem(List<String> mList) {
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }

        @Override
        public float getPageWidth(int position) {
            return 1.0f;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page fragment count as changed, so notifyDataSetChanged
            // recreates them all.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentMyPocketSlide.newInstance(mList.get(position));
        }
    }

    /********************************
     * 리스너 처리
     */

    /*
     * 헤더 및 플루팅 UI 버튼 클릭 처리
     * */
    public void onClicked(View v) {
        // v 뷰 태그값 처리
        String strTag = (String)v.getTag();

        if(!TextUtils.isEmpty(strTag)) {
            if(strTag.equals("FINISH")) {
                finish();
            } else if(strTag.equals("AUTO")) {
                // The auto mode choice is saved through setAutoIcon; with it on, goEpisode moves
                // without a confirmation dialog.
                if(nAuto == VIEWER_MANUAL) {
                    nAuto = VIEWER_AUTO;
                    Util.showCustomToast(mActivity, "정주행모드 ON\n(미소장분 자동 소장처리됩니다.)", 0);
                } else {
                    nAuto = VIEWER_MANUAL;
                    Util.showCustomToast(mActivity, "정주행모드 OFF", 0);
                }
                setAutoIcon();
            } else if(strTag.equals("SCROLLVIEW")) {
                // 메뉴 토글
                showMenu();
            }
        }
    }

    /*
     * 설정 UI 버튼 클릭 처리
     * */
    public void onSettingClicked(View v) {
        // v 태그값 처리
        String strTag = (String)v.getTag();

        if(!TextUtils.isEmpty(strTag)) {
            if(strTag.equals("CLOSE")) {
                // 설정 닫기
                settingClose();
                if(nViewerMethod == VIEWER_SLIDE) {
                    // In slide mode the text is set again and re-split, since size or line
                    // settings may have changed the page count; setSlidePosition then keeps the
                    // same percent.
                    String slideContent = tv_slide_ex.getText().toString();
                    tv_slide_ex.setText("");
                    tv_slide_ex.append(slideContent);
                    if(mSlideAdapter != null) {
                        mSlideAdapter.reload(Util.getDefTextViewStrings(tv_slide_ex, BOOK_TYPE));
                        sb_page.setMax(mSlideAdapter.getCount() -1);
                    }
                    setSlideFragment();
                    setSlidePosition(fPersent);
                } else {
                    // 현재 스크롤 위치를 퍼센트로 반영
                    fPersent = sv_viewer.getPersent();
                    drawPresent();
                }

            } else if(strTag.equals("INIT")) {
                // 초기화
                isBright = false;
                nBright = -1;

                nSizeIndex = 4;
                nLineIndex = 3;
                nThemeIndex = 1;

                // If the bar is already at 0, setProgress(-1) would clamp to 0 and fire nothing,
                // so setBright is called directly. Otherwise the clamped change fires the
                // listener, which sees nBright -1 and keeps system brightness.
                if(sb_bright.getProgress() == 0) {
                    setBright(nBright);
                } else {
                    sb_bright.setProgress(nBright);
                }

                setViewerTheme();
                setViewerFontSize();
                setViewerLine();

                setSlideFragment();
            } else if(strTag.equals("SCROLL")) {
                // Switching redraws the current episode from its local file only; without a file
                // nothing is drawn.
                if(nViewerMethod == VIEWER_SLIDE) {
                    nViewerMethod = VIEWER_SCROLL;

                    //100퍼일떄 전환시 다음회차 로딩 방지
                    if(fPersent == 100) {
                        fPersent = 99.9f;
                    }
                    changeViewer();
                    Util.showCustomToast(mActivity, "스크롤뷰어로 변경되었습니다.", 0);
                }
            } else if(strTag.equals("SLIDE")) {
                if(nViewerMethod == VIEWER_SCROLL) {
                    nViewerMethod = VIEWER_SLIDE;
                    // Scroll views are removed before the switch, so setViewerSetting pages only
                    // the episode that changeViewer loads.
                    arrContentsTextView.clear();
                    lay_scroll_text.removeAllViews();

                    changeViewer();
                    Util.showCustomToast(mActivity, "슬라이드뷰어로 변경되었습니다.", 0);
                }
            }
        }
    }

    /*
     * 설정 UI 버튼 클릭 > 폰트 처리
     * */
    public void onFontClicked(View v) {
        // v 태그값 처리
        String strTag = (String)v.getTag();

        if(!TextUtils.isEmpty(strTag)) {
            // 폰트
            if(strTag.equals("DOTUM")) {
                // Nothing is reapplied when the chosen font is already active.
                if(nFont != FONT_DOTUM) {
                    nFont = FONT_DOTUM;
                    setFont();
                    setSlideFragment();
                }
            } else if(strTag.equals("BATANG")) {
                if(nFont != FONT_BATANG) {
                    nFont = FONT_BATANG;
                    setFont();
                    setSlideFragment();
                }
            }
        }
    }

    /*
     * 설정 UI 버튼 클릭 > 글자 크기 처리
     * */
    public void onSettingSizeClicked(View v) {
        // v 태그값 처리
        String strTag = (String)v.getTag();

        if(!TextUtils.isEmpty(strTag)) {
            if(strTag.equals("UP")) {
                // The index may step out of range here; setViewerFontSize bounds it before using
                // it.
                nSizeIndex ++;
            } else if(strTag.equals("DOWN")) {
                nSizeIndex --;
            }
            setViewerFontSize();
            setSlideFragment();
        }
    }

    /*
    * 설정 UI 버튼 클릭 > 테마 처리
    * */
    public void onSettingThemeClicked(View v) {
        // v 태그값 처리
        String strTag = (String)v.getTag();

        if(!TextUtils.isEmpty(strTag)) {
            // The tag is the theme number, turned into an index that setViewerTheme bounds.
            nThemeIndex = Util.getInteger(strTag);
            setViewerTheme();
            setSlideFragment();
        }
    }

    /*
     * 설정 UI 버튼 클릭 > 선간격 처리
     * */
    public void onSettingLineClicked(View v) {
        // v 태그값 처리
        String strTag = (String)v.getTag();

        if(!TextUtils.isEmpty(strTag)) {
            if(strTag.equals("UP")) {
                nLineIndex ++;
            } else if(strTag.equals("DOWN")) {
                nLineIndex --;
            }
            setViewerLine();
            setSlideFragment();
        }
    }

    /*
     * 보기 설정, 이전회차, 다음회차
     * */
    public void onMenuClicked(View v) {
        // v 태그값 처리
        String strTag = (String)v.getTag();

        if(!TextUtils.isEmpty(strTag)) {
            // Saves the current scroll range for settingClose, which rescales the stored episode
            // heights once settings may have changed the text height.
            if(strTag.equals("SETTING")) {
                // 보기 설정
                nBufHeight = sv_viewer.getScrollRange();
                lay_setting.setVisibility(View.VISIBLE);
            } else if(strTag.equals("PREV")) {
                // 이전회차 이동
                goEpisode(false);
            } else if(strTag.equals("NEXT")) {
                // 다음회차 이동
                goEpisode(true);
            }
        }
    }

    /**
     * Grey when manual, the accent colour when automatic; the mode is saved on each call.
     */
    private void setAutoIcon() {
        // 아이콘 변경
        if(nAuto == VIEWER_MANUAL) {
            iv_auto.setColorFilter(ContextCompat.getColor(mContext, R.color.font_bookinfo_more));
        } else {
            iv_auto.setColorFilter(ContextCompat.getColor(mContext, R.color.mypocket_color));
        }
        UPreferences.setInt(this, "viewer_auto", nAuto);
    }

    /**
     * Switches the current id and reloads with LOAD_INIT, which shows a local copy if there is one
     * and asks the server, which owns the episode if needed.
     */
    private void goEpisodeLoad(String strCid) {
        this.strCid = strCid;
        loadChapterData(LOAD_INIT);
    }


    /*
     * 다음 회차 구매처리(다음회차, 이전회차)
     * */
    private void buyEpisodePopup(final boolean isNext, final String strCidNo, boolean isDownLoaded) {
        // isDownLoaded means a database record exists. Downloaded episodes open at once in auto
        // mode or after one confirmation. Others need a network, are refused for a book whose stop
        // step is "X", and open directly in auto mode or after a confirmation to own them.
        String strAlert = isNext ? "다음회차를" : "이전회차를";
        String strCompleteButton = isNext ? "다음회차보기" : "이전회차보기";

        getDbEpisodeData(strCidNo);
        // 다음회차 콘탠츠 있으면 보여주자
        if(isDownLoaded) {
            if(nAuto == VIEWER_AUTO) {
                // 회차 이동
                goEpisodeLoad(strCidNo);
            } else {
                if(!isPopupShow) {
                    isPopupShow = true;
                    new AlertClass(mContext, mActivity, 1, Util.getUserTwoDialog(strAlert + " 보시겠습니까?", " 취소", strCompleteButton), new AlertClass.AlertButtonListener() {
                        @Override
                        public void onClickListener(int nPosition, List<ViewerAlertButtonArray> arrButton) {
                            isPopupShow = false;
                            isSlideLoad = false;
                            // Button type "1" confirms the move; any other choice cancels it and
                            // clears the previous-page flag.
                            if(arrButton.get(nPosition).getBtn_type().equals("1")) {
                                // 회차 이동
                                goEpisodeLoad(strCidNo);
                            } else {
                                isSlidePrev = false;
                            }
                        }
                    });
                }

            }
        } else {
            // 소장하려면 네트워크가 필요
            if(Util.isNetConnected(mContext)) {
                MyPocketBookData bookData = selectBookInfo(strBid);
                // && binds tighter than ?:, so this reads as (book found and step not empty) ?
                // step equals "X" : false.
                if(bookData != null && !TextUtils.isEmpty(bookData.getStep()) ? bookData.getStep().equals("X") : false) {
                    // 중단된 시리즈
                    Util.showCustomToast(mActivity, "해당작품은 중단되어 더이상 소장할 수 없습니다.", 0);
                    isSlideLoad = false;
                    isSlidePrev = false;
                } else {
                    // 자동일때는 바로 이동
                    if(nAuto == VIEWER_AUTO) {
                        // 회차 이동
                        goEpisodeLoad(strCidNo);
                    } else {
                        if(!isPopupShow) {
                            isPopupShow = true;
                            new AlertClass(mContext, mActivity, 1, Util.getUserTwoDialog(strAlert+" 보시려면 소장하셔야 합니다.\n소장하시겠습니까?", " 취소", strCompleteButton), new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int nPosition, List<ViewerAlertButtonArray> arrButton) {
                                    if(arrButton.get(nPosition).getBtn_type().equals("1")) {
                                        isPopupShow = false;
                                        // 회차 이동
                                        // 소장처리
                                        goEpisodeLoad(strCidNo);
                                    } else {
                                        isPopupShow = false;
                                        isSlideLoad = false;
                                        isSlidePrev = false;
                                    }
                                }
                            });
                        }

                    }
                }
            } else {
                // Offline, nothing can be owned, so both loading flags are cleared and the next
                // swipe or tap can try again.
                isSlideLoad = false;
                isSlidePrev = false;
                if(isNext) {
                    Util.showCustomToast(mActivity, "다음회차 소장시 네트워크가 필요합니다.\n네트워크를 확인하세요", 0);
                } else {
                    Util.showCustomToast(mActivity, "이전회차 소장시 네트워크가 필요합니다.\n네트워크를 확인하세요", 0);
                }
            }
        }
    }

    /*
     * 다음회차 이전회차 이동 처리
     * */
    private void goEpisode(boolean isNext) {
        // 회차 존재 유무
        if(mEpisode == null) {
            // 현재 회차 정보 없음
            if(isRestart) {
                errorFinish("네트워크가 지연으로 데이터로딩에 실패했습니다.\n잠시후 다시 시도하시기 바랍니다.");
            } else {
                reStart();
            }
        } else {
            // 다음 회차 존재 유무 판단
            if(isNext) {
                // 다음회차 없음
                if(Util.getInteger(mEpisode.getNext_cid()) == 0) {
                    Util.showCustomToast(mActivity, "마지막회차입니다.", 0);
                    isSlideLoad = false;
                } else {
                    // 다음회차 로컬 DB 확인
                    MyPocketEpisodeData mChapterData = getDbEpisodeData(mEpisode.getNext_cid());
                    buyEpisodePopup(true, mEpisode.getNext_cid(), mChapterData != null);
                }
            } else {
                // 이전회차 없음
                if(Util.getInteger(mEpisode.getPrev_cid()) == 0) {
                    Util.showCustomToast(mActivity, "첫회차입니다.", 0);
                    isSlideLoad = false;
                    isSlidePrev = false;
                } else {
                    // 이전회차 로컬 DB 확인
                    MyPocketEpisodeData mChapterData = getDbEpisodeData(mEpisode.getPrev_cid());
                    buyEpisodePopup(false, mEpisode.getPrev_cid(), mChapterData != null);
                }
            }
        }
    }

    /*
     * 설정창 닫기
     * */
    private void settingClose() {
        // 설정값 저장
        UPreferences.setInt(this, "viewer_bright", nBright);
        lay_setting.setVisibility(View.GONE);

        // 닫힐떄 변경된 스크롤 높이에 맞춰 회차 높이 조정
        float fSp = (float) sv_viewer.getScrollRange() / ((float)nBufHeight - (float)Util.getDptoPx(this, 50));
        for(ScrollViewerData data : mSvData) {
            data.nHeight = (int)(data.nHeight * fSp);
        }
    }
}
