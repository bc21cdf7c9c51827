/*
 * Shows one chapter of a webtoon or comic, fetched by chapter id through ViewClass, either as a
 * vertically scrolling WebView page or as a horizontal ViewPager of images. setData clears the
 * per-chapter c_* fields and requests the chapter; its completion callback refills them with
 * chapter, neighbour, footer and alert data, and setResultData then renders the chapter, while
 * failures go to setDataError and a retry dialog. Previous and next chapters are reached from menu
 * buttons, from swiping past the first or last pager page, or from reaching the scroll bottom in
 * auto mode, and every route ends in onClickAnotherChapter or setData, so payment, login and
 * cookie alerts can step in first. The menu overlay belongs to WebToonViewerMenuViewClass, and
 * isMenus records whether it is shown. Reader settings are staged in s* fields and applied from p*
 * fields; only the volume-key flag is written to preferences.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvatix.view.CardVerticalView;
import com.dalvatix.view.DividerItemDecoration;
import com.dalvatix.view.MyViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kr.co.dalvatix.adapter.CommentAdapter;
import kr.co.dalvatix.adapter.ViewPagerViewerAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.LoadCommentUrlEvent;
import kr.co.dalvatix.interfaces.OnClickWithOnTouchListener;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.InteractiveScrollView;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.ReviewItemData;
import kr.co.dalvatix.webnovel.data.TopSectionData;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.data.ViewerChapterData;
import kr.co.dalvatix.webnovel.data.ViewerData;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;
import kr.co.dalvatix.webnovel.viewer.ViewerChapterListClass;
import kr.co.dalvatix.webnovel.viewer.WebToonViewerMenuViewClass;

/**
 * Activity holding all viewer state; the layout comes from getLayoutResourceId, and onCreate
 * starts the load chain through loadData.
 */
public class WebToonViewerActivity extends NativeBaseActivity {

    /**
     * Both hold this activity; they are passed to helper classes that take an activity and a
     * context separately.
     */
    private Context mContext;
    private WebToonViewerActivity mActivity;
    private RequestManager mGlide;

    private String TAG = WebToonViewerActivity.class.getSimpleName();

    private ViewPagerViewerAdapter mViewPagerViewerAdapter;

    private LinearLayout llOthers, llOthersItems;
    private LinearLayout llHotissueds, llHotissuedsItems;
    private TextView tvRelationsTitle, tvRecommendsTitle, tvHotissuedsTitle;
    private TextView tvBottomNext, tvBottomAuto;

    private CommentAdapter mReviewAdapter;
    private LinearLayoutManager mLayoutManager;

    private RelativeLayout rlWebToonLoad;
    private LinearLayout llWriterOthers, llWriterOthersItems;
    private LinearLayout llSpecialReviews;
    private RecyclerView rvSpecialReviews;

    /**
     * True while the top and bottom menu bars are shown; it is public so helper classes can read
     * it, and most toggles go through mViewerMenuClass.onClickContents, which returns the new
     * state.
     */
    public boolean isMenus = false;
    /**
     * Set once a touch drag in the scroll view moves more than 10 pixels, and cleared on
     * ACTION_UP.
     */
    private boolean isScroll = false;

    /**
     * Y of the last ACTION_DOWN in the scroll view; ACTION_MOVE compares the current Y against it
     * to tell a scroll from a tap.
     */
    private float startYPosition = 0;

    /**
     * Cleared after the first slide-mode chapter is shown, so the pager guide toast appears only
     * once per activity instance.
     */
    private boolean isFirstLoad = true;
    /**
     * True when the book's zone is "comic": images go into the ViewPager, and the vertical scroll
     * view is hidden.
     */
    private boolean isSlideMode = false;
    /**
     * True when the book's comic_direction is 1; the image list is then reversed, so page 0 is the
     * last image and swiping toward page 0 means forward.
     */
    private boolean isReverseMode = false;
    /**
     * Decides whether a freshly loaded pager chapter opens on its last page instead of page 0; it
     * is worked out from isReverseMode and nLastSlideLoad.
     */
    private boolean isLastPageMove = false;
    /**
     * True from a prev or next button press until the new pager chapter is shown or the load
     * fails; while it is set, the edge-swipe detector in onPageScrolled and
     * onPageScrollStateChanged does nothing.
     */
    private boolean isChapterDirectMove = false;

    private LinearLayout llViewerContentsBottom;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private LinearLayout llViewerLoading, llViewerError;
    private InteractiveScrollView svViewerContents;

    private DisplayMetrics metrics;

    /**
     * Scroll offset read by the volume-key handler just before it computes the next scroll target.
     */
    private int ScrollHeight = 0;

    /**
     * Edge-swipe detector for the pager: 0 idle, 1 after the first settled callback on the first
     * or last page, 2 after a second one; state 2 at SCROLL_STATE_IDLE triggers goSlideNext.
     */
    private int nLastSlideMode = 0;
    /**
     * Page index recorded when the detector reaches state 2; goSlideNext uses it to choose the
     * previous or next chapter.
     */
    private int nLastSlidePos = 0;
    /**
     * How the pending chapter was reached: 1 by swiping forward, 2 by swiping back, 0 otherwise;
     * setData's completion reads it to choose the landing page and then resets it to 0.
     */
    private int nLastSlideLoad = 0;

    /**
     * True from the start of setData until the chapter renders or fails; while true, the scroll
     * view swallows touches and taps and bottom-reach auto-advance are ignored.
     */
    private boolean isLoading = false;
    /**
     * Mirrors the seekbar's fromUser flag, so onBottomReached ignores bottoms reached by dragging
     * the seekbar.
     */
    public boolean isScrollUser = false;
    /**
     * Seekbar drag phase: 0 none, 1 dragging, 2 released but the pager has not settled yet; it
     * returns to 0 at SCROLL_STATE_IDLE. While it is non-zero, page changes caused by the seekbar
     * neither hide the menus nor trigger a chapter change.
     */
    public int nScrollUserMode = 0;

    private WebToonViewerMenuViewClass mViewerMenuClass;

    // Menus value
    private String c_BID = "";
    /**
     * Id of the chapter being shown or requested; setData reads it, setDefaultContentsData clears
     * it, and the response's chapter_info writes it back. If the response lacks chapter_info it
     * stays empty, so the retry dialog has nothing to reload.
     */
    private String c_CID = "";
    private String c_Number = "";
    private String c_MemoWriter = "";
    private String c_MemoPainter = "";
    private String c_Title = "";
    private String c_CommentCount = "";
    private String c_prevCid = "";
    private String c_nextCid = "";
    private String c_WriterImg = "";
    private String c_PainterImg = "";
    /**
     * Key of the current cookie alert and its dialog contents; the dialog is shown only while
     * Util.isCookieExist reports no stored value for the key, which the type "3" button stores
     * with Util.setCookie.
     */
    private String c_CookieAlert = "";
    private String c_UpdateDate;
    private boolean c_BookMarked = false;
    private boolean c_nextPayable = false;
    private boolean c_prevPayable = false;
    private boolean c_nextPaid = false;
    private boolean c_prevPaid = false;
    /**
     * Set from the intent's "auto" extra; setResultData uses it once to switch auto mode on after
     * the first load and then clears it. While it is true, the footer sections and the painter
     * memo stay hidden.
     */
    private boolean c_isAUTO = false;
    private int c_nextPrice = 0;
    private int c_nextPrice2 = 0;
    private int c_prevPrice = 0;
    private int c_prevPrice2 = 0;
    private List<ViewerAlertArray> c_arrAlertList = new ArrayList<>();
    private ViewerAlertArray c_CookieContents = new ViewerAlertArray();

    // Contents
    private LinearLayout llViewerMemoWriter;
    private TextView tvViewerMemoWriter, tvViewerMemoWriterTitle;

    private LinearLayout llViewerMemoPainter;
    private TextView tvViewerMemoPainter, tvViewerMemoPainterTitle;
    private TextView tvMemoWriterLine, tvMemoPainterLine;
    private ImageView ivWriterImg, ivPainterImg;
    private LinearLayout llViewerGetContents;

    /**
     * Image entries of the current chapter; it is replaced by each response, reversed in place for
     * reverse comics, and handed to the pager adapter through reload.
     */
    private List<String> c_arrToonImg = new ArrayList<>();

    /* 뷰어 데이터 */
    private ViewClass mViewClass;

    /* 목차리스트 */
    private ViewerChapterListClass mViewerChapterListClass;

    //슬라이드 뷰어
    private RelativeLayout rlSlideViewer;
    private MyViewPager vpComics;

    /**
     * s* fields are settings staged in the settings panel; p* fields are the applied values, used
     * as fallbacks by setViewerSetting.
     */
    private String sTextColor = "", pTextColor = "#000000";
    private String sMemoColor = "", pMemoColor = "#ffffff";
    private String sBackColor = "", pBackColor = "#ffffff";
    private String sTextFont = "", pTextFont = "";
    /**
     * The volume keys page through the scroll view only when pVolumeKeyEnable is true;
     * sVolumeKeyEnable is copied into it and persisted by the save action.
     */
    private boolean sVolumeKeyEnable = false, pVolumeKeyEnable = false;


