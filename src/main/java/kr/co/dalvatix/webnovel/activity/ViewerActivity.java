/*
 * Shows one chapter of a book and lets the reader move between chapters and adjust reading
 * settings. loadData wires the views and reader settings, then setData asks ViewClass.getViewer
 * for the chapter. On success the response is copied into the c_ fields, and setResultData and
 * setContentsData build paragraph, image and spacer views inside llViewerGetContents. The s fields
 * hold choices made in the settings panel that are not yet saved, and the p fields hold the values
 * stored in SharedPreferences; "save" copies s into p and writes them, while "close" or Back puts
 * p back. In auto mode, reaching the bottom appends the next chapter (isAdd) and drops the oldest
 * one, using the per-chapter view counts kept in arrAddViewCount.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvatix.view.CardVerticalView;
import com.dalvatix.view.DividerItemDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.CommentAdapter;
import kr.co.dalvatix.eventbus.BookViewEvent;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.LoadCommentUrlEvent;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.InteractiveScrollView;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.ReviewItemData;
import kr.co.dalvatix.webnovel.data.TopSectionData;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.data.ViewerChapterData;
import kr.co.dalvatix.webnovel.data.ViewerContentsArray;
import kr.co.dalvatix.webnovel.data.ViewerData;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;
import kr.co.dalvatix.webnovel.viewer.ViewerChapterListClass;
import kr.co.dalvatix.webnovel.viewer.ViewerMenuViewClass;

/**
 * mFirebaseAnalytics and the layout hook below come from NativeBaseActivity, which builds the
 * screen from getLayoutResourceId.
 */
public class ViewerActivity extends NativeBaseActivity {

    private String  TAG                      = "ViewerActivity";
    /**
     * mContext and mActivity both point at this activity once onCreate runs, and each helper class
     * is given both.
     */
    private Context mContext;
    private ViewerActivity mActivity;

    private DisplayMetrics            metrics;
    private ViewerChapterListClass    mViewerChapterListClass;
    private ViewerMenuViewClass       mViewerMenuClass;
    private LinearLayoutManager       mLayoutManager;
    private CommentAdapter            mReviewAdapter;
    private RequestManager            mGlide;
    /**
     * Created only by an append load in setData, because the old chapter stays on screen instead
     * of the loading placeholder; it is dismissed by setResultData, setDataError and onFailure.
     */
    private ProgressAlertClass        m_AutoProgressDialog;
    private ViewClass                 mViewClass;

    private InteractiveScrollView svViewerContents;
    private LinearLayout          llViewerGetContents, llViewerLoading, llViewerError, llViewerContentsBottom;
    private LinearLayout          llViewerMemoWriter;
    private LinearLayout          llViewerMemoPainter;
    private LinearLayout          llOthers, llOthersItems;
    private LinearLayout          llHotissueds, llHotissuedsItems;
    private LinearLayout          llWriterOthers, llWriterOthersItems;
    private LinearLayout          llSpecialReviews;
    private RecyclerView          rvSpecialReviews;
    private TextView              tvViewerMemoWriter;
    private TextView              tvViewerMemoWriterTitle;
    private TextView              tvViewerMemoPainter;
    private TextView              tvViewerMemoPainterTitle;
    private TextView              tvMemoWriterLine, tvMemoPainterLine;
    private ImageView             ivWriterImg, ivPainterImg;
    private TextView              tvRelationsTitle;
    private TextView              tvRecommendsTitle;
    private TextView              tvHotissuedsTitle;
    private TextView              tvBottomNext, tvBottomAuto;

    /**
     * True while the top and bottom menu bars are shown. Each menu toggle stores the result of
     * mViewerMenuClass.onClickContents back here, and the value can also be read or set through
     * isMenus() and setMenus().
     */
    public  boolean                 isMenus      = false;
    /**
     * isScroll is set by a drag of more than 10 px and cleared on ACTION_UP; startYPosition is the
     * y of the last ACTION_DOWN; ScrollHeight caches getScrollY for the paging code.
     */
    private boolean                 isScroll     = false;
    private float                   startYPosition             = 0;
    private int                     ScrollHeight               = 0;
    /**
     * True from the start of setData until setResultData, setDataError or onFailure. While it is
     * set, the scroll view's touch listener consumes touches and onClicked returns at once.
     */
    private boolean                 isLoading    = false;
    /**
     * Set only when auto mode reaches the bottom, so that setData appends the next chapter below
     * the current one instead of replacing it; both result callbacks set it back to false.
     */
    private boolean                 isAdd        = false;

    /**
     * Counts the child views added for the chapter being built. setData resets it, each addView
     * bumps it, and setContentsData pushes the total onto arrAddViewCount.
     */
    private int                       nAddViewCount = 0;
    /**
     * One of "scroll", "horizontal" or "vertical". It picks the tap zones in onClicked; in
     * "scroll" mode every tap falls in the menu-toggle zone.
     */
    private String                    strViewerMode;
    private SharedPreferences.Editor editor;
    private SharedPreferences        prefs;

    /**
     * State of the chapter on screen, filled from the server response. setDefaultContentsData
     * clears these before each successful response is applied.
     */
    private String  c_BID                  = "";
    private String  c_CID                  = "";
    private String  c_Number               = "";
    private String  c_ImgTitle2            = "";
    private String  c_MemoWriter           = "";
    private String  c_MemoPainter          = "";
    private String  c_Title                = "";
    private String  c_TotalChapterCount    = "";
    private String  c_CommentCount         = "";
    /**
     * Ids of the neighbouring chapters. An empty value makes the prev and next buttons show a "no
     * chapter" toast instead of loading.
     */
    private String  c_prevCid              = "";
    private String  c_nextCid              = "";
    private String  c_WriterImg            = "";
    private String  c_PainterImg           = "";
    private String  c_CookieAlert          = "";
    private String  c_prevCookieAlert      = "";
    private String  c_nextCookieAlert      = "";
    private boolean c_BookMarked           = false;
    private boolean c_nextPayable          = false;
    private boolean c_prevPayable          = false;
    private boolean c_nextPaid             = false;
    private boolean c_prevPaid             = false;
    /**
     * Read from the launching intent's "auto" extra. While it is true the footer book sections and
     * the painter memo stay hidden, and the first setResultData turns auto mode on once and then
     * clears it.
     */
    private boolean c_isAUTO               = false;

    private List<ViewerContentsArray> c_arrContents           = new ArrayList<>();
    private List<String>              c_arrImgTitle           = new ArrayList<>();
    private List<ViewerAlertArray>    c_arrAlertList          = new ArrayList<>();
    private ViewerAlertArray          c_CookieContents        = new ViewerAlertArray();

    /**
     * Alert lists and cookie-alert data for the neighbouring chapters, kept so that prev and next
     * can show them before any loading happens.
     */
    private List<ViewerAlertArray>    c_prev_arrAlertList     = new ArrayList<>();
    private List<ViewerAlertArray>    c_next_arrAlertList     = new ArrayList<>();
    private ViewerAlertArray          c_prev_CookieContents   = new ViewerAlertArray();
    private ViewerAlertArray          c_next_CookieContents   = new ViewerAlertArray();


    /**
     * s = pending choice in the settings panel, where 0 or "" means untouched; p = the value
     * applied and stored. setViewerSetting reads the stored memo colour into sMemoColor, so
     * pMemoColor keeps its initial value until a save copies sMemoColor into it.
     */
    private int   	 				  sTextSize            = 0;
    private int   	 				  pTextSize             = 0;
    private float  	 				  sLineSpacingSize     = 0;
    private float  	 				  pLineSpacingSize      = 0;
    private String	 				  sTextColor           = "";
    private String	 				  pTextColor             = "#666666";
    private String	 				  sMemoColor           = "";
    private String	 				  pMemoColor             = "#ffffff";
    private String	 				  sBackColor           = "";
    private String	 				  pBackColor             = "#ffffff";
    private String	 				  sTextFont            = "";
    private String	 				  pTextFont              = "";
    private String	 				  sPaging              = "";
    private String	 				  pPaging                = "";
    private boolean 				  sVolumeKeyEnable     = false;
    private boolean 				  pVolumeKeyEnable       = false;

    /**
     * arrContentsTextView holds the paragraph TextViews on screen so that setting changes can
     * restyle them live. arrAddViewCount holds one child-view count per chapter shown, oldest
     * first.
     */
    private List<TextView>            arrContentsTextView    = new ArrayList<TextView>();
    private List<Integer>             arrAddViewCount        = new ArrayList<Integer>();

    /**
     * isReloadData makes onResume run loadData again. isReachData is true while the scroll view
     * sits at its bottom. Once isImageNoClick is set, the illustration prompt in setContentsData
     * stays off for the life of this activity.
     */
    private boolean isReloadData = false;
    private boolean isReachData  = false;
    private boolean isImageNoClick =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext    = this;
        mActivity   = this;
        mGlide      = Glide.with(this);

        Util.setSystemBarColor(mActivity, "#373737");

        prefs  = getSharedPreferences(Constant.PREF_KEY_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Registers for Otto events so FinishLoad can receive LoadCommentUrlEvent; onDestroy
        // unregisters.
        BusProvider.getInstance().register(this);

        // Attached to the special-review RecyclerView in initLayout.
        mLayoutManager = new LinearLayoutManager(mContext);

        loadData();
    }

    /**
     * Helpers are created only when missing, so this method can run again from onResume.
     * initLayout must run before any data arrives, because setData and the result code write into
     * the views it looks up.
     */
    private void loadData() {
        setChapterListClass();
        setContentsClass();
        setMenuViewClass();
        initLayout();
        // Turns auto mode back on when it was left on, based on the "online_viewer_auto" flag.
        if (UPreferences.getBoolean(mActivity, "online_viewer_auto"))
            mViewerMenuClass.initAuto();

        mViewerMenuClass.setTopImage(UPreferences.getBoolean(mContext, "online_viewer_image", true));

        // GET PARAM
        Intent mIntent = getIntent();
        // The intent is read only while c_CID is empty, that is on the first load. A reload from
        // onResume keeps the chapter already shown instead of going back to the one first asked
        // for.
        if (mIntent != null && TextUtils.isEmpty(c_CID)) {
            c_CID   = mIntent.getStringExtra("cid");
            c_isAUTO = mIntent.getBooleanExtra("auto", false);

            if (Util.isNotNull(c_CID)) setData();
            else                       showErrorDialog();
        } else {
            if (Util.isNotNull(c_CID)) setData();
            else                       showErrorDialog();
        }
    }

    /**
     * These three getters-by-side-effect run before most uses of their helper, so each helper
     * exists before it is touched.
     */
    private void setChapterListClass() {
        if (mViewerChapterListClass == null)
            mViewerChapterListClass = new ViewerChapterListClass(mActivity, mContext);
    }

    private void setContentsClass() {
        if (mViewClass == null)
            mViewClass = new ViewClass(mActivity, mContext);
    }

    private void setMenuViewClass() {
        if (mViewerMenuClass == null)
            mViewerMenuClass = new ViewerMenuViewClass(mActivity, mContext);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);