    /**
     * Text views whose colour setTextColor updates, plus a counter list; listNullCheck recreates
     * both when either is null, and each render clears the counter list.
     */
    private List<TextView> arrContentsTextView = new ArrayList<>();
    private List<Integer> arrAddViewCount = new ArrayList<>();



    /**
     * Set when a cookie alert opens a link elsewhere, or through setReloadData; onResume then
     * reruns loadData once for the current c_CID.
     */
    private boolean isReloadData = false;
    /**
     * True while the scroll view sits at its bottom; it keeps drag scrolling from hiding menus
     * that onBottomReached has just revealed.
     */
    private boolean isReachData = false;
    /**
     * Passed to ViewClass with each request; it comes from the intent, from the auto-advance
     * preference, or from the coupon dialog's choice.
     */
    private boolean isOwn = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_viewer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mActivity = this;

        mGlide = Glide.with(this);
        Util.setSystemBarColor(mActivity, "#373737");

        prefs = getSharedPreferences(Constant.PREF_KEY_NAME, MODE_PRIVATE);
        editor = prefs.edit();

        // Registers with the Otto bus so FinishLoad receives LoadCommentUrlEvent; onDestroy
        // unregisters.
        BusProvider.getInstance().register(this);

        mLayoutManager = new LinearLayoutManager(mContext);