        super.onDestroy();
    }

    private void initLayout() {
        llWriterOthers          = (LinearLayout) findViewById(R.id.ll_view_footer_writer_others);
        llWriterOthersItems     = (LinearLayout) findViewById(R.id.ll_view_footer_writer_others_items);
        llOthers                = (LinearLayout) findViewById(R.id.ll_view_footer_others);
        llOthersItems           = (LinearLayout) findViewById(R.id.ll_view_footer_others_items);
        llHotissueds            = (LinearLayout) findViewById(R.id.ll_view_footer_hotissueds);
        llHotissuedsItems       = (LinearLayout) findViewById(R.id.ll_view_footer_hotissueds_items);
        tvRelationsTitle        = (TextView) findViewById(R.id.tv_view_footer_relations);
        tvRecommendsTitle       = (TextView) findViewById(R.id.tv_view_footer_recommends);
        tvHotissuedsTitle       = (TextView) findViewById(R.id.tv_view_footer_hotissueds);
        tvBottomNext            = (TextView) findViewById(R.id.tv_viewer_bottom_next);
        tvBottomAuto            = (TextView) findViewById(R.id.tv_viewer_bottom_auto);
        llSpecialReviews        = (LinearLayout) findViewById(R.id.ll_viewer_special_reviews);
        rvSpecialReviews        = (RecyclerView) findViewById(R.id.rv_viewer_special_reviews);
        rvSpecialReviews.setLayoutManager(mLayoutManager);
        rvSpecialReviews.setHasFixedSize(true);
        rvSpecialReviews.setNestedScrollingEnabled(false);
        rvSpecialReviews.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, false));
        rvSpecialReviews.setFocusable(false);

        // The loading and error placeholders are inflated without a parent and swapped in and out
        // of llViewerGetContents. Further down they are each given a full screen height.
        llViewerLoading  = (LinearLayout) getLayoutInflater().inflate(R.layout.view_viewer_loading, null);
        llViewerError  = (LinearLayout) getLayoutInflater().inflate(R.layout.view_viewer_error, null);
        svViewerContents = (InteractiveScrollView) findViewById(R.id.sv_viewer_contents_main);
        llViewerGetContents         = (LinearLayout) findViewById(R.id.ll_viewer_getcontents);
        llViewerContentsBottom      = (LinearLayout) findViewById(R.id.ll_viewer_contents_bottom);
        tvViewerMemoWriter          = (TextView)  findViewById(R.id.tv_viewer_contents_memowriter);
        tvViewerMemoWriterTitle     = (TextView) findViewById(R.id.tv_viewer_contents_memowriter_title);

        tvMemoWriterLine            = (TextView)  findViewById(R.id.tv_viewer_contents_writermemoline);
        tvMemoPainterLine           = (TextView)  findViewById(R.id.tv_viewer_contents_paintermemoline);
        ivWriterImg                 = (ImageView) findViewById(R.id.iv_viewer_contents_writer);
        llViewerMemoWriter          = (LinearLayout) findViewById(R.id.ll_viewer_contents_writer);
        tvViewerMemoPainter         = (TextView) findViewById(R.id.tv_viewer_contents_memopainter);
        tvViewerMemoPainterTitle    = (TextView) findViewById(R.id.tv_viewer_contents_memopainter_title);
        ivPainterImg                = (ImageView) findViewById(R.id.iv_viewer_contents_painter);
        llViewerMemoPainter         = (LinearLayout) findViewById(R.id.ll_viewer_contents_painter);

        // The tag string decides the action, not the getter name: getBottomSetting is tagged
        // "close" and getBottomClose is tagged "default".
        setOnClick(mViewerMenuClass.getTopBack(), "back");
        setOnClick(mViewerMenuClass.getTopAuto(), "auto");
        setOnClick(mViewerMenuClass.getTopFavorite(), "favorite");
        setOnClick(mViewerMenuClass.getTopImage(), "image");

        setOnClick(mViewerMenuClass.getBottomDefaultSetting(), "setting");
        setOnClick(mViewerMenuClass.getBottomSetting(), "close");
        setOnClick(mViewerMenuClass.getBottomComments(), "comments");
        setOnClick(mViewerMenuClass.getBottomPreView(), "prev");
        setOnClick(mViewerMenuClass.getBottomNextView(), "next");
        setOnClick(mViewerMenuClass.getBottomClose(), "default");
        setOnClick(mViewerMenuClass.getBottomSave(), "save");
        setOnClick(mViewerMenuClass.getBottomChapterList(), "chapterlist");
        setOnClick(mViewerMenuClass.getPagingScroll(), "paging_scroll");
        setOnClick(mViewerMenuClass.getPagingHorizontal(), "paging_horizontal");
        setOnClick(mViewerMenuClass.getPagingVertical(), "paging_vertical");
        setOnClick(mViewerMenuClass.getScrollOn(), "scroll_on");
        setOnClick(mViewerMenuClass.getScrollOff(), "scroll_off");
        // The in-content next and auto buttons reuse the same tags as the menu buttons, so both
        // run the same branch.
        setOnClick(tvBottomNext, "next");
        setOnClick(tvBottomAuto, "auto");

        // Screen size is used for the tap zones, the paging distances and the width of loaded
        // images.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        llViewerError.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels));
        llViewerLoading.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.heightPixels));
        // Starting state: scrolled to the top, menus shown, settings panel hidden with its default
        // title.
        svViewerContents.scrollTo(0,0);
        isMenus  = true;
        isScroll = false;
        mViewerMenuClass.setllViewerSettingVisibility(View.GONE);
        mViewerMenuClass.getBottomTitleDefault().setVisibility(View.VISIBLE);
        mViewerMenuClass.getBottomTitleSetting().setVisibility(View.GONE);

        // Returning true consumes the touch, so the content cannot scroll while a chapter is
        // loading or the settings panel is open.
        svViewerContents.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isLoading||mViewerMenuClass.getllViewerSettingVisibility() == View.VISIBLE) { return true;
                }else{return false;}
            }
        });


        svViewerContents.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                // Set before the early return, so a move gesture at the bottom never hides the
                // menus, even when the settings panel is open.
                isReachData = true;
                setMenuViewClass();
                if (mViewerMenuClass.getllViewerSettingVisibility() == View.VISIBLE) {
                    return;
                }
                // In auto mode the next chapter is appended. The isLoading check stops repeated
                // bottom events from firing a second request while the first is still running.
                if (mViewerMenuClass.isTopAuto()) {
                    if (!isLoading) {
                        if (Util.isNotNull(c_nextCid)) {
                            c_CID = c_nextCid;
                            isAdd = true;
                            setData();
                        } else {
                            Util.showCustomToast(mActivity, getString(R.string.no_next), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    // Outside auto mode, reaching the end shows both menu bars. These are the same
                    // animation calls used to hide them in onTouch, but with different direction
                    // values and a final true.
                    if (mViewerMenuClass.getllViewerSettingVisibility() == View.GONE) {
                        mViewerMenuClass.getBottomViewerBottom().setVisibility(View.VISIBLE);
                        mViewerMenuClass.getTopViewerFrame().setVisibility(View.VISIBLE);
                        mViewerMenuClass.getBottomTitleDefault().setVisibility(View.VISIBLE);
                        mViewerMenuClass.getBottomTitleSetting().setVisibility(View.GONE);
                        isMenus = true;
                        mViewerMenuClass.setBottomMenuAnimation(1, -1, 1, 0, mViewerMenuClass.getTopViewerFrame(), true, true);
                        mViewerMenuClass.setBottomMenuAnimation(1, 1, 1, 0, mViewerMenuClass.getBottomViewerBottom(), true, true);
                        mViewerMenuClass.setClickable(isMenus);
                    }
                }
            }

            @Override
            public void onBottomNotReached(int scrollY) {
                isReachData = false;
            }

            @Override
            public void onTouch(MotionEvent event) {
                setMenuViewClass();
                int nAction = event.getAction();

                if (isLoading || mViewerMenuClass.getllViewerSettingVisibility() == View.VISIBLE) {
                    return;
                }

                switch (nAction) {
                    case MotionEvent.ACTION_DOWN:
                        startYPosition = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float finishYPosition = event.getY();
                        if (mViewerMenuClass.getllViewerSettingVisibility() == View.GONE
                                && Math.abs(startYPosition - finishYPosition) > 10) {
                            isScroll = true;
                            if (isMenus&&!isReachData) {
                                isMenus = false;
                                setMenuViewClass();
                                mViewerMenuClass.setBottomMenuAnimation(1, 0, 1, -1, mViewerMenuClass.getTopViewerFrame(), true, false);
                                mViewerMenuClass.setBottomMenuAnimation(1, 0, 1, 1, mViewerMenuClass.getBottomViewerBottom(), true, false);
                                mViewerMenuClass.setClickable(isMenus);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isScroll) {
                            isScroll = false;
                        }
                        break;
                }
            }

            @Override
            public void onClicked(float x, float y) {

                if(isLoading)return;

                int click = 0;

                if (strViewerMode.equals("horizontal")) {  // 좌우스크롤 1/3 눌러서 클릭이벤트 처리
                    if (metrics.widthPixels / 3 > x) {
                        click = 1;
                    } else if (metrics.widthPixels / 3 * 2 < x) {
                        click = 2;
                    }
                } else if (strViewerMode.equals("vertical")) {
                    if (metrics.heightPixels / 3 > y) {
                        click = 1;
                    } else if (metrics.heightPixels / 3 * 2 < y) {
                        click = 2;
                    }
                }

                if (click == 0) {  // Menu ON/OFF
                    setMenuViewClass();
                    isMenus = mViewerMenuClass.onClickContents(isMenus);
                } else if (click == 1) {  // 위로 스크롤
                    ScrollHeight = svViewerContents.getScrollY();
                    // Pages up only when the view sits at or below the top of the chapter content.
                    if (ScrollHeight >= llViewerGetContents.getTop()) {
                        if (isMenus) {
                            isMenus = mViewerMenuClass.onClickContents(true);
                        }
                        // Moves up by 90% of the screen height, clamped to the content top. With a
                        // height of 2000 and scrollY 5000, the target is 5000 − 1800 = 3200.
                        int ScrollTop = ScrollHeight - (int) (metrics.heightPixels * 0.9f);
                        if (ScrollTop < llViewerGetContents.getTop()) ScrollTop = llViewerGetContents.getTop();
                        svViewerContents.scrollTo(0, ScrollTop);
                    }
                } else if (click == 2) {  // 밑으로 스크롤
                    ScrollHeight = svViewerContents.getScrollY();
                    // The lower limit is the bottom of the content plus the height of the
                    // prev/next box below it.
                    if (ScrollHeight <= llViewerGetContents.getBottom() + llViewerContentsBottom.getHeight()) {

                        // Moves down by 90% of the screen height. The menus are hidden only when
                        // the target still lies above the limit, so a page that lands on the end
                        // box leaves them visible.
                        int ScrollBottom = ScrollHeight + (int) (metrics.heightPixels * 0.9f);
                        if (isMenus && ScrollBottom < (llViewerGetContents.getBottom() + llViewerContentsBottom.getHeight())) {
                            isMenus = mViewerMenuClass.onClickContents(true);
                        }
                        if (ScrollBottom > llViewerGetContents.getBottom() + llViewerContentsBottom.getHeight()) ScrollBottom = llViewerGetContents.getBottom() + llViewerContentsBottom.getHeight();
                        svViewerContents.scrollTo(0, ScrollBottom);
                    }
                }
            }
        });

        setViewerSetting();
    }

    /**
     * Rebuilds both tracking lists, and empties the container, if either list is null, so the
     * lists and the views stay in step.
     */
    private void listNullCheck() {
        if (arrContentsTextView == null || arrAddViewCount == null) {
            llViewerGetContents.removeAllViews();
            arrContentsTextView = new ArrayList<TextView>();
            arrAddViewCount     = new ArrayList<Integer>();
            arrContentsTextView.clear();
            arrAddViewCount.clear();
        }
    }

    // OnClickListener 메소드
    public void setOnClick(View button, final String tag){
        button.setTag(tag);

        // OnClickListener 구현
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuViewClass();
                String view = (String) v.getTag();
                if (view.equals("back")) {
                    onClickFinish();
                } else if (view.equals("auto")) { // AUTO 버튼
                    mViewerMenuClass.onClickAuto();
                } else if (view.equals("favorite")) { // 즐겨찾기 버튼
                    mViewerMenuClass.onClickFavorite(c_BID);
                } else if (view.equals("image")) { // 삽화 버튼
                    // The alert list is set to null so that the showAlertList call at the end of
                    // setResultData shows nothing (showAlertList skips null). The chapter is then
                    // rebuilt with the illustration setting toggled.
                    c_arrAlertList = null;
                    mViewerMenuClass.onClickImage();
                    setResultData();
                } else if (view.equals("setting")) { // 뷰어설정 버튼
                    onClickSetting();
                } else if (view.equals("comments")) { // 베댓가기
                    mViewerMenuClass.onClickComments(c_BID,c_CID);
                } else if (view.equals("prev")) { // 이전화
                    // The stored alerts of the neighbouring chapter go with it, so
                    // onClickAnotherChapter can show them instead of loading straight away.
                    if (Util.isNotNull(c_prevCid)) {
                        onClickAnotherChapter(c_prevCid, c_prev_arrAlertList, c_prevCookieAlert, c_prev_CookieContents);
                    } else {
                        Util.showCustomToast(mActivity, getString(R.string.no_prev), Toast.LENGTH_SHORT);
                    }
                } else if (view.equals("next")) { // 다음화 버튼
                    if (Util.isNotNull(c_nextCid)) {
                        onClickAnotherChapter(c_nextCid, c_next_arrAlertList, c_nextCookieAlert, c_next_CookieContents);
                    } else {
                        Util.showCustomToast(mActivity, getString(R.string.no_next), Toast.LENGTH_SHORT);
                    }
                } else if (view.equals("close")) {
                    // "close" drops the unsaved choices and restores the applied look before
                    // toggling the panel.
                    resetSettingData();
                    onClickSetting();
                } else if (view.equals("default")) {
                    setDefaultSettingData();
                } else if (view.equals("save")) {
                    // Only touched settings are written. If only the text size changed, say to 20,
                    // then just viewerTextSize is stored and every other key keeps its saved
                    // value.
                    if (sTextSize != 0) {
                        editor.putInt("viewerTextSize", sTextSize);
                        pTextSize = sTextSize;
                    }
                    if (sLineSpacingSize != 0) {
                        editor.putFloat("viewerTextLineSpacing", sLineSpacingSize);
                        pLineSpacingSize = sLineSpacingSize;
                    }
                    if (!TextUtils.isEmpty(sTextColor)) {
                        editor.putString("viewerTextColor", sTextColor);
                        pTextColor = sTextColor;
                    }
                    if (!TextUtils.isEmpty(sBackColor)) {
                        editor.putString("viewerBackColor", sBackColor);
                        pBackColor = sBackColor;
                    }
                    if (!TextUtils.isEmpty(sMemoColor)) {
                        editor.putString("viewerMemoColor", sMemoColor);
                        pMemoColor = sMemoColor;
                    }
                    if (!TextUtils.isEmpty(sTextFont)) {
                        editor.putString("viewerTextFont", sTextFont);
                        pTextFont = sTextFont;
                    }
                    if (!TextUtils.isEmpty(sPaging)) {
                        editor.putString("viewerPaging", sPaging);
                        // The paging mode also goes into strViewerMode so the tap zones change at
                        // once.
                        strViewerMode = pPaging = sPaging;
                    }
                    // The volume-key choice is saved only when it differs from the applied one,
                    // because false also counts as a real choice.
                    if (sVolumeKeyEnable != pVolumeKeyEnable) {
                        editor.putBoolean("viewerVolumeKey", sVolumeKeyEnable);
                        pVolumeKeyEnable = sVolumeKeyEnable;
                    }
                    // commit writes synchronously before the pending values are cleared below.
                    editor.commit();

                    sTextSize        = 0;
                    sLineSpacingSize = 0;
                    sTextColor       = "";
                    sBackColor       = "";
                    sMemoColor       = "";
                    sTextFont        = "";
                    sPaging          = "";
                    // In auto mode while at the bottom, scrolls 100 px back up, away from the edge
                    // whose reach loads the next chapter.
                    if(mViewerMenuClass.isTopAuto()&&isReachData){
                        svViewerContents.smoothScrollBy(0,-100);
                    }

                    onClickSetting();
                    Util.showCustomToast(mActivity, mContext.getString(R.string.str_viewer_setting_save), Toast.LENGTH_LONG);
                } else if (view.equals("chapterlist")) {
                    // The list opens only when the book id is known and the total chapter count
                    // parsed by Util.getInteger is below 500.
                    if (Util.isNotNull(c_BID) && Util.getInteger(c_TotalChapterCount) < 500) {
                        setChapterListClass();
                        mViewerChapterListClass.onClickChapterList(c_BID, new ViewerChapterListClass.onClickChapterListListener() {
                            @Override
                            public void onComplete(List<ChapterItemData> arrData) {
                                // The callback is asynchronous, so it checks again that a chapter
                                // is set and that the activity is not finishing before showing the
                                // popup.
                                if (Util.isNotNull(c_CID) && !mActivity.isFinishing()) {
                                    mViewerChapterListClass.showChapterPopUp(c_BID, c_CID, arrData, new ViewerChapterListClass.onClickChapterListItemListenter() {
                                        @Override
                                        public void onClickChapterListItem(List<ChapterItemData> arrData, int position) {
                                            // A chapter picked from the list goes through the same
                                            // alert-aware path as prev and next, using that item's
                                            // own alert and cookie data.
                                            onClickAnotherChapter(arrData.get(position).getCid(), arrData.get(position).getAlert_lists(), arrData.get(position).getCookie_alert(), arrData.get(position).getCookie_alert_content());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure() {
                                Util.showCustomToast(mActivity, mContext.getString(R.string.cannot_loadbook), Toast.LENGTH_LONG);
                            }
                        });
                    }
                } else if (view.equals("paging_scroll")) {
                    // Paging choices are only highlighted and staged in sPaging; they take effect
                    // when "save" is pressed.
                    sPaging = "scroll";
                    selectPaging(sPaging);
                } else if (view.equals("paging_horizontal")) {
                    sPaging = "horizontal";
                    selectPaging(sPaging);
                } else if (view.equals("paging_vertical")) {
                    sPaging = "vertical";
                    selectPaging(sPaging);
                } else if (view.equals("scroll_on")) {
                    // The volume-key toggle is staged as well; onKeyDown reads only
                    // pVolumeKeyEnable.
                    sVolumeKeyEnable = true;
                    mViewerMenuClass.setScrollOnOff(sVolumeKeyEnable);
                } else if (view.equals("scroll_off")) {
                    sVolumeKeyEnable = false;
                    mViewerMenuClass.setScrollOnOff(sVolumeKeyEnable);
                }
            }
        });
    }


    /**
     * Starts loading the chapter in c_CID. It either replaces the content or appends to it,
     * depending on isAdd, and the listener below applies the response.
     */
    private void setData() {

        listNullCheck();

        // The count starts again for the chapter about to be built.
        nAddViewCount = 0;

        // Reports a screen view whose name carries the chapter id.
        Util.setScreenTracker(mFirebaseAnalytics, mActivity, "viewer/" + c_CID);


        Util.postFcmID(mContext);

        // Blocks touches, taps and auto appends until a result or an error clears it.
        isLoading  = true;

        // 정주행 모드: 가장 오래된 회차의 뷰를 지우고 다음 회차를 이어 붙임
        if (isAdd) {
            // With more than one chapter on screen, the oldest chapter's view count is taken from
            // arrAddViewCount[0] and that many views are removed from the front. For example,
            // counts [12, 15] remove 12 views and leave [15]. The first entry of each list is then
            // dropped, and the child-count check stops removal from going past an empty container.
            if (arrAddViewCount.size() > 1) {
                for (int i = 0; i < arrAddViewCount.get(0); i++) {
                    if (llViewerGetContents.getChildCount() > 0) {
                        llViewerGetContents.removeViewAt(0);
                    }
                }
                arrAddViewCount.remove(0);
                arrContentsTextView.remove(0);
            }

            // A progress dialog replaces the loading placeholder while appending; a new one is
            // made only when none is showing.
            if (m_AutoProgressDialog == null || !m_AutoProgressDialog.isShowing()) {
                m_AutoProgressDialog = new ProgressAlertClass(mActivity, mContext, getString(R.string.viewer_loading), true);
                m_AutoProgressDialog.show();
            }
        } else {
            // A full load clears everything and shows the loading placeholder, which is counted.
            // setResultData later removes it together with everything else.
            arrAddViewCount.clear();
            llViewerGetContents.removeAllViews();
            llViewerGetContents.addView(llViewerLoading);
            nAddViewCount++;
        }

        setContentsClass();
        // Requests the chapter for the current member number.
        mViewClass.getViewer(c_CID, Util.getMB_NO(mContext), new ViewClass.onViewerCompletedListener() {
            @Override
            public void onComplete(final ViewerData mResData) {
                // A response with a result counts as a chapter to show.
                if (mResData != null && mResData.getResult() != null) {

                    // Clearing first means a field missing from this response cannot carry over
                    // from the previous chapter.
                    setDefaultContentsData();

                    String BookTitle = "";
                    if (mResData.getResult().getBook_info() != null) {
                        BookItemData bookData = mResData.getResult().getBook_info();
                        c_BID 		   = bookData.getBid();
                        c_BookMarked 	   = bookData.is_my_bookmark();
                        BookTitle   = bookData.getTitle();
                    }

                    mResData.getResult().getUsergrade();

                    if (mResData.getResult().getChapter_info() != null) {
                        ViewerChapterData viewerChapter = mResData.getResult().getChapter_info();
                        c_CID                = viewerChapter.getCid();
                        c_Title              = viewerChapter.getTitle();
                        c_MemoWriter         = viewerChapter.getWriter_memo();
                        c_MemoPainter        = viewerChapter.getPainter_memo();
                        c_WriterImg          = viewerChapter.getWriter_img();
                        c_PainterImg         = viewerChapter.getPainter_img();
                        c_Number             = viewerChapter.getNo();
                        c_TotalChapterCount  = viewerChapter.getTotal_chapter();
                        c_arrImgTitle        = viewerChapter.getTitle_img();
                        c_ImgTitle2          = viewerChapter.getTitle_img2();
                        c_CommentCount       = viewerChapter.getComment_count()+"";

                        // A non-member's view is logged and recorded against the book and the
                        // chapter number.
                        if(Constant.ISNONMEMBER){
                            sendLog(BookTitle,viewerChapter);
                            Util.saveNonMemberFree(mContext,c_BID, viewerChapter.getNo());
                        }
                    }

                    // Posts the book and chapter ids that were just shown on the event bus.
                    BusProvider.getInstance().post(new BookViewEvent(c_BID, c_CID));

                    // The lists keep the empty defaults when the response leaves them out.
                    if (mResData.getResult().getContents() != null)
                        c_arrContents = mResData.getResult().getContents();

                    if (mResData.getResult().getAlert_lists() != null)
                        c_arrAlertList = mResData.getResult().getAlert_lists();

                    // A cookie alert is kept only when it has both a name and its content.
                    if (Util.isNotNull(mResData.getResult().getCookie_alert()) && mResData.getResult().getCookie_alert_content() != null) {
                        c_CookieAlert   = mResData.getResult().getCookie_alert();
                        c_CookieContents = mResData.getResult().getCookie_alert_content();
                    }

                    // When no previous or next chapter is sent, the ids stay empty, and the
                    // matching button shows a toast instead.
                    if (mResData.getResult().getChapter_prev() != null) {
                        ViewerChapterData viewerPrevData = mResData.getResult().getChapter_prev();
                        c_prevCid            = viewerPrevData.getCid();
                        c_prevPayable        = viewerPrevData.is_payable();
                        c_prevPaid           = viewerPrevData.is_paid();
                        c_prev_arrAlertList      = viewerPrevData.getAlert_lists();
                        c_prev_CookieContents    = viewerPrevData.getCookie_alert_content();
                        c_prevCookieAlert        = viewerPrevData.getCookie_alert();
                    }

                    if (mResData.getResult().getChapter_next() != null) {
                        ViewerChapterData viewerNextData = mResData.getResult().getChapter_next();
                        c_nextCid            = viewerNextData.getCid();
                        c_nextPayable        = viewerNextData.is_payable();
                        c_nextPaid           = viewerNextData.is_paid();
                        c_next_arrAlertList      = viewerNextData.getAlert_lists();
                        c_next_CookieContents    = viewerNextData.getCookie_alert_content();
                        c_nextCookieAlert        = viewerNextData.getCookie_alert();
                    }

                    // 작가 작품 보기 데이터 생성
                    if (mResData.getResult().getRelations() != null && mResData.getResult().getRelations().size() > 0) {
                        if (!TextUtils.isEmpty(mResData.getResult().getRelations_title())) {
                            tvRelationsTitle.setText(mResData.getResult().getRelations_title());
                        }
                        setWriterOthersData(mResData.getResult().getRelations());
                    }

                    // 베스트 작품 보기 데이터 생성
                    if (mResData.getResult().getRecommends() != null && mResData.getResult().getRecommends().size() > 0) {
                        if (!TextUtils.isEmpty(mResData.getResult().getRecommends_title())) {
                            tvRecommendsTitle.setText(mResData.getResult().getRecommends_title());
                        }
                        setOthersData(mResData.getResult().getRecommends());
                    }

                    // 핫이슈 작품 보기 데이터 생성
                    if (mResData.getResult().getHotissueds() != null && mResData.getResult().getHotissueds().size() > 0) {
                        if (!TextUtils.isEmpty(mResData.getResult().getHotissueds_title())) {
                            tvHotissuedsTitle.setText(mResData.getResult().getHotissueds_title());
                        }
                        setHotissuedsData(mResData.getResult().getHotissueds());
                    }

                    // Called whenever the section object is present; setSpecialReviewData itself
                    // hides the section when both lists are empty.
                    if (mResData.getResult().getSpecial_reviews() != null) {
                        setSpecialReviewData(mResData.getResult().getSpecial_reviews());
                    }

                    setResultData();

                } else if (mResData != null && mResData.getResult() != null && mResData.getResult().getAlert_lists() != null) {
                    c_arrAlertList = mResData.getResult().getAlert_lists();
                    showAlertList(c_arrAlertList);
                    c_CookieAlert    = mResData.getResult().getCookie_alert();
                    c_CookieContents = mResData.getResult().getCookie_alert_content();
                    if (!mViewerMenuClass.isTopAuto() && c_CookieContents != null && Util.isNotNull(c_CookieAlert) && !Util.isCookieExist(mContext, c_CookieAlert)) {
                        showCookieAlertList("", c_CookieContents, c_CookieAlert);
                    }
                } else if (mResData != null && mResData.getResult() != null && !mViewerMenuClass.isTopAuto() && mResData.getResult().getCookie_alert_content() != null && Util.isNotNull(mResData.getResult().getCookie_alert())) {
                    c_CookieAlert    = mResData.getResult().getCookie_alert();
                    c_CookieContents = mResData.getResult().getCookie_alert_content();
                    showCookieAlertList("", c_CookieContents, c_CookieAlert);
                } else {
                    setDataError(true);
                }

                // Only a full load jumps to the top; an appended chapter leaves the reader's
                // position alone.
                if (svViewerContents != null && mViewerMenuClass != null) {
                    if (!isAdd) svViewerContents.scrollTo(0,0);
                }

                isAdd = false;
            }

            @Override
            public void onFailure(ViewerData mResData) {
                isLoading = false;
                if (m_AutoProgressDialog != null) {
                    m_AutoProgressDialog.dismiss();
                }
                if (mResData != null && mResData.getResult() != null && mResData.getResult().getAlert_lists() != null && mResData.getResult().getAlert_lists().size() > 0) {
                    c_arrAlertList = mResData.getResult().getAlert_lists();
                    showAlertList(c_arrAlertList);
                    c_CookieAlert    = mResData.getResult().getCookie_alert();
                    c_CookieContents = mResData.getResult().getCookie_alert_content();
                    if (!mViewerMenuClass.isTopAuto() && c_CookieContents != null && Util.isNotNull(c_CookieAlert) && !Util.isCookieExist(mContext, c_CookieAlert)) {
                        showCookieAlertList("", c_CookieContents, c_CookieAlert);
                    }
                } else if (mResData != null && mResData.getResult() != null && !mViewerMenuClass.isTopAuto() && mResData.getResult().getCookie_alert_content() != null && Util.isNotNull(mResData.getResult().getCookie_alert())) {
                    c_CookieAlert    = mResData.getResult().getCookie_alert();
                    c_CookieContents = mResData.getResult().getCookie_alert_content();
                    showCookieAlertList("", c_CookieContents, c_CookieAlert);
                } else {
                    setDataError(true);
                }
                isAdd = false;
            }
        });
    }

    /**
     * The section is made visible only outside both auto modes, and nothing here hides it again.
     * The cards are rebuilt from scratch each time, in list order.
     */
    private void setWriterOthersData(List<BookItemData> mData) {
        if(!mViewerMenuClass.isTopAuto()&&!c_isAUTO){
            llWriterOthers.setVisibility(View.VISIBLE);
        }
        llWriterOthersItems.removeAllViews();
        for (int j = 0; j < mData.size(); j++) {
            CardVerticalView mCardView = new CardVerticalView(mContext,mData.get(j));
            mCardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mCardView.setWriterName(mData.get(j).getWr_name());
            mCardView.setWriterFamous(mData.get(j).getWr_level());
            mCardView.setBookTitle(mData.get(j).getTitle());
            mCardView.setAdult(mData.get(j).is_adult());
            mCardView.setCoverImage(mData.get(j).getBid(), mData.get(j).getCover(), mData.get(j).is_adult());
            mCardView.setCoverIcon(mData.get(j));

            llWriterOthersItems.addView(mCardView);
        }
    }

    /**
     * Same card-building steps as setWriterOthersData, for the recommendations section.
     */
    private void setOthersData(List<BookItemData> mData) {
        if(!mViewerMenuClass.isTopAuto()&&!c_isAUTO){
            llOthers.setVisibility(View.VISIBLE);
        }
        llOthersItems.removeAllViews();
        for (int j = 0; j < mData.size(); j++) {
            CardVerticalView mCardView = new CardVerticalView(mContext,mData.get(j));
            mCardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mCardView.setWriterName(mData.get(j).getWr_name());
            mCardView.setWriterFamous(mData.get(j).getWr_level());
            mCardView.setBookTitle(mData.get(j).getTitle());
            mCardView.setAdult(mData.get(j).is_adult());
            mCardView.setCoverImage(mData.get(j).getBid(), mData.get(j).getCover(), mData.get(j).is_adult());
            mCardView.setCoverIcon(mData.get(j));

            llOthersItems.addView(mCardView);
        }
    }

    /**
     * Same card-building steps again, for the hot-issue section.
     */
    private void setHotissuedsData(List<BookItemData> mData) {
        if(!mViewerMenuClass.isTopAuto()&&!c_isAUTO){
            llHotissueds.setVisibility(View.VISIBLE);
        }
        llHotissuedsItems.removeAllViews();
        for (int j = 0; j < mData.size(); j++) {
            CardVerticalView mCardView = new CardVerticalView(mContext,mData.get(j));
            mCardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mCardView.setWriterName(mData.get(j).getWr_name());
            mCardView.setWriterFamous(mData.get(j).getWr_level());
            mCardView.setBookTitle(mData.get(j).getTitle());
            mCardView.setAdult(mData.get(j).is_adult());
            mCardView.setCoverImage(mData.get(j).getBid(), mData.get(j).getCover(), mData.get(j).is_adult());
            mCardView.setCoverIcon(mData.get(j));

            llHotissuedsItems.addView(mCardView);
        }
    }

    /**
     * Shows the section when either list has items: the writer's reviews come first, then the best
     * reviews, all in "view" mode. A new adapter is built each time, and tapping a review toggles
     * the menus; with no reviews the adapter is removed and the section hidden.
     */
    private void setSpecialReviewData(TopSectionData mData){
        if((mData.getBest()!=null&&mData.getBest().size()>0)||(mData.getWriter()!=null&&mData.getWriter().size()>0)){
            if(!mViewerMenuClass.isTopAuto()&&!c_isAUTO){
                llSpecialReviews.setVisibility(View.VISIBLE);
            }

            List<ReviewItemData> reviewItemDataList = new ArrayList<>();

            if (mData.getWriter() != null) {
                for(int j=0;j<mData.getWriter().size();j++) {
                    reviewItemDataList.add(new ReviewItemData("view", mData.getWriter().get(j)));
                }
            }

            if (mData.getBest() != null) {
                for(int j=0;j<mData.getBest().size();j++) {
                    reviewItemDataList.add(new ReviewItemData("view", mData.getBest().get(j)));
                }
            }

            mReviewAdapter = new CommentAdapter(mActivity, mContext, reviewItemDataList, c_BID, new CommentAdapter.viewOnClickListener() {
                @Override
                public void onClickListener() {
                    isMenus = mViewerMenuClass.onClickContents(isMenus);
                }

                @Override
                public void onReloadListener() {
                }
            });

            rvSpecialReviews.setAdapter(mReviewAdapter);
        }else{
            rvSpecialReviews.setAdapter(null);
            llSpecialReviews.setVisibility(View.GONE);
        }
    }

    /**
     * Stops loading, dismisses any progress dialog, and replaces all content, including appended
     * chapters, with the error placeholder. The per-chapter counts are cleared to match; both
     * callers pass true.
     */
    private void setDataError(boolean errorAlert) {
        isLoading = false;
        setMenuViewClass();
        if (m_AutoProgressDialog != null) {
            m_AutoProgressDialog.dismiss();
        }

        arrAddViewCount.clear();
        llViewerGetContents.removeAllViews();
        llViewerGetContents.addView(llViewerError);

        if (errorAlert && !isFinishing()) showErrorDialog();
    }

    private void setResultData() {
        setMenuViewClass();
        // When appending, a 1 dp line in the current text colour separates the chapters, and it is
        // counted as part of the new chapter.
        if (isAdd) {
            TextView mTextViewDiv = new TextView(this);
            mTextViewDiv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())));
            mTextViewDiv.setBackgroundColor(Color.parseColor(pTextColor));
            llViewerGetContents.addView(mTextViewDiv);
            nAddViewCount++;
        } else {
            arrAddViewCount.clear();
            llViewerGetContents.removeAllViews();
        }

        if (Util.isNotNull(c_Title)) mViewerMenuClass.setTitleText(c_Title);

        setContentsData();

        if (Util.isNotNull(c_Number)) mViewerMenuClass.setChapterCountText(c_Number);
        mViewerMenuClass.setTopFavorite(c_BookMarked);

        // An empty writer memo falls back to a fixed notice text.
        if (Util.isNotNull(c_MemoWriter)) {
            tvViewerMemoWriter.setText(c_MemoWriter);
        } else {
            tvViewerMemoWriter.setText("잠깐!! 다음화 누르기 전에 '관심등록'필수!");
        }
        // The painter memo box appears only when there is a memo and the intent's auto flag is
        // off; an empty memo hides it.
        if (Util.isNotNull(c_MemoPainter)) {
            if(!c_isAUTO){
                llViewerMemoPainter.setVisibility(View.VISIBLE);
            }
            tvViewerMemoPainter.setText(c_MemoPainter);
        } else {
            tvViewerMemoPainter.setText("");
            llViewerMemoPainter.setVisibility(View.GONE);
        }

        if (Util.isNotNull(c_WriterImg)) {
            Util.setDefaultNotingCircleImage(mContext, c_WriterImg, ivWriterImg);
        }
        if (Util.isNotNull(c_PainterImg)) {
            Util.setDefaultNotingCircleImage(mContext, c_PainterImg, ivPainterImg);
        }

        if (Util.isNotNull(c_CommentCount)) {
            mViewerMenuClass.setCommentsText(c_CommentCount);
        }

        setChapterListClass();
        // Closes any open chapter-list popup once the new chapter is in place.
        mViewerChapterListClass.closeChapterPopup();

        isLoading = false;

        if (m_AutoProgressDialog != null) {
            m_AutoProgressDialog.dismiss();
        }
        // Turns auto mode on once for an intent that asked for it; clearing c_isAUTO stops later
        // renders from doing it again.
        if (c_isAUTO && !mViewerMenuClass.isTopAuto()) {
            mViewerMenuClass.onClickAuto();
            c_isAUTO = false;
        }

        // The cookie alert is shown only outside auto mode and only while its cookie has not been
        // stored; button type "3" in that dialog stores it.
        if (!mViewerMenuClass.isTopAuto() && c_CookieContents != null && Util.isNotNull(c_CookieAlert) && !Util.isCookieExist(mContext, c_CookieAlert)) {
            showCookieAlertList("", c_CookieContents, c_CookieAlert);
        }

        showAlertList(c_arrAlertList);
    }

    /**
     * Adds the chapter's views in this order: a 50 dp spacer, the title images when illustrations
     * are on, then each text or image item, then a closing 50 dp spacer. The total count is pushed
     * onto arrAddViewCount.
     */
    public void setContentsData() {
        int padding = Util.getDptoPx(mContext, 10);

        LinearLayout.LayoutParams llLayoutParams;
        llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getDptoPx(mContext, 50));
        TextView mTextViewDiv = new TextView(this);
        mTextViewDiv.setLayoutParams(llLayoutParams);
        llViewerGetContents.addView(mTextViewDiv);
        nAddViewCount++;

        if (UPreferences.getBoolean(mContext, "online_viewer_image", true)) {
            if (c_arrImgTitle != null) {
                for (int i = 0; i < c_arrImgTitle.size(); i++) {
                    ImageView mImageView = new ImageView(this);
                    loadImage(c_arrImgTitle.get(i), mImageView);
                    llViewerGetContents.addView(mImageView);
                    nAddViewCount++;
                }
            }

            if (Util.isNotNull(c_ImgTitle2)) {
                ImageView mImageView = new ImageView(this);
                loadImage(c_ImgTitle2, mImageView);
                llViewerGetContents.addView(mImageView);
                nAddViewCount++;
            }
        }

        // The prompt appears only when the chapter has title images, illustrations are off,
        // today's value from Util.getMoveDate(0) has reached the stored next-prompt value, and the
        // prompt has not been suppressed. Showing it stores the getMoveDate(3) value as the next
        // allowed time.
        if(c_arrImgTitle!=null&&c_arrImgTitle.size()>0&&
                !UPreferences.getBoolean(mContext, "online_viewer_image", true)
                &&Util.getInteger(Util.getMoveDate(0))>=
                Util.getInteger(UPreferences.getString(mContext,"online_viewer_image_popup_time"))
                &&!isImageNoClick){
            UPreferences.setString(mContext,"online_viewer_image_popup_time",Util.getMoveDate(3));
            List<ViewerAlertArray> mArray = Util.getUserTwoDialog("삽화보기",
                    "삽화가 포함된 회차입니다.\n삽화를 보시겠습니까?","아니요","네");
            AlertClass mAlert = new AlertClass(mContext, mActivity, true, mArray, new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int position, List<ViewerAlertButtonArray> arrBtn) {
                    // Button type "1" turns illustrations on and renders the chapter again.
                    if(arrBtn.get(position).getBtn_type().equals("1")){
                        mViewerMenuClass.onClickImage();
                        setResultData();
                    }
                }
            });
        }else{ isImageNoClick = true; }

        if (c_arrContents != null) {
            for (int i = 0; i < c_arrContents.size(); i++) {
                // Each text item becomes one TextView styled with the applied size, spacing and
                // colour. The font is read straight from preferences with its default.
                if (Util.isNotNull(c_arrContents.get(i).getContent_type()) && c_arrContents.get(i).getContent_type().equals("text")) {
                    try {
                        TextView tv = new TextView(this);
                        tv.setPadding(0, 0, 0, padding);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, pTextSize);
                        tv.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pLineSpacingSize, getResources().getDisplayMetrics()), 1);
                        tv.setTextColor(Color.parseColor(pTextColor));
                        tv.setTypeface(Typeface.createFromAsset(getAssets(), prefs.getString("viewerTextFont", "NanumMyeongjo.ttf")));

                        String strContent = c_arrContents.get(i).getContent_value();
                        // The value is Base64-decoded and passed through Util.getByteData with a
                        // fixed key string, and carriage returns become newlines. If any step in
                        // this block throws, the paragraph is skipped: it is neither added nor
                        // counted.
                        String strOutput = new String(Util.getByteData(Base64.decode(strContent, Base64.DEFAULT), "CONTENT_KEY_PLACEHOLDER")).replace("\r", "\n");
                        tv.setText(strOutput);

                        arrContentsTextView.add(tv);
                        llViewerGetContents.addView(tv);
                        nAddViewCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((Util.isNotNull(c_arrContents.get(i).getContent_type()) && c_arrContents.get(i).getContent_type().equals("img")) && (UPreferences.getBoolean(mContext, "online_viewer_image", true))) {
                    ImageView mImageView = new ImageView(this);
                    loadImage(c_arrContents.get(i).getContent_value(), mImageView);
                    llViewerGetContents.addView(mImageView);
                    nAddViewCount++;
                }
            }
        }

        llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics()));
        TextView mTextViewDiv2 = new TextView(this);
        mTextViewDiv2.setLayoutParams(llLayoutParams);
        llViewerGetContents.addView(mTextViewDiv2);
        nAddViewCount++;

        arrAddViewCount.add(nAddViewCount);
    }

    /**
     * Does nothing once the activity is finishing. A signature from the current time makes every
     * request a new cache key, so an earlier cached bitmap is not reused.
     */
    private void loadImage(final String url, final ImageView view) {
        if (!isFinishing()) {
            mGlide.load(url)
                    .asBitmap()
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .into(new BitmapImageViewTarget(view) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            super.onResourceReady(resource, glideAnimation);
                            // The height is scaled to the screen width minus 14 dp. On a 1080 px
                            // screen at density 3, the width is 1038, so an 800×1200 image gets
                            // 1200 × 1038 / 800 = 1557 px.
                            int multiWidth  = metrics.widthPixels -  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
                            int multiHeight = resource.getHeight() * multiWidth / resource.getWidth();
                            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.ceil(multiHeight)));
                        }
                    });
        }
    }

    // 폰트설정, 크기설정 ,줄간격 설정 public
    public void setViewerSetting() {
        sTextSize        = 0;
        sLineSpacingSize = 0;
        sTextColor       = "";
        sBackColor       = "";
        sMemoColor       = "";
        sTextFont        = "";
        sPaging          = "";

        setMenuViewClass();

        pTextSize 		  = prefs.getInt("viewerTextSize", 18);
        mViewerMenuClass.setTextSizeSet(pTextSize);

        pLineSpacingSize  = prefs.getFloat("viewerTextLineSpacing", 9.0f);
        mViewerMenuClass.setTextLineSpacingSet(pLineSpacingSize);

        pTextColor        = prefs.getString("viewerTextColor", "#000000");
        pBackColor        = prefs.getString("viewerBackColor", "#f1e9d4");
        sMemoColor        = prefs.getString("viewerMemoColor", "#d0c5b1");
        // An empty stored colour falls back to its default before Color.parseColor can see it.
        if(TextUtils.isEmpty(pTextColor))pTextColor = "#000000";
        if(TextUtils.isEmpty(pBackColor))pBackColor = "#f1e9d4";
        if(TextUtils.isEmpty(sMemoColor))sMemoColor = "#d0c5b1";

        pTextFont         = prefs.getString("viewerTextFont", "NanumMyeongjo.ttf");
        // One stored font name is swapped for the default font; the change is saved and the reader
        // is told with a toast.
        if(pTextFont.equals("NanumBarunGothic.ttf")){
            pTextFont = "NanumMyeongjo.ttf";
            editor.putString("viewerTextFont", pTextFont);
            editor.commit();

            Util.showCustomToast(mActivity,
                    "나눔바른고딕 사용이 만료되었습니다.\n나눔고딕으로 변경됩니다.",
                    Toast.LENGTH_SHORT);
        }
        mViewerMenuClass.setTextFontSelected(pTextFont);

        // The stored paging mode becomes both the applied value and the tap-zone mode.
        strViewerMode = pPaging = prefs.getString("viewerPaging", "scroll");
        selectPaging(pPaging);

        pVolumeKeyEnable = prefs.getBoolean("viewerVolumeKey", false);
        sVolumeKeyEnable = pVolumeKeyEnable;
        mViewerMenuClass.setScrollOnOff(sVolumeKeyEnable);

        setMemoLine(pTextColor);
        tvViewerMemoWriter.setTextColor(Color.parseColor(pTextColor));
        tvViewerMemoWriterTitle.setTextColor(Color.parseColor(pTextColor));
        llViewerMemoWriter.setBackgroundColor(Color.parseColor(sMemoColor));

        tvViewerMemoPainter.setTextColor(Color.parseColor(pTextColor));
        tvViewerMemoPainterTitle.setTextColor(Color.parseColor(pTextColor));
        llViewerMemoPainter.setBackgroundColor(Color.parseColor(sMemoColor));


        llViewerGetContents.setBackgroundColor(Color.parseColor(pBackColor));
    }

    // 뷰어 설정
    private void onClickSetting() {
        setMenuViewClass();
        mViewerMenuClass.onClickSetting();
    }

    // 이전 다음화 (화 이동)
    private void onClickAnotherChapter(final String nItem, List<ViewerAlertArray> arrAlert, String CookieAlert, ViewerAlertArray CookieContents) {
        boolean isAlert = false;

        if (Util.isNotNull(CookieAlert) && CookieContents != null) {
            isAlert = true;

            for (int i = 0; i < CookieContents.getBtn_list().size(); i++) {
                if (CookieContents.getBtn_list().get(i).getBtn_type().equals("3")) {
                    CookieContents.getBtn_list().get(i).setMsg("네, 항상");
                }
            }

            showCookieAlertList(nItem, CookieContents, CookieAlert, true);
        }

        if (arrAlert != null && arrAlert.size() > 0) {
            isAlert = true;
            showAlertList(arrAlert);
        }

        if (!isAlert && Util.isNotNull(nItem)) {
            setMenuViewClass();
            // In auto mode a toast reminds the reader before the jump.
            if (UPreferences.getBoolean(mActivity, "online_viewer_auto"))
                Util.showCustomToast(mActivity, "현재 정주행 상태입니다.", Toast.LENGTH_SHORT);

            c_CID = nItem;
            setData();
            // Scrolls to the top at once while the new chapter is still loading.
            svViewerContents.scrollTo(0, 0);
        }
    }

    // 뷰어 닫기
    private void onClickFinish() {

        finish();
    }

    // 페이징 선택
    private void selectPaging(String paging) {
        setMenuViewClass();
        mViewerMenuClass.setPagingBackGround(paging);
    }

    // 글꼴 Set
    public void setTextFont(String font) {
        if (arrContentsTextView != null) {
            for (int i = 0; i < arrContentsTextView.size(); i++) {
                arrContentsTextView.get(i).setTypeface(Typeface.createFromAsset(getAssets(), font));
            }
        }
        sTextFont = font;
    }

    // 폰트 사이즈 조정 public
    public void setTextSize(int size) {
        sTextSize = size;

        float sizeset = pTextSize;
        if (sTextSize != 0) sizeset = sTextSize;

        if (arrContentsTextView != null) {
            for (int i = 0; i < arrContentsTextView.size(); i++) {
                arrContentsTextView.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeset);
            }
        }
        sTextSize = (int) sizeset;
    }

    // 줄간격 조정 public
    public void setTextLineSpacing(float lineSpace) {
        sLineSpacingSize = lineSpace;

        float spaceset = pLineSpacingSize;
        if (sLineSpacingSize != 0) spaceset = sLineSpacingSize;

        if (arrContentsTextView != null) {
            for (int i = 0; i < arrContentsTextView.size(); i++) {
                arrContentsTextView.get(i).setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceset, getResources().getDisplayMetrics()), 1);
            }
        }
        sLineSpacingSize = spaceset;
    }

    // 배경색변경 public
    public void setBackColor(String backColor, String memoColor) {
        llViewerGetContents.setBackgroundColor(Color.parseColor(backColor));
        llViewerMemoWriter.setBackgroundColor(Color.parseColor(memoColor));
        llViewerMemoPainter.setBackgroundColor(Color.parseColor(memoColor));
        sBackColor = backColor;
        sMemoColor = memoColor;
    }

    // 텍스트 컬러 변경
    public void setTextColor(String tvColor) {
        if (arrContentsTextView != null) {
            for (int i = 0; i < arrContentsTextView.size(); i++) {
                arrContentsTextView.get(i).setTextColor(Color.parseColor(tvColor));
            }
        }

        tvViewerMemoWriter.setTextColor(Color.parseColor(tvColor));
        tvViewerMemoWriterTitle.setTextColor(Color.parseColor(tvColor));
        tvViewerMemoPainter.setTextColor(Color.parseColor(tvColor));
        tvViewerMemoPainterTitle.setTextColor(Color.parseColor(tvColor));

        sTextColor = tvColor;

        setMemoLine(sTextColor);
    }

    // MEMO 라인색 변경
    public void setMemoLine(String tvColor) {
        // Adds a 0x44 alpha to the colour: "#000000" becomes "#44000000". replaceAll rewrites
        // every '#' in the string.
        String memoLineColor = tvColor.replaceAll("#", "#44");
        tvMemoWriterLine.setBackgroundColor(Color.parseColor(memoLineColor));
        tvMemoPainterLine.setBackgroundColor(Color.parseColor(memoLineColor));
    }

    // 이전 다음화 버튼 박스 설정 public
    public void setllViewerContentsBottomVisibility(int visible) {
        llViewerContentsBottom.setVisibility(visible);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Volume keys return true even when volume paging is off, so they are handled here.
            case KeyEvent.KEYCODE_VOLUME_UP: // UP
                if (pVolumeKeyEnable) {
                    ScrollHeight = svViewerContents.getScrollY();
                    if (ScrollHeight >= llViewerGetContents.getTop()) {
                        // Outside scroll mode a page moves by the screen height minus 50 dp; on a
                        // 2000 px screen at density 3 that is 1850 px. Scroll mode always moves
                        // 500 px, and the target is clamped to the content top.
                        int ScrollTop = ScrollHeight - metrics.heightPixels + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
                        if (!TextUtils.isEmpty(pPaging) && pPaging.equals("scroll")) {
                            ScrollTop = ScrollHeight - 500;
                        }
                        if (ScrollTop < llViewerGetContents.getTop()) ScrollTop = llViewerGetContents.getTop();
                        svViewerContents.scrollTo(0, ScrollTop);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN: // DOWN
                if (pVolumeKeyEnable) {
                    ScrollHeight = svViewerContents.getScrollY();
                    if (ScrollHeight <= llViewerGetContents.getBottom()) {
                        // The same rule downward, clamped to the content bottom; this limit leaves
                        // out the prev/next box, unlike tap paging.
                        int ScrollBottom = ScrollHeight + metrics.heightPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
                        if (!TextUtils.isEmpty(pPaging) && pPaging.equals("scroll")) {
                            ScrollBottom = ScrollHeight + 500;
                        }
                        if (ScrollBottom > llViewerGetContents.getBottom()) ScrollBottom = llViewerGetContents.getBottom();
                        svViewerContents.scrollTo(0, ScrollBottom);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_BACK: { // BACK
                // With the settings panel open, Back drops the unsaved choices and closes the
                // panel; otherwise the activity finishes.
                setMenuViewClass();
                if (mViewerMenuClass.getllViewerSettingVisibility() == View.VISIBLE) {
                    resetSettingData();
                    onClickSetting();
                } else {
                    finish();
                }
                return false;
            }
        }
        // Every other key also returns true without calling super.
        return true;
    }

    // 뷰어설정에서 벗어날 때
    public void resetSettingData() {
        // Restores the look only when every applied value is set, so that parseColor and
        // createFromAsset get usable input. A font that fails to load is ignored.
        if (pTextSize != 0 && pLineSpacingSize != 0 && !TextUtils.isEmpty(pTextColor) && !TextUtils.isEmpty(pBackColor) && !TextUtils.isEmpty(pMemoColor) && !TextUtils.isEmpty(pTextFont) && !TextUtils.isEmpty(pPaging) && arrContentsTextView != null) {
            for (int i = 0; i < arrContentsTextView.size(); i++) {
                arrContentsTextView.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, pTextSize);
                arrContentsTextView.get(i).setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pLineSpacingSize, getResources().getDisplayMetrics()), 1);
                arrContentsTextView.get(i).setTextColor(Color.parseColor(pTextColor));
                try {
                    arrContentsTextView.get(i).setTypeface(Typeface.createFromAsset(getAssets(), pTextFont));
                } catch (Exception e) {
                }
            }
            llViewerGetContents.setBackgroundColor(Color.parseColor(pBackColor));
            tvViewerMemoWriter.setTextColor(Color.parseColor(pTextColor));
            tvViewerMemoWriterTitle.setTextColor(Color.parseColor(pTextColor));
            llViewerMemoWriter.setBackgroundColor(Color.parseColor(pMemoColor));

            tvViewerMemoPainter.setTextColor(Color.parseColor(pTextColor));
            tvViewerMemoPainterTitle.setTextColor(Color.parseColor(pTextColor));
            llViewerMemoPainter.setBackgroundColor(Color.parseColor(pMemoColor));
            setMemoLine(pTextColor);

            selectPaging(pPaging);
            // setViewerSetting reads preferences again, so any applied value that was not saved is
            // replaced by the stored one.
            setViewerSetting();
            setMenuViewClass();
            mViewerMenuClass.setTextSizeSet(pTextSize);
            mViewerMenuClass.setTextFontSelected(pTextFont);
            mViewerMenuClass.setTextLineSpacingSet(pLineSpacingSize);
            mViewerMenuClass.setScrollOnOff(pVolumeKeyEnable);
        }

        // The pending values are cleared even when the restore above was skipped.
        sTextSize        = 0;
        sLineSpacingSize = 0;
        sTextColor       = "";
        sBackColor       = "";
        sMemoColor       = "";
        sTextFont        = "";
        sPaging          = "";
        sVolumeKeyEnable = pVolumeKeyEnable;
    }

    /**
     * Stages the built-in defaults as pending values and previews them; nothing is written until
     * "save".
     */
    public void setDefaultSettingData() {
        sTextSize        = 18;
        sLineSpacingSize = 9.0f;
        sTextColor       = "#000000";
        sBackColor       = "#f1e9d4";
        sMemoColor       = "#ffffff";
        sTextFont        = "NanumMyeongjo.ttf";
        sPaging          = "scroll";
        sVolumeKeyEnable = false;

        for (int i = 0; i < arrContentsTextView.size(); i++) {
            arrContentsTextView.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, sTextSize);
            arrContentsTextView.get(i).setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sLineSpacingSize, getResources().getDisplayMetrics()), 1);
            arrContentsTextView.get(i).setTextColor(Color.parseColor(sTextColor));
            arrContentsTextView.get(i).setTypeface(Typeface.createFromAsset(getAssets(), sTextFont));
        }
        llViewerGetContents.setBackgroundColor(Color.parseColor(sBackColor));
        llViewerMemoWriter.setBackgroundColor(Color.parseColor(sMemoColor));
        llViewerMemoPainter.setBackgroundColor(Color.parseColor(sMemoColor));
        tvViewerMemoWriter.setTextColor(Color.parseColor(sTextColor));
        tvViewerMemoWriterTitle.setTextColor(Color.parseColor(sTextColor));

        tvViewerMemoPainter.setTextColor(Color.parseColor(sTextColor));
        tvViewerMemoPainterTitle.setTextColor(Color.parseColor(sTextColor));

        setMemoLine(sTextColor);

        selectPaging(sPaging);
        mViewerMenuClass.setTextSizeSet(sTextSize);
        mViewerMenuClass.setTextFontSelected(sTextFont);
        mViewerMenuClass.setTextLineSpacingSet(sLineSpacingSize);
        mViewerMenuClass.setScrollOnOff(sVolumeKeyEnable);
    }

    /**
     * c_TotalChapterCount and c_isAUTO are not reset here.
     */
    private void setDefaultContentsData() {
        c_BID                  = "";
        c_CID                  = "";
        c_Number               = "";
        c_ImgTitle2            = "";
        c_MemoWriter           = "";
        c_MemoPainter          = "";
        c_WriterImg            = "";
        c_PainterImg           = "";
        c_CommentCount         = "";
        c_Title                = "";
        c_prevCid              = "";
        c_nextCid              = "";
        c_BookMarked           = false;
        c_nextPayable          = false;
        c_prevPayable          = false;
        c_nextPaid             = false;
        c_prevPaid             = false;
        c_arrContents          = new ArrayList<>();
        c_arrImgTitle          = new ArrayList<>();
        c_arrAlertList         = new ArrayList<>();
        c_CookieContents       = new ViewerAlertArray();
        c_CookieAlert          = "";
        c_prev_arrAlertList    = new ArrayList<>();
        c_next_arrAlertList    = new ArrayList<>();
        c_prev_CookieContents  = new ViewerAlertArray();
        c_prevCookieAlert      = "";
        c_next_CookieContents  = new ViewerAlertArray();
        c_nextCookieAlert      = "";
    }

    /**
     * Shows a two-button load-error dialog. Button type "1" retries setData when a chapter id is
     * known, and any other button finishes the activity.
     */
    private void showErrorDialog() {
        if (!isFinishing()) {
            List<ViewerAlertArray> arrAlert  = new ArrayList<>();
            List<ViewerAlertButtonArray> arrBtnList = new ArrayList<>();

            ViewerAlertButtonArray mClose = new ViewerAlertButtonArray();
            mClose.setBtn_type("0");
            mClose.setMsg("아니오");

            arrBtnList.add(mClose);

            ViewerAlertButtonArray mReload = new ViewerAlertButtonArray();
            mReload.setBtn_type("1");
            mReload.setMsg("예");
            arrBtnList.add(mReload);

            ViewerAlertArray mAlert = new ViewerAlertArray();
            mAlert.setAlert_type("alert");
            mAlert.setTitle(getString(R.string.title_noti));
            mAlert.setText(getString(R.string.viewer_loaderror));
            mAlert.setBtn_list(arrBtnList);
            arrAlert.add(mAlert);
            AlertClass mAlertClass = new AlertClass(mContext, mActivity, arrAlert, new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int position, List<ViewerAlertButtonArray> arrBtn) {
                    if (arrBtn.get(position).getBtn_type().equals("1")) {
                        if (Util.isNotNull(c_CID)) setData();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Passes the list to AlertClass in "viewer" mode; a null list or a finishing activity gives
     * nothing.
     */
    private void showAlertList(final List<ViewerAlertArray> arrAlert) {
        if (arrAlert != null) {
            if (!isFinishing()) {
                AlertClass mAlert = new AlertClass(mContext,mActivity,mActivity,arrAlert,"viewer");
            }
        }
    }

    /**
     * Lets other code ask for a full reload the next time onResume runs.
     */
    public void setReloadData(boolean isReload){
        isReloadData = isReload;
    }

    /**
     * Sends a non-member tracking event, labelled with the chapter number and title; any exception
     * is swallowed.
     */
    private void sendLog(String title, ViewerChapterData data){
        try{
            Util.sendTracker(mActivity.mFirebaseAnalytics,"NONMEMBER "+title,"click",
                    data.getNo()+") "+data.getTitle());
        }catch (Exception e){

        }
    }

    /**
     * The plain cookie dialog: the same as the four-argument form with isCoupon false.
     */
    private void showCookieAlertList(final String Next_CID, final ViewerAlertArray arrAlert, final String COOKIE_ALERT) {
        showCookieAlertList(Next_CID,arrAlert,COOKIE_ALERT,false);
    }

    private void showCookieAlertList(final String Next_CID, final ViewerAlertArray arrAlert, final String COOKIE_ALERT, final boolean isCoupon) {
        if (!isFinishing()) {
            AlertClass mCookieAlertClass = new AlertClass(mContext, mActivity, Next_CID, arrAlert, COOKIE_ALERT,
                    isCoupon, new AlertClass.AlertCoookieButtonListener() {
                @Override
                public void onClickListener(int position, List<ViewerAlertButtonArray> arrBtn,
                                            String Next_CID2, String cookieName) {
                    // Type "1" with a link: a link that starts with the view-link string finishes
                    // this activity. Any other link is opened, and isReloadData is set so onResume
                    // loads the chapter again.
                    if (arrBtn.get(position).getBtn_type().equals("1") && Util.isNotNull(arrBtn.get(position).getLink())) {
                        if (arrBtn.get(position).getLink().startsWith(getString(R.string.link_view))) {
                            if (!isFinishing()) finish();
                        } else{
                            isReloadData = true;
                            Util.loadLink(mActivity, mContext, arrBtn.get(position).getLink(), arrBtn.get(position).getTitle());
                        }
                    } else if (arrBtn.get(position).getBtn_type().equals("2")) {
                        if (Util.isNotNull(Next_CID2)) {
                            c_CID = Next_CID2;
                            setData();
                        }
                    } else if (arrBtn.get(position).getBtn_type().equals("3")) {
                        if (Util.isNotNull(cookieName)) {
                            if(isCoupon){
                                mViewClass.setCouponAlarmOff();
                            }else {
                                Util.setCookie(mContext, cookieName, 1);
                            }
                        }
                        if (Util.isNotNull(Next_CID2)) {
                            c_CID = Next_CID2;
                            setData();
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs for a LoadCommentUrlEvent with a non-empty URL. A non-view URL is opened through
     * Util.loadLink; with either kind of URL the viewer finishes.
     */
    @Subscribe
    public void FinishLoad(LoadCommentUrlEvent event) {
        if (event != null && Util.isNotNull(event.getUrl())) {
            if (!event.getUrl().startsWith(getString(R.string.link_view))) {
                Util.loadLink(mActivity, mContext, event.getUrl(), event.getTitle());
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Runs loadData again only when asked. c_CID is already set, so the same chapter is
        // fetched again.
        super.onResume();
        if(isReloadData){
            loadData();
            isReloadData = false;
        }
    }

    /**
     * Getter and setter for the menu-shown flag that the touch and click handlers keep up to date.
     */
    public boolean isMenus() {
        return isMenus;
    }

    public void setMenus(boolean menus) {
        isMenus = menus;
    }

    /**
     * The activity's layout, which the base class uses to build the screen.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_viewer;
    }
}