        loadData();
    }

    /**
     * Builds the helper classes (each one only once), wires the layout, and starts loading. On
     * first entry the chapter id comes from the intent; on a reload from onResume c_CID is already
     * set, so the intent is ignored and the current chapter is fetched again.
     */
    private void loadData() {
        setChapterListClass();
        setContentsClass();
        setMenuViewClass();

        initLayout();

        // Restores the top image toggle from the "online_viewer_image" preference, true when
        // unset.
        mViewerMenuClass.setTopImage(UPreferences.getBoolean(mContext, "online_viewer_image", true));

        Intent i = getIntent();

        // The intent's own, cid and auto extras are read only while no chapter id is held; a null
        // or empty cid shows the load-error dialog instead of requesting.
        if (i != null && TextUtils.isEmpty(c_CID)) {
            isOwn = i.getBooleanExtra("own", false);
            c_CID = i.getStringExtra("cid");
            c_isAUTO = i.getBooleanExtra("auto", false);
            if (Util.isNotNull(c_CID)) {
                setData();
            } else {
                showErrorDialog();
            }
        } else {
            if (Util.isNotNull(c_CID)) {
                setData();
            } else {
                showErrorDialog();
            }
        }

    }

    /**
     * The three lazy initialisers create each helper once; many callbacks call them again before
     * use, so a helper is always there even if the callback runs earlier than expected.
     */
    private void setChapterListClass() {
        if (mViewerChapterListClass == null) {
            mViewerChapterListClass = new ViewerChapterListClass(mActivity, mContext);
        }
    }

    private void setContentsClass() {
        if (mViewClass == null) {
            mViewClass = new ViewClass(mActivity, mContext);
        }
    }

    private void setMenuViewClass() {
        if (mViewerMenuClass == null) {
            mViewerMenuClass = new WebToonViewerMenuViewClass(mActivity, mContext);
        }
    }

    /**
     * Unregisters from the bus before the base teardown, pairing the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Finds the views and wires all listeners for both display modes, then applies the saved
     * reader settings. It runs on every loadData, so on a reload the pager adapter is rebuilt and
     * every listener is attached again.
     */
    private void initLayout() {
        rlSlideViewer = (RelativeLayout) findViewById(R.id.rl_slide_viewer);
        rlSlideViewer.setVisibility(View.VISIBLE);
        vpComics = (MyViewPager) findViewById(R.id.vp_swipe);
        // Keeps up to three pages on each side of the current page alive, so nearby images are
        // kept while swiping.
        vpComics.setOffscreenPageLimit(3);
        // The adapter starts with the current image list; after each load it is detached and given
        // the new list with reload.
        mViewPagerViewerAdapter = new ViewPagerViewerAdapter(mActivity, mContext, c_arrToonImg);
        // A tap on a pager page toggles the menu overlay.
        mViewPagerViewerAdapter.setOnViewerCheckListener(new ViewPagerViewerAdapter.OnViewerCheckListener() {
            @Override
            public void onChecked(int position) {
                setMenuViewClass();
                isMenus = mViewerMenuClass.onClickContents(isMenus);
            }
        });

        vpComics.setAdapter(mViewPagerViewerAdapter);
        // Page callbacks drive the slide-mode page label, hide the menus when a swipe starts, and
        // detect a swipe past the first or last page.
        vpComics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mViewerMenuClass.setSlidePage(position, isReverseMode);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The first non-zero offset of a swipe slides the top frame up and the bottom bar
                // down (to -1 and 1 of their own height). This is skipped during a seekbar drag,
                // because setCurrentItem from the seekbar also fires this callback.
                if (positionOffset > 0 && isMenus && nScrollUserMode == 0) {
                    isMenus = false;
                    setMenuViewClass();
                    mViewerMenuClass.
                            setBottomMenuAnimation(Animation.RELATIVE_TO_SELF,
                                    0f, Animation.RELATIVE_TO_SELF, -1f,
                                    mViewerMenuClass.getTopViewerFrame(), true, false);
                    mViewerMenuClass.
                            setBottomMenuAnimation(Animation.RELATIVE_TO_SELF,
                                    0f, Animation.RELATIVE_TO_SELF, 1f,
                                    mViewerMenuClass.getBottomViewerBottom(), true, false);
                    mViewerMenuClass.setClickable(isMenus);
                }

                // The detector only looks at the first and last pages. A settled callback (offset
                // 0) there moves it from 0 to 1 and then to 2, recording the page; any later drag
                // with a non-zero offset in state 2 sends it back to 0.
                if (isChapterDirectMove == false
                        && (position == 0
                        || position + 1 == mViewPagerViewerAdapter.getCount())) {
                    if (nLastSlideMode == 0 && positionOffset == 0) {
                        nLastSlideMode = 1;
                    } else if (positionOffset == 0 && nLastSlideMode == 1) {
                        nLastSlidePos = position;
                        nLastSlideMode = 2;
                    } else if (nLastSlideMode == 2 && positionOffset > 0) {
                        nLastSlideMode = 0;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When the pager settles with the detector in state 2, no seekbar drag and no
                // direct move in progress, goSlideNext changes chapter. For example, with 12 pages
                // in normal order, settling on index 11 twice calls goSlideNext(11), which loads
                // the next chapter.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (nScrollUserMode == 0
                            && isChapterDirectMove == false
                            && nLastSlideMode == 2) {
                        goSlideNext(nLastSlidePos);
                    }
                    // The detector resets at every idle, so each edge swipe needs a fresh pair of
                    // settled callbacks.
                    nLastSlideMode = 0;

                    // Ends the seekbar cycle here, not on release, because the pager scroll caused
                    // by the release settles only after onStopTrackingTouch.
                    if (nScrollUserMode == 2) {
                        nScrollUserMode = 0;
                    }
                }
            }
        });

        rlWebToonLoad = (RelativeLayout) findViewById(R.id.rl_webview_loading);

        llWriterOthers = (LinearLayout) findViewById(R.id.ll_view_footer_writer_others);
        llWriterOthersItems = (LinearLayout) findViewById(R.id.ll_view_footer_writer_others_items);
        llOthers = (LinearLayout) findViewById(R.id.ll_view_footer_others);
        llOthersItems = (LinearLayout) findViewById(R.id.ll_view_footer_others_items);
        llHotissueds = (LinearLayout) findViewById(R.id.ll_view_footer_hotissueds);
        llHotissuedsItems = (LinearLayout) findViewById(R.id.ll_view_footer_hotissueds_items);

        tvRelationsTitle = (TextView) findViewById(R.id.tv_view_footer_relations);
        tvRecommendsTitle = (TextView) findViewById(R.id.tv_view_footer_recommends);
        tvHotissuedsTitle = (TextView) findViewById(R.id.tv_view_footer_hotissueds);

        tvBottomNext = (TextView) findViewById(R.id.tv_viewer_bottom_next);
        tvBottomAuto = (TextView) findViewById(R.id.tv_viewer_bottom_auto);

        llSpecialReviews = (LinearLayout) findViewById(R.id.ll_viewer_special_reviews);
        rvSpecialReviews = (RecyclerView) findViewById(R.id.rv_viewer_special_reviews);
        rvSpecialReviews.setLayoutManager(mLayoutManager);
        rvSpecialReviews.setHasFixedSize(true);
        rvSpecialReviews.setNestedScrollingEnabled(false);
        rvSpecialReviews.addItemDecoration(new DividerItemDecoration(mContext, 1, false));
        rvSpecialReviews.setFocusable(false);


        // The loading and error placeholders are inflated without a parent; the render and error
        // paths add them into the content container.
        llViewerLoading = (LinearLayout) getLayoutInflater().inflate(R.layout.view_viewer_loading, null);
        llViewerError = (LinearLayout) getLayoutInflater().inflate(R.layout.view_viewer_error, null);
        svViewerContents = (InteractiveScrollView) findViewById(R.id.sv_viewer_contents_main);

        llViewerGetContents = (LinearLayout) findViewById(R.id.ll_viewer_getcontents);
        llViewerGetContents.setPadding(0, 0, 0, 0);
        llViewerContentsBottom = (LinearLayout) findViewById(R.id.ll_viewer_contents_bottom);
        // Bottom padding equal to the webtoon_viewer_bottom_height dimension keeps the end of the
        // content clear of the bottom menu bar.
        llViewerContentsBottom.setPadding(0, 0, 0, mActivity.getResources().getDimensionPixelSize(R.dimen.webtoon_viewer_bottom_height));

        tvViewerMemoWriter = (TextView) findViewById(R.id.tv_viewer_contents_memowriter);
        tvViewerMemoWriterTitle = (TextView) findViewById(R.id.tv_viewer_contents_memowriter_title);
        tvMemoWriterLine = (TextView) findViewById(R.id.tv_viewer_contents_writermemoline);
        tvMemoPainterLine = (TextView) findViewById(R.id.tv_viewer_contents_paintermemoline);

        ivWriterImg = (ImageView) findViewById(R.id.iv_viewer_contents_writer);
        llViewerMemoWriter = (LinearLayout) findViewById(R.id.ll_viewer_contents_writer);
        tvViewerMemoPainter = (TextView) findViewById(R.id.tv_viewer_contents_memopainter);
        tvViewerMemoPainterTitle = (TextView) findViewById(R.id.tv_viewer_contents_memopainter_title);
        ivPainterImg = (ImageView) findViewById(R.id.iv_viewer_contents_painter);
        llViewerMemoPainter = (LinearLayout) findViewById(R.id.ll_viewer_contents_painter);

        // 스크롤 터치 체크 리스너
        mViewerMenuClass.getSbScroll().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // In scroll mode, letting go of the seekbar also toggles the menus; in slide mode
                // the menus stay as they are.
                if (isSlideMode == false) {
                    setMenuViewClass();
                    isMenus = mViewerMenuClass.onClickContents(isMenus);
                }

                isScrollUser = false;

                // Moves the drag phase from 1 to 2 so the pager's settle callback can finish the
                // cycle.
                if (nScrollUserMode == 1) {
                    nScrollUserMode = 2;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic progress updates arrive with fromUser false and leave both flags
                // alone, so only finger drags count as seekbar use.
                isScrollUser = fromUser;

                if (fromUser == true) {
                    nScrollUserMode = 1;
                }

                // In slide mode each progress value is a page index. In scroll mode, user moves
                // scroll to progress times the screen height, and the maximum adds one more screen
                // so the real bottom is reached: with heightPixels 1920, progress 3 scrolls to
                // 5760, and a maximum of 5 scrolls to 11520.
                if (isSlideMode == true) {
                    vpComics.setCurrentItem(progress);
                } else {
                    if (fromUser == true) {
                        if (seekBar.getMax() == progress) {
                            svViewerContents.scrollTo(0, metrics.heightPixels * progress + metrics.heightPixels);
                        } else {
                            svViewerContents.scrollTo(0, metrics.heightPixels * progress);
                        }
                    }

                    // The menu page label is updated for every progress change, including ones set
                    // by code.
                    mViewerMenuClass.setPage(progress * metrics.heightPixels);
                }
            }
        });

        // Each control gets a string action tag that the shared click handler in setOnClick
        // dispatches on; several controls share a tag, such as "next" on the menu and the bottom
        // text.
        setOnClick(mViewerMenuClass.getTopBack(), "back");
        setOnClick(mViewerMenuClass.getTopAuto(), "auto");
        setOnClick(mViewerMenuClass.getTopFavorite(), "favorite");
        setOnClick(mViewerMenuClass.getTopImage(), "image");
        setOnClick(mViewerMenuClass.getBottomDefaultSetting(), "setting");
        setOnClick(mViewerMenuClass.getBottomSetting(), "close"); // 설정메뉴창 닫기
        setOnClick(mViewerMenuClass.getBottomComments(), "comments");

        setOnClick(mViewerMenuClass.getBottomPreView(), "prev");
        setOnClick(mViewerMenuClass.getBottomNextView(), "next");
        setOnClick(mViewerMenuClass.getBottomClose(), "default"); // 설정 초기화
        setOnClick(mViewerMenuClass.getBottomSave(), "save");

        setOnClick(mViewerMenuClass.getScrollOn(), "scroll_on");
        setOnClick(mViewerMenuClass.getScrollOff(), "scroll_off");

        setOnClick(tvBottomNext, "next");
        setOnClick(tvBottomAuto, "auto");

        // Screen metrics are read once here; the error and loading placeholders, seekbar scrolling
        // and volume-key paging all measure in these pixels.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The placeholders are given a full screen height so they fill the viewport while the
        // content container is otherwise empty.
        llViewerError.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels));
        llViewerLoading.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels));
        svViewerContents.scrollTo(0, 0);

        // Menus start shown with the settings panel hidden and the default bottom title visible.
        isMenus = true;
        isScroll = false;

        mViewerMenuClass.setllViewerSettingVisibility(View.GONE);
        mViewerMenuClass.getBottomTitleDefault().setVisibility(View.VISIBLE);
        mViewerMenuClass.getBottomTitleSetting().setVisibility(View.GONE);

        // Returning true consumes the touch, so the scroll view cannot be scrolled while a chapter
        // loads or the settings panel is open.
        svViewerContents.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return isLoading || mViewerMenuClass.getllViewerSettingVisibility() == View.VISIBLE;
            }
        });
        // InteractiveScrollView reports the bottom, off-bottom positions, raw touches and taps;
        // this listener turns them into auto-advance, menu display and the page label.
        svViewerContents.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                // Bottoms reached by a seekbar drag are ignored; otherwise the bottom is
                // remembered in isReachData, even if no other action follows.
                if (isScrollUser == false) {
                    isReachData = true;
                    setMenuViewClass();
                    if (mViewerMenuClass.getllViewerSettingVisibility() != View.VISIBLE) {
                        // In auto mode, reaching the bottom loads the next chapter directly,
                        // without payment checks, using the "online_webtoon_viewer_auto_own"
                        // preference for isOwn; with no next chapter a toast is shown.
                        if (mViewerMenuClass.isTopAuto()) {
                            if (isLoading == false) {
                                if (Util.isNotNull(c_nextCid)) {
                                    isOwn = UPreferences.getBoolean(mContext, "online_webtoon_viewer_auto_own");
                                    c_CID = c_nextCid;
                                    setData();
                                } else {
                                    Util.showCustomToast(mActivity, getString(R.string.no_next), 0);
                                }
                            }
                        } else {
                            // Outside auto mode, reaching the bottom shows the menus and slides
                            // them in from off screen (-1 and 1 to 0). It requires the settings
                            // panel to be GONE, so INVISIBLE also skips it.
                            if (mViewerMenuClass.getllViewerSettingVisibility() == View.GONE) {
                                mViewerMenuClass.getBottomViewerBottom().setVisibility(View.VISIBLE);
                                mViewerMenuClass.getTopViewerFrame().setVisibility(View.VISIBLE);
                                mViewerMenuClass.getBottomTitleDefault().setVisibility(View.VISIBLE);
                                mViewerMenuClass.getBottomTitleSetting().setVisibility(View.GONE);
                                isMenus = true;

                                mViewerMenuClass.
                                        setBottomMenuAnimation(Animation.RELATIVE_TO_SELF,
                                                -1f, Animation.RELATIVE_TO_SELF, 0f,
                                                mViewerMenuClass.getTopViewerFrame(), true, true);
                                mViewerMenuClass.
                                        setBottomMenuAnimation(Animation.RELATIVE_TO_SELF,
                                                1f, Animation.RELATIVE_TO_SELF, 0f,
                                                mViewerMenuClass.getBottomViewerBottom(), true, true);
                                mViewerMenuClass.setClickable(isMenus);
                            }
                        }
                    }
                }
            }

            @Override
            public void onBottomNotReached(int position) {
                // Leaving the bottom lets later drags hide the menus again; the reported position
                // feeds the page label.
                isReachData = false;
                mViewerMenuClass.setPage(position);
            }

            @Override
            public void onTouch(MotionEvent ev) {
                setMenuViewClass();

                // Raw touches are ignored while loading or while the settings panel is visible.
                if (isLoading == false && mViewerMenuClass.getllViewerSettingVisibility() != View.VISIBLE) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            startYPosition = ev.getY();
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            float endYPosition = ev.getY();
                            if (mViewerMenuClass.getllViewerSettingVisibility() == View.GONE) {
                                // A vertical move of more than 10 pixels since ACTION_DOWN counts
                                // as a scroll and hides shown menus, unless the view is at the
                                // bottom, where onBottomReached has just shown them on purpose.
                                if (Math.abs(startYPosition - endYPosition) > 10) {
                                    isScroll = true;

                                    if (isMenus && !isReachData) {
                                        isMenus = false;
                                        setMenuViewClass();
                                        mViewerMenuClass.
                                                setBottomMenuAnimation(Animation.RELATIVE_TO_SELF,
                                                        0f, Animation.RELATIVE_TO_SELF, -1f,
                                                        mViewerMenuClass.getTopViewerFrame(), true, false);
                                        mViewerMenuClass.
                                                setBottomMenuAnimation(Animation.RELATIVE_TO_SELF,
                                                        0f, Animation.RELATIVE_TO_SELF, 1f,
                                                        mViewerMenuClass.getBottomViewerBottom(), true, false);
                                        mViewerMenuClass.setClickable(isMenus);
                                    }
                                }
                            }
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            if (isScroll) {
                                isScroll = false;
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onClicked(float x, float y) {
                // A tap toggles the menus unless a chapter is loading.
                if (isLoading == false) {
                    setMenuViewClass();
                    isMenus = mViewerMenuClass.onClickContents(isMenus);
                }
            }
        });

        // Applies the saved settings last, once every view it colours has been found.
        setViewerSetting();
    }

    /**
     * Recreates both content lists only when either one is null; in that case the content
     * container is emptied too.
     */
    private void listNullCheck() {
        if (arrContentsTextView == null || arrAddViewCount == null) {
            llViewerGetContents.removeAllViews();
            arrContentsTextView = new ArrayList<>();
            arrAddViewCount = new ArrayList<>();
            arrContentsTextView.clear();
            arrAddViewCount.clear();
        }
    }

    /**
     * Called after an edge swipe on the last or first pager page. Forward means index 0 in reverse
     * mode, or any index above 0 otherwise, which with the detector limited to the edges means the
     * last page. For a 1-page chapter in normal order the index is 0, so the swipe goes to the
     * previous chapter.
     */
    private void goSlideNext(int position) {
        boolean isNext = (isReverseMode == true && position == 0)
                || (isReverseMode == false && position > 0);

        if (isNext == true) {
            // Records the direction of the swipe so the new chapter can open on its matching edge;
            // payment and alerts are still checked through onClickAnotherChapter.
            nLastSlideLoad = 1;

            if (Util.isNotNull(c_nextCid)) {
                onClickAnotherChapter(c_nextPaid, c_nextPayable, c_nextCid,
                        c_nextPrice, c_nextPrice2, null, null, null);
            } else {
                Util.showCustomToast(mActivity, getString(R.string.no_next), 0);
            }
        } else {
            nLastSlideLoad = 2;

            if (Util.isNotNull(c_prevCid)) {
                onClickAnotherChapter(c_prevPaid, c_prevPayable, c_prevCid,
                        c_prevPrice, c_prevPrice2, null, null, null);
            } else {
                Util.showCustomToast(mActivity, getString(R.string.no_prev), 0);
            }
        }
    }

    /**
     * Stores the action in the view's tag and installs one shared handler; on click the action is
     * read back from the tag, so re-tagging a view changes what its click does.
     */
    public void setOnClick(View v, String action) {
        v.setTag(action);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenuViewClass();

                String action = (String) view.getTag();
                if (action.equals("back")) {
                    onClickFinish();
                } else if (action.equals("auto")) {
                    mViewerMenuClass.onClickAuto();
                    // Toggling auto also recalculates the height limits of the content container
                    // and its bottom section through the menu class.
                    mViewerMenuClass.setMaxHeight(llViewerGetContents, llViewerContentsBottom);
                } else if (action.equals("favorite")) {
                    mViewerMenuClass.onClickFavorite(c_BID);
                } else if (action.equals("setting")) {
                    onClickSetting();
                } else if (action.equals("comments")) {
                    mViewerMenuClass.onClickComments(c_BID, c_CID);
                } else if (action.equals("prev")) {
                    if (Util.isNotNull(c_prevCid)) {
                        // Button moves set isChapterDirectMove so the pager's edge detector stays
                        // quiet during the load, and nLastSlideLoad 0 makes the new pager chapter
                        // open on its default page.
                        isChapterDirectMove = true;
                        nLastSlideLoad = 0;
                        onClickAnotherChapter(c_prevPaid, c_prevPayable, c_prevCid,
                                c_prevPrice, c_prevPrice2, null, null, null);
                    } else {
                        Util.showCustomToast(mActivity, getString(R.string.no_prev), 0);
                    }
                } else if (action.equals("next")) {
                    if (Util.isNotNull(c_nextCid)) {
                        isChapterDirectMove = true;
                        nLastSlideLoad = 0;
                        onClickAnotherChapter(c_nextPaid, c_nextPayable, c_nextCid,
                                c_nextPrice, c_nextPrice2, null, null, null);
                    } else {
                        Util.showCustomToast(mActivity, getString(R.string.no_next), 0);
                    }
                } else if (action.equals("close")) {
                    // Closing the panel without saving discards the staged volume flag through
                    // resetSettingData before toggling the panel off.
                    mViewerMenuClass.saveAndClose(false);
                    resetSettingData();
                    onClickSetting();
                } else if (action.equals("default")) {
                    setDefaultSettingData();
                } else if (action.equals("save")) {
                    // Only the volume-key flag is written, and only when it changed; the staged
                    // value then becomes the applied one.
                    if (sVolumeKeyEnable != pVolumeKeyEnable) {
                        editor.putBoolean("viewerVolumeKey", sVolumeKeyEnable);
                        pVolumeKeyEnable = sVolumeKeyEnable;
                    }

                    // commit writes the editor synchronously on the UI thread.
                    editor.commit();

                    // In auto mode at the bottom, scrolling up 100 pixels moves the view off the
                    // bottom, so a later bottom reach can fire again.
                    if (mViewerMenuClass.isTopAuto() && isReachData) {
                        svViewerContents.smoothScrollBy(0, -100);
                    }

                    onClickSetting();
                    mViewerMenuClass.saveAndClose(true);

                    Util.showCustomToast(mActivity, mContext.getString(R.string.str_viewer_setting_save), Toast.LENGTH_LONG);
                } else if (action.equals("scroll_on")) {
                    // The scroll on and off buttons change only the staged flag and its display;
                    // volume paging changes after save.
                    sVolumeKeyEnable = true;
                    mViewerMenuClass.setScrollOnOff(sVolumeKeyEnable);
                } else if (action.equals("scroll_off")) {
                    sVolumeKeyEnable = false;
                    mViewerMenuClass.setScrollOnOff(sVolumeKeyEnable);
                }
            }
        });
    }

    /* 뷰어 데이터 세팅 */
    private void setData() {
        // Starts a chapter load for c_CID: shows the loading placeholder, marks isLoading, and
        // requests the chapter through ViewClass; all rendering happens in the completion
        // callback.
        listNullCheck();
        Util.setScreenTracker(mFirebaseAnalytics, mActivity, "viewer" + "/" + c_CID);
        Util.postFcmID(mContext);
        // isLoading stays true until setResultData, setDataError or onFailure clears it.
        isLoading = true;
        arrAddViewCount.clear();
        llViewerGetContents.removeAllViews();
        llViewerGetContents.addView(llViewerLoading);

        rlWebToonLoad.setVisibility(View.VISIBLE);
        setContentsClass();

        // The request sends the ownership flag, the chapter id and the member number from
        // Util.getMB_NO; the callback gets a ViewerData whose result holds every section used
        // below.
        mViewClass.getWebToonViewer(isOwn, c_CID, Util.getMB_NO(mContext), new ViewClass.onViewerCompletedListener() {
            @Override
            public void onComplete(ViewerData a_ViewerData) {
                // A response without a result is handled like a failed load, with the error
                // placeholder and the retry dialog.
                if (a_ViewerData != null && a_ViewerData.getResult() != null) {
                    rlWebToonLoad.setVisibility(View.GONE);
                    // Clears every per-chapter field first, so values from the previous chapter
                    // cannot leak into sections this response leaves out.
                    setDefaultContentsData();
                    if (a_ViewerData.getResult().getBook_info() != null) {
                        BookItemData bookItemData = a_ViewerData.getResult().getBook_info();
                        c_BID = bookItemData.getBid();
                        c_BookMarked = bookItemData.is_my_bookmark();
                        // The zone picks the display mode: "comic" uses the pager, anything else
                        // the scroll view; the auto button is hidden in both cases.
                        isSlideMode = bookItemData.getZone().equals("comic");

                        mViewerMenuClass.getTopAuto().setVisibility(View.GONE);

                        if (isSlideMode) {
                            // The reverse flag is updated only for comics; a non-comic chapter
                            // keeps the last value, which matters only in slide mode.
                            isReverseMode = Util.getInteger(bookItemData.getComic_direction()) == 1;
                        }

                        svViewerContents.setVisibility(isSlideMode ? View.GONE : View.VISIBLE);
                        rlSlideViewer.setVisibility(isSlideMode ? View.VISIBLE : View.GONE);
                    }

                    if (a_ViewerData.getResult().getChapter_info() != null) {
                        ViewerChapterData chapterInfo = a_ViewerData.getResult().getChapter_info();
                        // The response's chapter id replaces the requested one, so later prev,
                        // next and retry calls use the id the server returned.
                        c_CID = chapterInfo.getCid();
                        c_Title = chapterInfo.getTitle();
                        c_MemoWriter = chapterInfo.getWriter_memo();
                        c_MemoPainter = chapterInfo.getPainter_memo();
                        c_WriterImg = chapterInfo.getWriter_img();
                        c_PainterImg = chapterInfo.getPainter_img();
                        c_Number = chapterInfo.getNo();
                        c_CommentCount = chapterInfo.getComment_count() + "";
                        c_arrToonImg = chapterInfo.getContents();
                        c_UpdateDate = chapterInfo.getMarketup_date();
                    }

                    // Placeholder page label shown until the pager or the scroll position sets a
                    // real one.
                    mViewerMenuClass.getTextPage().setText("로딩중");

                    if (a_ViewerData.getResult().getAlert_lists() != null) {
                        c_arrAlertList = a_ViewerData.getResult().getAlert_lists();
                    }

                    // A cookie alert is kept only when both its key and its dialog contents are
                    // present.
                    if (Util.isNotNull(a_ViewerData.getResult().getCookie_alert())
                            && a_ViewerData.getResult().getCookie_alert_content() != null) {
                        c_CookieAlert = a_ViewerData.getResult().getCookie_alert();
                        c_CookieContents = a_ViewerData.getResult().getCookie_alert_content();
                    }

                    // Neighbour chapter data drives the prev and next buttons, edge swipes and
                    // auto-advance; when a side is missing its id stays empty, so that direction
                    // shows a toast.
                    if (a_ViewerData.getResult().getChapter_prev() != null) {
                        ViewerChapterData prevJson = a_ViewerData.getResult().getChapter_prev();
                        c_prevCid = prevJson.getCid();
                        c_prevPayable = prevJson.is_payable();
                        c_prevPaid = prevJson.is_paid();
                        c_prevPrice = prevJson.getPrice();
                        c_prevPrice2 = prevJson.getPrice2();
                    }

                    if (a_ViewerData.getResult().getChapter_next() != null) {
                        ViewerChapterData nextJson = a_ViewerData.getResult().getChapter_next();
                        c_nextCid = nextJson.getCid();
                        c_nextPayable = nextJson.is_payable();
                        c_nextPaid = nextJson.is_paid();
                        c_nextPrice = nextJson.getPrice();
                        c_nextPrice2 = nextJson.getPrice2();
                    }

                    // Each footer section is filled only when its list is non-empty; a custom
                    // title replaces the default only when one is given.
                    if (a_ViewerData.getResult().getRelations() != null) {
                        List<BookItemData> arrFooterWriterOthers = a_ViewerData.getResult().getRelations();
                        if (arrFooterWriterOthers.size() > 0) {
                            if (!TextUtils.isEmpty(a_ViewerData.getResult().getRelations_title())) {
                                tvRelationsTitle.setText(a_ViewerData.getResult().getRelations_title());
                            }

                            setWriterOthersData(a_ViewerData.getResult().getRelations());
                        }
                    }

                    if (a_ViewerData.getResult().getRecommends() != null) {
                        List<BookItemData> arrFooterOthers = a_ViewerData.getResult().getRecommends();
                        if (arrFooterOthers.size() > 0) {
                            if (!TextUtils.isEmpty(a_ViewerData.getResult().getRecommends_title())) {
                                tvRecommendsTitle.setText(a_ViewerData.getResult().getRecommends_title());
                            }

                            setOthersData(a_ViewerData.getResult().getRecommends());
                        }
                    }

                    if (a_ViewerData.getResult().getHotissueds() != null) {
                        List<BookItemData> arrFooterhotIssueds = a_ViewerData.getResult().getHotissueds();
                        if (arrFooterhotIssueds.size() > 0) {
                            if (!TextUtils.isEmpty(a_ViewerData.getResult().getHotissueds_title())) {
                                tvHotissuedsTitle.setText(a_ViewerData.getResult().getHotissueds_title());
                            }

                            setHotissuedsData(a_ViewerData.getResult().getHotissueds());
                        }
                    }

                    // The review section decides for itself whether to show, based on its best and
                    // writer lists.
                    if (a_ViewerData.getResult().getSpecial_reviews() != null) {
                        setSpecialReviewData(a_ViewerData.getResult().getSpecial_reviews());
                    }

                    // When the response carries an alert list, the alerts are shown now, and the
                    // cookie alert is shown too unless auto mode is on or its cookie already
                    // exists.
                    if (a_ViewerData.getResult().getAlert_lists() != null) {
                        c_arrAlertList = a_ViewerData.getResult().getAlert_lists();
                        showAlertList(c_arrAlertList);
                        c_CookieAlert = a_ViewerData.getResult().getCookie_alert();
                        c_CookieContents = a_ViewerData.getResult().getCookie_alert_content();

                        if (mViewerMenuClass.isTopAuto() == false
                                && c_CookieContents != null
                                && Util.isNotNull(c_CookieAlert)) {
                            if (Util.isCookieExist(mContext, c_CookieAlert) == false) {
                                showCookieAlertList("", c_CookieContents, c_CookieAlert);
                            }
                        }
                    }

                    // An empty image list is treated as a load error.
                    if (c_arrToonImg.size() > 0) {
                        if (isSlideMode == true) {
                            mViewerMenuClass.setMaxPage(c_arrToonImg.size());
                        }

                        // Landing page rule: in normal order, open on the last page only when the
                        // chapter was reached by swiping back (nLastSlideLoad 2); in reverse order
                        // the list is flipped, so open on the last index unless it was reached by
                        // swiping back. For example, 10 images reached by a forward swipe in
                        // reverse mode open on index 9, which holds the first image.
                        isLastPageMove = false;

                        if (isReverseMode == true) {
                            Collections.reverse(c_arrToonImg);
                            isLastPageMove = nLastSlideLoad != 2;
                        } else {
                            isLastPageMove = nLastSlideLoad == 2;
                        }
                        // The swipe direction applies to this one load only.
                        nLastSlideLoad = 0;

                        // Detaching the adapter removes the pager's pages; after 100 ms it is
                        // reattached with the new list, and the pager is placed without animation
                        // on the chosen page.
                        vpComics.setAdapter(null);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                vpComics.setAdapter(mViewPagerViewerAdapter);
                                mViewPagerViewerAdapter.reload(c_arrToonImg);
                                // The detector starts clean on the landing page, so arriving on an
                                // edge page does not by itself count as an edge swipe.
                                nLastSlidePos = isLastPageMove == true ? c_arrToonImg.size() - 1 : 0;
                                nLastSlideMode = 0;
                                vpComics.setCurrentItem(isLastPageMove == true ? c_arrToonImg.size() - 1 : 0, false);
                                mViewerMenuClass.setSlidePage(isLastPageMove == true ? c_arrToonImg.size() - 1 : 0, isReverseMode);

                                // The first slide-mode chapter shows a guide toast whose content
                                // depends on whether it opened on the last page.
                                if (isFirstLoad == true && isSlideMode == true) {
                                    isFirstLoad = false;
                                    Util.showToonViewerToast(mActivity, isLastPageMove == true);
                                }

                                // Direct-move suppression ends only once the new pages are in
                                // place.
                                isChapterDirectMove = false;
                            }
                        }, 100);
                        // setResultData runs at once, before the delayed pager refresh; in scroll
                        // mode it builds the WebView.
                        setResultData();
                    } else {
                        setDataError(true);
                    }
                } else {
                    rlWebToonLoad.setVisibility(View.GONE);
                    setDataError(true);
                }

                // Every completed load, good or bad, returns the scroll view to the top.
                if (svViewerContents != null && mViewerMenuClass != null) {
                    svViewerContents.scrollTo(0, 0);
                }
            }

            @Override
            public void onFailure(ViewerData a_ViewerData) {
                // A failed load clears both loading guards, so taps and edge swipes work again.
                isChapterDirectMove = false;
                isLoading = false;
                rlWebToonLoad.setVisibility(View.GONE);
                // A failure with alerts shows them and possibly the cookie alert; a failure with
                // only a cookie alert (outside auto mode) shows that alert; anything else shows
                // the error placeholder and the retry dialog.
                if (a_ViewerData != null
                        && a_ViewerData.getResult() != null
                        && a_ViewerData.getResult().getAlert_lists() != null
                        && a_ViewerData.getResult().getAlert_lists().size() > 0) {
                    c_arrAlertList = a_ViewerData.getResult().getAlert_lists();
                    showAlertList(c_arrAlertList);
                    c_CookieAlert = a_ViewerData.getResult().getCookie_alert();
                    c_CookieContents = a_ViewerData.getResult().getCookie_alert_content();

                    if (mViewerMenuClass.isTopAuto() == false
                            && c_CookieContents != null
                            && Util.isNotNull(c_CookieAlert)) {
                        if (Util.isCookieExist(mContext, c_CookieAlert) == false) {
                            showCookieAlertList("", c_CookieContents, c_CookieAlert);
                        }
                    }
                } else {
                    if (a_ViewerData != null
                            && a_ViewerData.getResult() != null
                            && mViewerMenuClass.isTopAuto() == false
                            && a_ViewerData.getResult().getCookie_alert_content() != null
                            && Util.isNotNull(a_ViewerData.getResult().getCookie_alert())) {
                        c_CookieAlert = a_ViewerData.getResult().getCookie_alert();
                        c_CookieContents = a_ViewerData.getResult().getCookie_alert_content();
                        showCookieAlertList("", c_CookieContents, c_CookieAlert);
                    } else {
                        setDataError(true);
                    }
                }
            }
        });
    }

    /**
     * Fills the related-books row with one card per book, replacing earlier cards. The section is
     * made visible only outside auto mode and when not entered with the auto extra; it is never
     * hidden here, so it keeps any earlier visibility.
     */
    private void setWriterOthersData(List<BookItemData> item) {
        if (mViewerMenuClass.isTopAuto() == false && c_isAUTO == false) {
            llWriterOthers.setVisibility(View.VISIBLE);
        }
        llWriterOthersItems.removeAllViews();

        for (int i = 0; i < item.size(); i++) {
            CardVerticalView cardViewWriterOthers = new CardVerticalView(mContext, item.get(i));
            cardViewWriterOthers.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            cardViewWriterOthers.setWriterName(item.get(i).getWr_name());
            cardViewWriterOthers.setWriterFamous(item.get(i).getWr_level());
            cardViewWriterOthers.setBookTitle(item.get(i).getTitle());
            cardViewWriterOthers.setAdult(item.get(i).is_adult());
            cardViewWriterOthers.setCoverImage(item.get(i).getBid(), item.get(i).getCover(), item.get(i).is_adult());
            cardViewWriterOthers.setCoverIcon(item.get(i));
            llWriterOthersItems.addView(cardViewWriterOthers);
        }
    }

    /**
     * Same pattern as the related-books row, for the recommended-books row.
     */
    private void setOthersData(List<BookItemData> item) {
        if (mViewerMenuClass.isTopAuto() == false && c_isAUTO == false) {
            llOthers.setVisibility(View.VISIBLE);
        }

        llOthersItems.removeAllViews();

        for (int i = 0; i < item.size(); i++) {
            CardVerticalView cardViewOthers = new CardVerticalView(mContext, item.get(i));
            cardViewOthers.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            cardViewOthers.setWriterName(item.get(i).getWr_name());
            cardViewOthers.setWriterFamous(item.get(i).getWr_level());
            cardViewOthers.setBookTitle(item.get(i).getTitle());
            cardViewOthers.setAdult(item.get(i).is_adult());
            cardViewOthers.setCoverImage(item.get(i).getBid(), item.get(i).getCover(), item.get(i).is_adult());
            cardViewOthers.setCoverIcon(item.get(i));
            llOthersItems.addView(cardViewOthers);
        }
    }

    /**
     * Same pattern, for the hot-issue row.
     */
    private void setHotissuedsData(List<BookItemData> item) {
        if (mViewerMenuClass.isTopAuto() == false && c_isAUTO == false) {
            llHotissueds.setVisibility(View.VISIBLE);
        }
        llHotissuedsItems.removeAllViews();

        for (int i = 0; i < item.size(); i++) {
            CardVerticalView cardViewOthers = new CardVerticalView(mContext, item.get(i));
            cardViewOthers.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            cardViewOthers.setWriterName(item.get(i).getWr_name());
            cardViewOthers.setWriterFamous(item.get(i).getWr_level());
            cardViewOthers.setBookTitle(item.get(i).getTitle());
            cardViewOthers.setAdult(item.get(i).is_adult());
            cardViewOthers.setCoverImage(item.get(i).getBid(), item.get(i).getCover(), item.get(i).is_adult());
            cardViewOthers.setCoverIcon(item.get(i));
            llHotissuedsItems.addView(cardViewOthers);
        }
    }

    /**
     * Shows writer reviews first and then best reviews, all built as "view" items; if both lists
     * are null or empty, the adapter is removed and the section hidden.
     */
    private void setSpecialReviewData(TopSectionData item) {
        if ((item.getBest() != null && item.getBest().size() > 0)
                || (item.getWriter() != null && item.getWriter().size() > 0)) {
            if (mViewerMenuClass.isTopAuto() == false && c_isAUTO == false) {
                llSpecialReviews.setVisibility(View.VISIBLE);
            }

            List<ReviewItemData> arrReviews = new ArrayList<>();

            if (item.getWriter() != null) {
                for (int i = 0; i < item.getWriter().size(); i++) {
                    arrReviews.add(new ReviewItemData("view", item.getWriter().get(i)));
                }
            }

            if (item.getBest() != null) {
                for (int i = 0; i < item.getBest().size(); i++) {
                    arrReviews.add(new ReviewItemData("view", item.getBest().get(i)));
                }
            }

            // A new adapter is built for each chapter; tapping a review toggles the menu overlay,
            // and its reload callback does nothing.
            mReviewAdapter = new CommentAdapter(mActivity, mContext, arrReviews,
                    c_BID, new CommentAdapter.viewOnClickListener() {
                @Override
                public void onClickListener() {
                    isMenus = mViewerMenuClass.onClickContents(isMenus);
                }

                @Override
                public void onReloadListener() {

                }
            });
            rvSpecialReviews.setAdapter(mReviewAdapter);
        } else {
            rvSpecialReviews.setAdapter(null);
            llSpecialReviews.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the content with the error placeholder and ends loading; the retry dialog is shown
     * only when asked for and the activity is not finishing.
     */
    private void setDataError(boolean isShow) {
        isLoading = false;
        setMenuViewClass();
        arrAddViewCount.clear();
        llViewerGetContents.removeAllViews();
        llViewerGetContents.addView(llViewerError);
        if (isShow == true && isFinishing() == false) {
            showErrorDialog();
        }
    }


    /* 뷰어 반영 시작 */
    private void setResultData() {
        // Renders the loaded chapter fields into the menus, memos and images, then shows pending
        // alerts. In slide mode the images were already handed to the pager, so only the scroll
        // mode builds content here.
        setMenuViewClass();

        arrAddViewCount.clear();
        llViewerGetContents.removeAllViews();

        // 목차이름
        if (Util.isNotNull(c_Title)) {
            mViewerMenuClass.setTitleText(c_Title);
        }

        // Contents
        if (isSlideMode == false) {
            // Scroll mode shows the spinner again and loads the chapter page into a new WebView;
            // loadCompleted hides the spinner when the page finishes.
            rlWebToonLoad.setVisibility(View.VISIBLE);
            setWebToonContentsData();
        }

        // 회차 번호
        if (Util.isNotNull(c_Number)) {
            mViewerMenuClass.setChapterCountText(c_Number);
        }

        // 관심등록 체크
        mViewerMenuClass.setTopFavorite(c_BookMarked);

        // 작가 메모
        if (Util.isNotNull(c_MemoWriter)) {
            // An empty writer memo is replaced with a fixed message, so the writer memo block
            // always has text.
            tvViewerMemoWriter.setText(c_MemoWriter);
        } else {
            tvViewerMemoWriter.setText("잠깐!! 다음화 누르기 전에 '관심등록'필수!");
        }

        // 작화가 메모
        if (Util.isNotNull(c_MemoPainter)) {
            // The painter memo block is shown only when there is a memo and the activity was not
            // entered in auto mode, and hidden when the memo is empty.
            if (c_isAUTO == false) {
                llViewerMemoPainter.setVisibility(View.VISIBLE);
            }
            tvViewerMemoPainter.setText(c_MemoPainter);
        } else {
            tvViewerMemoPainter.setText("");
            llViewerMemoPainter.setVisibility(View.GONE);
        }

        // 작가 이미지
        if (Util.isNotNull(c_WriterImg)) {
            Util.setDefaultNotingCircleImage(mContext, c_WriterImg, ivWriterImg);
        }

        // 작화가 이미지
        if (Util.isNotNull(c_PainterImg)) {
            Util.setDefaultNotingCircleImage(mContext, c_PainterImg, ivPainterImg);
        }

        // 댓글 카운트
        if (Util.isNotNull(c_CommentCount)) {
            mViewerMenuClass.setCommentsText(c_CommentCount);
        }

        // Closes the chapter list popup, in case the load was started from it.
        setChapterListClass();
        mViewerChapterListClass.closeChapterPopup();

        // Loading ends here, before the page itself finishes in scroll mode, so taps work while
        // the WebView is still loading.
        isLoading = false;

        // The intent's auto extra turns auto mode on once after the first successful render, then
        // is cleared so later loads keep whatever the user chose.
        if (c_isAUTO == true && mViewerMenuClass.isTopAuto() == false) {
            mViewerMenuClass.onClickAuto();
            mViewerMenuClass.setMaxHeight(llViewerGetContents, llViewerContentsBottom);
            c_isAUTO = false;
        }

        // The cookie alert and the alert list may already have been shown by the completion
        // callback, and are shown again here under the same conditions.
        if (mViewerMenuClass.isTopAuto() == false
                && c_CookieContents != null
                && Util.isNotNull(c_CookieAlert)) {
            if (Util.isCookieExist(mContext, c_CookieAlert) == false) {
                showCookieAlertList("", c_CookieContents, c_CookieAlert);
            }
        }

        showAlertList(c_arrAlertList);
    }

    /**
     * Runs when the WebView finishes a page: shows the end-of-chapter section unless auto mode is
     * on, hides the spinner, and 100 ms later makes the menu class recalculate the container
     * height limits.
     */
    private void loadCompleted() {
        if (mViewerMenuClass.isTopAuto() == false) {
            setllViewerContentsBottomVisibility(View.VISIBLE);
        }
        rlWebToonLoad.setVisibility(View.GONE);

        llViewerGetContents.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewerMenuClass.setMaxHeight(true, llViewerGetContents, llViewerContentsBottom);
            }
        }, 100);
    }

    /**
     * Builds a fresh WebView for the chapter page and adds it as the only child of the emptied
     * content container; the end-of-chapter section stays hidden until the page finishes.
     */
    private void setWebToonContentsData() {
        if (c_arrToonImg != null) {
            setllViewerContentsBottomVisibility(View.GONE);

            WebView wv_content = new WebView(mContext);
            wv_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wv_content.getSettings().setMixedContentMode(0);
            }
            wv_content.setScrollbarFadingEnabled(true);
            wv_content.getSettings().setLoadsImagesAutomatically(true);
            wv_content.getSettings().setJavaScriptEnabled(true);
            wv_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Wide viewport together with overview mode lets the page be laid out at its own width
            // and scaled to fit the screen.
            wv_content.getSettings().setUseWideViewPort(true);
            wv_content.getSettings().setLoadWithOverviewMode(true);
            wv_content.getSettings().setDomStorageEnabled(true);

            Map<String, String> extraHeaders = Util.getDalvatixHeader(mContext, false);

            // The chapter page is loaded with the headers from Util.getDalvatixHeader. Only the
            // first URL load carries them.
            String url = Util.getBaseWebviewUrl(mContext) + "/viewer_toon/" + c_CID + "?is_android=gigi";
            wv_content.loadUrl(url, extraHeaders);
            // Touches on the WebView are passed through OnClickWithOnTouchListener, which reports
            // taps as clicks; each tap toggles the menu overlay.
            wv_content.setOnTouchListener(new OnClickWithOnTouchListener(this, new OnClickWithOnTouchListener.OnClickListener() {
                @Override
                public void onClick() {
                    setMenuViewClass();
                    isMenus = mViewerMenuClass.onClickContents(isMenus);
                }
            }));
            wv_content.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                }

                // loadCompleted runs on each page-finished callback of this WebView.
                @Override
                public void onPageFinished(WebView view, String url) {
                    loadCompleted();
                }
            });
            llViewerGetContents.addView(wv_content);
        }
    }

    /* 사용자정의 초기설정 */
    public void setViewerSetting() {
        // Fills in empty applied colours with defaults, restores the volume-key flag from
        // preferences into both fields, and applies the colours to the memo blocks and the content
        // background. Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse, so every colour here must be a valid colour string.
        sTextFont = "";
        setMenuViewClass();

        if (TextUtils.isEmpty(pTextColor)) {
            pTextColor = "#000000";
        }

        if (TextUtils.isEmpty(pBackColor)) {
            pBackColor = "#f1e9d4";
        }

        if (TextUtils.isEmpty(sMemoColor)) {
            sMemoColor = "#d0c5b1";
        }

        pVolumeKeyEnable = prefs.getBoolean("viewerVolumeKey", false);
        sVolumeKeyEnable = pVolumeKeyEnable;
        mViewerMenuClass.setScrollOnOff(sVolumeKeyEnable);
        // The memo divider lines are drawn in the text colour with reduced alpha; see setMemoLine.
        setMemoLine(pTextColor);
        tvViewerMemoWriter.setTextColor(Color.parseColor(pTextColor));
        tvViewerMemoWriterTitle.setTextColor(Color.parseColor(pTextColor));
        llViewerMemoWriter.setBackgroundColor(Color.parseColor(sMemoColor));
        tvViewerMemoPainter.setTextColor(Color.parseColor(pTextColor));
        tvViewerMemoPainterTitle.setTextColor(Color.parseColor(pTextColor));
        llViewerMemoPainter.setBackgroundColor(Color.parseColor(sMemoColor));
        llViewerGetContents.setBackgroundColor(Color.parseColor(pBackColor));
    }

    /**
     * Toggles the settings panel through the menu class; it is used both to open the panel and to
     * close it after save or cancel.
     */
    private void onClickSetting() {
        setMenuViewClass();
        mViewerMenuClass.onClickSetting();
    }

    /* 다음/이전 */
    private void onClickAnotherChapter(final boolean Paid, final boolean Payable,
                                       final String cid, final int price, final int price2,
                                       List<ViewerAlertArray> a_arrAlertList,
                                       String a_CookieAlert, ViewerAlertArray a_CookieContents) {
        // Decides how a chapter change proceeds. A cookie alert shown with coupon wording takes
        // priority; otherwise an unpaid chapter that is payable, or a webtoon with price2 above 0,
        // asks for a coupon or a login; otherwise the chapter loads directly.
        boolean isTransition = false;

        // 쿠키 얼럿 체크 및 메시지
        if (Util.isNotNull(a_CookieAlert) && a_CookieContents != null) {
            isTransition = true;

            // Every button of type "3" gets a fixed caption before the coupon version of the
            // cookie dialog is shown for the target chapter.
            for (ViewerAlertButtonArray button : a_CookieContents.getBtn_list()) {
                if (button.getBtn_type().equals("3")) {
                    button.setMsg("네, 항상");
                }
            }

            showCookieAlertList(cid, a_CookieContents, a_CookieAlert, true);
        }

        if (isTransition == false) {

            if (Paid == false && (Payable == true || (Util.isWebToon(c_BID) == true && price2 > 0))) {
                // A logged-in user gets a coupon dialog with both prices; button 1 or 2 loads the
                // chapter, 2 setting isOwn true and 1 false, while other positions do nothing.
                if (Util.isLogin(mContext) == true) {
                    new AlertClass(mContext, mActivity, "알림", "작품을 열람하시면 쿠폰이 사용됩니다.\n열람하시겠습니까?",
                            price, price2, 0, new AlertClass.AlertWebToonButtonListener() {
                        @Override
                        public void onClickListener(int nPosition) {
                            if (nPosition == 1 || nPosition == 2) {
                                isOwn = nPosition == 2 ? true : false;
                                c_CID = cid;
                                setData();
                            }
                        }
                    });
                } else {
                    // A logged-out user gets a login question; a type "1" button opens
                    // SubNativeActivity on its login screen, and the chapter is not loaded.
                    new AlertClass(mContext, mActivity, Util.getLoginDialogQ("로그인이 필요 합니다.\n로그인을 하시겠습니까?"),
                            new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int position, List<ViewerAlertButtonArray> a_arrAlertButtons) {
                                    if (a_arrAlertButtons.get(position).getBtn_type().equals("1")) {
                                        Intent intent = new Intent(mContext, SubNativeActivity.class);
                                        intent.putExtra("native_subtitle", "login");
                                        intent.putExtra("login_path", "CategoryAllAdapter");
                                        mActivity.startActivity(intent);
                                    }
                                }
                            });
                }
                // Once a dialog is shown, the direct load below is skipped; the load, if any,
                // happens in the dialog callback.
                isTransition = true;
            }

            if (isTransition == false) {
                if (Util.isNotNull(cid)) {
                    setMenuViewClass();
                    c_CID = cid;
                    setData();
                    // Free chapters load at once and the scroll view jumps to the top without
                    // waiting for the response.
                    svViewerContents.scrollTo(0, 0);
                }
            }
        }
    }

    private void onClickFinish() {
        finish();
    }

    /**
     * Applies a main and a memo background colour and stages them in sBackColor and sMemoColor; it
     * does not write them to preferences.
     */
    public void setBackColor(String sMainColor, String sMemoColor) {
        llViewerGetContents.setBackgroundColor(Color.parseColor(sMainColor));
        llViewerMemoWriter.setBackgroundColor(Color.parseColor(sMemoColor));
        llViewerMemoPainter.setBackgroundColor(Color.parseColor(sMemoColor));
        sBackColor = sMainColor;
        this.sMemoColor = sMemoColor;
    }

    /**
     * Applies a staged text colour to every collected content text view and to the memo texts,
     * stores it in sTextColor, and redraws the memo lines.
     */
    public void setTextColor(String sTextColor) {
        if (arrContentsTextView != null) {
            for (int i = 0; i < arrContentsTextView.size(); i++) {
                TextView tvContents = (TextView) arrContentsTextView.get(i);
                tvContents.setTextColor(Color.parseColor(sTextColor));
            }
        }

        tvViewerMemoWriter.setTextColor(Color.parseColor(sTextColor));
        tvViewerMemoWriterTitle.setTextColor(Color.parseColor(sTextColor));
        tvViewerMemoPainter.setTextColor(Color.parseColor(sTextColor));
        tvViewerMemoPainterTitle.setTextColor(Color.parseColor(sTextColor));
        this.sTextColor = sTextColor;
        setMemoLine(this.sTextColor);
    }

    public void setMemoLine(String sColor) {
        // Inserts an alpha byte after the "#", so a "#RRGGBB" colour becomes "#44RRGGBB" at about
        // 27% opacity; "#000000" gives "#44000000". The input must be six-digit "#RRGGBB": an
        // eight-digit colour would become ten digits and fail to parse.
        String sTempColor = sColor.replaceAll("#", "#44");
        tvMemoWriterLine.setBackgroundColor(Color.parseColor(sTempColor));
        tvMemoPainterLine.setBackgroundColor(Color.parseColor(sTempColor));
    }

    /**
     * Shows or hides the end-of-chapter section below the content.
     */
    public void setllViewerContentsBottomVisibility(int visibility) {
        llViewerContentsBottom.setVisibility(visibility);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys page the scroll view by 90% of the screen height when volume paging is
        // applied; Back closes an open settings panel, discarding staged changes, or else finishes
        // the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (pVolumeKeyEnable == true) {
                    ScrollHeight = svViewerContents.getScrollY();
                    // Paging up happens only when the scroll offset is at or below the content's
                    // top edge, and the target is clamped to that edge.
                    if (ScrollHeight >= llViewerGetContents.getTop()) {
                        int sysHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
                        int movPos = ScrollHeight - sysHeight;
                        // With heightPixels 1920 a page is 1728 pixels: paging up from 3000
                        // targets 1272, and if the content's top were at 1500 the target would be
                        // clamped to 1500.
                        int dpHeight = (int) (metrics.heightPixels * 0.9);
                        movPos = ScrollHeight - dpHeight;
                        if (movPos < llViewerGetContents.getTop()) {
                            movPos = llViewerGetContents.getTop();
                        }
                        svViewerContents.smoothScrollTo(0, movPos);
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (pVolumeKeyEnable == true) {
                    ScrollHeight = svViewerContents.getScrollY();
                    // Paging down happens only while the offset is above the content's bottom
                    // edge, and the target is clamped to that edge.
                    if (ScrollHeight <= llViewerGetContents.getBottom()) {
                        int sysHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
                        int movPos = ScrollHeight + sysHeight;
                        int dpHeight = (int) (metrics.heightPixels * 0.9);
                        movPos = ScrollHeight + dpHeight;
                        if (movPos > llViewerGetContents.getBottom()) {
                            movPos = llViewerGetContents.getBottom();
                        }
                        svViewerContents.smoothScrollTo(0, movPos);
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                setMenuViewClass();
                // With the settings panel visible, Back reverts the staged volume flag and toggles
                // the panel instead of leaving.
                if (mViewerMenuClass.getllViewerSettingVisibility() == View.VISIBLE) {
                    resetSettingData();
                    onClickSetting();
                } else {
                    finish();
                }
                return false;
        }
        return true;
    }

    /**
     * Drops the staged volume flag by copying the applied one back into it.
     */
    public void resetSettingData() {
        sVolumeKeyEnable = pVolumeKeyEnable;
    }

    /**
     * Stages the default colours and a disabled volume flag, and shows them at once; nothing is
     * applied to the p* fields or written to preferences until save.
     */
    public void setDefaultSettingData() {
        sTextColor = "#000000";
        sBackColor = "#f1e9d4";
        sMemoColor = "#ffffff";
        sVolumeKeyEnable = false;

        llViewerGetContents.setBackgroundColor(Color.parseColor(sBackColor));
        llViewerMemoWriter.setBackgroundColor(Color.parseColor(sMemoColor));
        llViewerMemoPainter.setBackgroundColor(Color.parseColor(sMemoColor));
        tvViewerMemoWriter.setTextColor(Color.parseColor(sTextColor));
        tvViewerMemoWriterTitle.setTextColor(Color.parseColor(sTextColor));
        tvViewerMemoPainter.setTextColor(Color.parseColor(sTextColor));
        tvViewerMemoPainterTitle.setTextColor(Color.parseColor(sTextColor));
        setMemoLine(sTextColor);

        mViewerMenuClass.setScrollOnOff(sVolumeKeyEnable);
    }

    /**
     * Clears every per-chapter field before a response is applied; neighbour prices are not
     * cleared here and are overwritten only when a neighbour is present.
     */
    private void setDefaultContentsData() {
        c_BID = "";
        c_CID = "";
        c_Number = "";
        c_MemoWriter = "";
        c_MemoPainter = "";
        c_WriterImg = "";
        c_PainterImg = "";
        c_CommentCount = "";
        c_Title = "";
        c_prevCid = "";
        c_nextCid = "";
        c_BookMarked = false;
        c_nextPayable = false;
        c_prevPayable = false;
        c_nextPaid = false;
        c_prevPaid = false;
        c_arrAlertList = new ArrayList<>();
        c_CookieContents = new ViewerAlertArray();
        c_CookieAlert = "";
    }


    /**
     * Builds a two-button notice in code: type "1" retries the load for the current c_CID, and any
     * other button finishes the activity. When c_CID is empty, the retry button does nothing.
     */
    private void showErrorDialog() {
        if (isFinishing() == false) {
            List<ViewerAlertArray> arrAlertLists = new ArrayList<>();

            List<ViewerAlertButtonArray> btn_list = new ArrayList<>();
            ViewerAlertButtonArray btnLeft = new ViewerAlertButtonArray();
            btnLeft.setBtn_type("0");
            btnLeft.setMsg("아니오");
            btn_list.add(btnLeft);

            ViewerAlertButtonArray btnRight = new ViewerAlertButtonArray();
            btnRight.setBtn_type("1");
            btnRight.setMsg("예");
            btn_list.add(btnRight);

            ViewerAlertArray viewerAlertArray = new ViewerAlertArray();
            viewerAlertArray.setAlert_type("alert");
            viewerAlertArray.setTitle(getString(R.string.title_noti));
            viewerAlertArray.setText(getString(R.string.viewer_loaderror));
            viewerAlertArray.setBtn_list(btn_list);
            arrAlertLists.add(viewerAlertArray);

            new AlertClass(mContext, mActivity, arrAlertLists, new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int position, List<ViewerAlertButtonArray> a_arrAlertButtons) {
                    if (a_arrAlertButtons.get(position).getBtn_type().equals("1")) {
                        if (Util.isNotNull(c_CID)) {
                            setData();
                        }
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Shows a list of server alerts unless the list is null or the activity is finishing.
     */
    private void showAlertList(List<ViewerAlertArray> a_arrAlertList) {
        if (a_arrAlertList != null && isFinishing() == false) {
            new AlertClass(mContext, mActivity, mActivity, a_arrAlertList, "viewer");
        }
    }

    /**
     * Lets other classes request a full reload on the next onResume.
     */
    public void setReloadData(boolean a_isReloadData) {
        isReloadData = a_isReloadData;
    }

    /**
     * Shows the cookie alert without the coupon variant; callers pass an empty chapter id, so its
     * type "2" and "3" buttons cannot start a load.
     */
    private void showCookieAlertList(String a_CID, ViewerAlertArray a_CookieContents, String a_CookieAlert) {
        showCookieAlertList(a_CID, a_CookieContents, a_CookieAlert, false);
    }

    /**
     * Shows the cookie alert dialog and acts on the chosen button, based on its type. When
     * a_isCoupon is true, type "3" turns off the coupon alarm through ViewClass; otherwise it
     * stores the alert's cookie.
     */
    private void showCookieAlertList(String a_CID, ViewerAlertArray a_CookieContents, String a_CookieAlert, final boolean a_isCoupon) {
        if (isFinishing() == false) {
            new AlertClass(mContext, mActivity, a_CID, a_CookieContents, a_CookieAlert, a_isCoupon, new AlertClass.AlertCoookieButtonListener() {
                @Override
                public void onClickListener(int position, List<ViewerAlertButtonArray> a_arrAlertButtons, String a_CID, String a_CookieAlert) {
                    // A type "1" button with a link either finishes the viewer, when the link
                    // starts with the link_view string, or opens the link and marks data for
                    // reload on return.
                    if (a_arrAlertButtons.get(position).getBtn_type().equals("1")
                            && Util.isNotNull(a_arrAlertButtons.get(position).getLink())) {
                        if (a_arrAlertButtons.get(position).getLink().startsWith(getString(R.string.link_view))) {
                            if (isFinishing() == false) {
                                finish();
                            }
                        } else {
                            isReloadData = true;
                            Util.loadLink(mActivity, mContext,
                                    a_arrAlertButtons.get(position).getLink(), a_arrAlertButtons.get(position).getTitle());
                        }
                    } else if (a_arrAlertButtons.get(position).getBtn_type().equals("2")) {
                        // A type "2" button loads the chapter the dialog was opened for, when
                        // there is one.
                        if (Util.isNotNull(a_CID)) {
                            c_CID = a_CID;
                            setData();
                        }
                    } else if (a_arrAlertButtons.get(position).getBtn_type().equals("3")) {
                        // A type "3" button stores the opt-out first and then loads the pending
                        // chapter, when there is one.
                        if (Util.isNotNull(a_CookieAlert)) {
                            if (a_isCoupon == true) {
                                mViewClass.setCouponAlarmOff();
                            } else {
                                Util.setCookie(mContext, a_CookieAlert, 1);
                            }
                        }

                        if (Util.isNotNull(a_CID)) {
                            c_CID = a_CID;
                            setData();
                        }
                    }
                }
            });
        }
    }

    /**
     * Bus handler for LoadCommentUrlEvent: any non-empty URL finishes the viewer, and a URL that
     * does not start with the link_view string is opened with Util.loadLink first.
     */
    @Subscribe
    public void FinishLoad(LoadCommentUrlEvent Event) {
        if (Event != null && Util.isNotNull(Event.getUrl())) {
            if (Event.getUrl().startsWith(getString(R.string.link_view)) == false) {
                Util.loadLink(mActivity, mContext, Event.getUrl(), Event.getTitle());
            }
            finish();
        }
    }

    /**
     * A pending reload reruns loadData for the current chapter, then clears the flag so it runs
     * once per request.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isReloadData) {
            loadData();
            isReloadData = false;
        }
    }

    /**
     * Accessors for the menu-shown flag, for code outside this class.
     */
    public boolean isMenus() {
        return isMenus;
    }

    public void setMenus(boolean a_isMenus) {
        isMenus = a_isMenus;
    }

}
