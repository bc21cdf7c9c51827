/*
 * Shows one book's detail screen. A header carries the cover, the stats and a middle section of
 * notices, coupons and discounts, and below it a ListView swaps its adapter between chapters,
 * extras, characters, reviews, related works and e-books. On first load, or when the last load is
 * over an hour old, onResume starts the view-data, chapter, review and e-book requests together.
 * The isSendView and isSendChapter flags let whichever of the first two finishes last call
 * setChapterData, which restyles the tabs and rebuilds the list through initLayout and setHeader.
 * The header is a separate view that onScroll slides over a placeholder list header. The fragment
 * stays registered on the event bus from onCreateView until onDestroyView, so it can react to
 * review, chapter, certification and viewer events.
 */
package kr.co.dalvatix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.dalvatix.view.RoundLinearLayout;
import com.dalvatix.view.RoundTextView;
import com.nex3z.flowlayout.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.adapter.ViewChaptersAdapter;
import kr.co.dalvatix.adapter.ViewCharactersAdapter;
import kr.co.dalvatix.adapter.ViewEpubAdapter;
import kr.co.dalvatix.adapter.ViewReviewAdapter;
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.base.EpubClass;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.base.ViewClass;
import kr.co.dalvatix.webnovel.data.BookItemData;
import kr.co.dalvatix.webnovel.data.CategoryCharactersItemData;
import kr.co.dalvatix.webnovel.data.ChapterItemData;
import kr.co.dalvatix.webnovel.data.CouponsData;
import kr.co.dalvatix.webnovel.data.DiscountData;
import kr.co.dalvatix.webnovel.data.Middle_SectionLinkData;
import kr.co.dalvatix.webnovel.data.MyPocketEpisodeData;
import kr.co.dalvatix.webnovel.data.NoticeData;
import kr.co.dalvatix.webnovel.data.ReviewItemData;
import kr.co.dalvatix.webnovel.data.SuperRookieData;
import kr.co.dalvatix.webnovel.data.UserGradeData;
import kr.co.dalvatix.webnovel.task.FreeTimer;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.util.Util;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ListAdapter;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshMyReviewEvent;
import kr.co.dalvatix.webnovel.data.UserGradeResultData;
import kr.co.dalvatix.webnovel.util.UPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import kr.co.dalvatix.interfaces.FreeTimerListener;
import kr.co.dalvatix.webnovel.data.DiscountSettingData;
import kr.co.dalvatix.webnovel.data.Middle_SectionData;
import kr.co.dalvatix.webnovel.util.UI;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import java.util.Collections;
import kr.co.dalvatix.webnovel.activity.AuthOverseasActivity;
import kr.co.dalvatix.webnovel.data.ViewData;
import kr.co.dalvatix.webnovel.data.ViewFreeInfoData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.data.ChaptersData;
import kr.co.dalvatix.webnovel.data.ChaptersInfoData;
import kr.co.dalvatix.webnovel.data.ChaptersRequestData;
import kr.co.dalvatix.webnovel.data.GiftBoxGetData;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.data.LiveFreeResultData;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import java.io.File;
import kr.co.dalvatix.webnovel.activity.MyPocketEpubViewerActivity;
import kr.co.dalvatix.webnovel.data.MyPocketEpubBuyResultData;
import kr.co.dalvatix.webnovel.data.MyPocketEpubResultData;
import kr.co.dalvatix.webnovel.data.ReviewsData;
import kr.co.dalvatix.webnovel.data.ShelfDBMgr;
import kr.co.dalvatix.webnovel.data.TopSectionData;
import kr.co.dalvatix.webnovel.util.UFile;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import com.dalvatix.view.CardHorizontalView;
import com.dalvatix.view.CardVerticalView;
import com.nineoldandroids.view.ViewHelper;
import kr.co.dalvatix.webnovel.activity.MyPocketBookActivity;
import kr.co.dalvatix.webnovel.data.ReviewData;
import kr.co.dalvatix.eventbus.RefreshItemBookmarkEvent;
import kr.co.dalvatix.webnovel.activity.CommentsActivity;
import kr.co.dalvatix.webnovel.data.BookMarkData;
import kr.co.dalvatix.webnovel.dialog.BonusCouponViewDialog;
import kr.co.dalvatix.webnovel.dialog.SerialsViewDialog;
import android.widget.AbsListView;
import com.squareup.otto.Subscribe;
import kr.co.dalvatix.eventbus.BookViewEvent;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.ViewerEvent;
import kr.co.dalvatix.webnovel.data.PurchaseAllResultData;

/**
 * Implements ScrollTabHolder itself. The inner OnScroll listener forwards every list scroll
 * through mScrollTabHolder back to this class's onScroll, which moves the floating header.
 */
public class FragmentView extends Fragment implements ScrollTabHolder{

    /**
     * Set to this in onCreateView. OnScroll skips forwarding while it is null, so scroll events
     * before the view exists do nothing.
     */
    protected ScrollTabHolder mScrollTabHolder;
    /**
     * Filled by casting getActivity() in onCreateView. The host activity must therefore be a
     * NativeBaseActivity, or the cast throws a ClassCastException.
     */
    private NativeBaseActivity mActivity;
    private Context mContext;

    private RelativeLayout rlFrame;
    private LinearLayout llTopLeft, llMyPocket;
    private TextView tvMyPocket;

    /**
     * Filled from the default display in onCreateView. It converts dp values for list dividers,
     * review header heights and the size of the new/up icon in the title.
     */
    private DisplayMetrics metrics;
    /**
     * Full-screen cover shown over adult books when the member is not certified. setOnClick gives
     * it the empty type, which matches no branch, so taps on it are consumed and do nothing.
     */
    private View v_black;

    /**
     * Every request builds a fresh ViewClass and stores it here, so this field only ever holds the
     * helper of the most recent call.
     */
    private ViewClass mViewClass;
    private CategoryViewClass mCategoryViewClass;
    private MyInterestClass mMyInterestClass;
    private EpubClass mEpubClass;

    /**
     * Both timers are created in setBookInfoUI only while the field is null. Later refreshes
     * therefore keep the countdown that is already running, and onDestroyView cancels and clears
     * both.
     */
    private FreeTimer mFreeTimer;
    private FreeTimer mDiscountTimer;

    private RelativeLayout rlBookInfoCover;
    private ImageView ivCover, ivAdult, ivBookMark, ivFestival, ivMonopoly;
    private LinearLayout llBookMark;
    private TextView tvTitle, tvSubject;

    private LinearLayout llHotissueds, llHotissuedsItems;
    private TextView tvHotissuedsTitle;

    private LinearLayout llRookie;
    private TextView tvRookie;

    private RelativeLayout rlBookInfoYoutube;
    private TextView tvViews;

    private TextView tvOneBook;
    private LinearLayout llOneBook;
    private RelativeLayout rlBookInfoDetails;
    private TextView tvBookInfoDetails;
    private LinearLayout llTag;

    private LinearLayout llMiddleSectionSerials;
    private RelativeLayout rlSerialsMore;
    private LinearLayout llMiddleSectionCouponFreeOff, llMiddleSectionCouponFreeOn, llMiddleSectionBonusCoupon, llMiddleSectionFreeCoupon, llWebToonCoupon;
    private RelativeLayout rlCoponBonusMore;
    private LinearLayout llCommentFrame;
    private LinearLayout llFestivalFrame;

    private LinearLayout ll_Middle, ll_Middle_Gap;

    private FlowLayout fl_Tag;

    private LinearLayout llComments;
    private TextView tvComments;
    private TextView tvBookmarks;

    private LinearLayout llOthers, llOthersItems, llWriterOthers, llWriterOthersItems;
    private TextView tvWriterName;
    private RoundTextView tvWriterFamous;
    private TextView tvRecommendsTitle;

    private LinearLayout ll_Detail;

    private ProgressBar pbFree;
    private TextView tvFree, tvBookinfo;
    private RoundTextView tv_free_first, tv_epub_view;

    private TextView tvBookMark;
    private TextView tvReviewStar;

    private RelativeLayout rlReviewEventMore;
    private RelativeLayout rlViewTab;
    private LinearLayout llReviewSend;
    private ImageView iv_screen_backup;

    private RelativeLayout rlMyReviewEdit, rlMyReview;
    private LinearLayout llMyReviewEmpty;
    private LinearLayout llMyReviewStar;
    private TextView tvMyReviewStar;
    private TextView tvMyReviewHide;
    private TextView tvMyReviewOk;
    private EditText et_my_review;

    /**
     * Stores the book id under "bid", which onCreate and onResume read back. No "epub" flag is
     * stored, so getBoolean("epub") later yields false.
     */
    public static FragmentView newInstance(String BID){
        FragmentView f = new FragmentView();
        Bundle bundle = new Bundle();
        bundle.putString("bid", BID);
        f.setArguments(bundle);
        return f;
    }

    /**
     * The "epub" flag is copied into isFirstEpub on first load. Once the view data arrives, the
     * e-book tab is revealed and selected.
     */
    public static FragmentView newInstance(String BID, boolean isEpub){
        FragmentView f = new FragmentView();
        Bundle bundle = new Bundle();
        bundle.putString("bid", BID);
        bundle.putBoolean("epub", isEpub);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Hidden until setHeader first runs. After that, onScroll shows it for the chapter and extra
     * tabs once the header has slid as far as it can.
     */
    private LinearLayout ll_TapLine;

    private ListView mListView;
    /**
     * Small help buttons beside middle-section rows. setOnClick routes bonusQ, freeQ and festivalQ
     * to popupQ, and sends stopQ to a link or popupQ depending on the section data.
     */
    private RelativeLayout rlStopQ, rlFestivalQ, rlFreeQ, rlBonusQ;

    /**
     * A pulse animation that restarts itself from onAnimationEnd for as long as the bonus coupon
     * icon is visible.
     */
    private Animation ani_event;
    /**
     * mProgress covers review posting in sendReviewReg. mLoadReviewProgress covers the manual
     * review refresh and is dismissed in both setReviewListData callbacks.
     */
    private ProgressAlertClass mProgress;
    private ProgressAlertClass mLoadReviewProgress;

    /**
     * This view is not a real ListView header. It sits over the list and is translated, while
     * placeHolderView reserves its height as the list's actual header.
     */
    private LinearLayout mHeader;           //List View Header Layout
    /**
     * Inflated in onCreateView and holding the writer-others, recommended and hot-issue rows.
     * setHeader removes it and adds it back after each adapter change.
     */
    private LinearLayout mFooter;           //List View Footer Layout

    private EditText etReviews;
    private TextView tvReviewCount, tvReviewComment;
    private ImageView ivReviewRefresh;

    private final int SHOW_CHAPTER_COUNT = 50;      //회차 기본 노출: 50
    /**
     * The values 10 to 13 request a rebuild of a list that is already open, for example after an
     * order flip or a review refresh. setHeader tests the same numbers written as literals.
     */
    private final int INITLAYOUT_CHPATER = 10;
    private final int INITLAYOUT_EXTRA = 11;
    private final int INITLAYOUT_REVIEW = 12;
    private final int INITLAYOUT_EPUB = 13;

    /**
     * Tab indexes 0 to 5 match the positions in tvTab and llTab, the argument of setBackground and
     * the values that tab clicks store in nTabType.
     */
    private final int INITLAYOUT_TAB_CHPATER = 0;
    private final int INITLAYOUT_TAB_EXTRA = 1;
    private final int INITLAYOUT_TAB_CHARACTER = 2;
    private final int INITLAYOUT_TAB_REVIEW = 3;
    private final int INITLAYOUT_TAB_RELATION = 4;
    private final int INITLAYOUT_TAB_EPUB = 5;

    /**
     * Separators under the first six middle-section rows. visible in setBookInfoUI has seven
     * flags, but isShowLine needs a later visible row, so index 6 never asks for a line.
     */
    private View[] view_line = new View[6];
    /**
     * Recreated by popupReview for each dialog. displayMyReviewPopup assumes popupReview has
     * filled all five before it runs.
     */
    private ImageView[] ivMyReviewStar = new ImageView[5];
    /**
     * The number of source rows currently copied into each display list. Each is set to 50 in
     * onCreateView, grows by 50 per "more" click and is clamped to the available count before
     * copying.
     */
    private int MORE_COUNT_CHAPTERS = 0;
    private int MORE_COUNT_EXTRA_CHAPTERS = 0;
    private int MORE_COUNT_CHARACTERS = 0;

    private LinearLayout llShare;
    /**
     * Computed in setHeader. mHeaderHeight is the placeholder height, mMinHeaderHeight is how far
     * the header may slide up, and mMinHeaderTranslation is that distance negated, used as the
     * lower bound for translationY.
     */
    private int mMinHeaderTranslation, mMinHeaderHeight, mHeaderHeight;
    /**
     * Top offset of the first visible child, captured in initLayout and restored by
     * addListViewLayoutChangeListener, which then resets it to 0.
     */
    private int mScrollY;
    /**
     * Tab-strip height last passed to setHeader. initLayout calls setHeader directly when the new
     * size matches and posts it otherwise. Setting this to 0 forces the posted path so the header
     * is measured after layout.
     */
    private int nHeaderSize;

    private TextView[] tvTab = new TextView[6];
    private RoundLinearLayout[] llTab = new RoundLinearLayout[6];

    /**
     * setHeader nulls every one of these adapters, so the next set*Adapter call builds a new
     * adapter and attaches it with setAdapter instead of only notifying.
     */
    private ViewChaptersAdapter mChaptersAdapter, mEmptyAdapter, mChaptersExtraAdapter;
    private ViewCharactersAdapter mCharactersAdapter;
    private ViewReviewAdapter mReviewAdapter;
    private ViewEpubAdapter mViewEpubAdapter;
    /**
     * Backs the related-works tab. setEmptyData never adds rows to arrNewEmptyData, so that tab
     * shows only the footer, where setHeader reveals the writer-others block.
     */
    private List<ChapterItemData> arrEmptyData = new ArrayList<>();
    /**
     * Source lists as received from the server. The arrNew lists below are the display lists: they
     * start with synthetic rows (header, notice, none_title), hold copied items and may end with a
     * "more" row.
     */
    private List<ChapterItemData> arrChaptersData = new ArrayList<>();
    private List<ChapterItemData> arrExtrasData = new ArrayList<>();
    private List<CategoryCharactersItemData> arrCharactersData = new ArrayList<>();

    private List<ChapterItemData> arrNewEmptyData = new ArrayList<>();
    private List<ChapterItemData> arrNewChaptersData = new ArrayList<>();
    private List<ChapterItemData> arrNewExtrasData = new ArrayList<>();
    private List<CategoryCharactersItemData> arrNewCharactersData = new ArrayList<>();

    /**
     * Null means reviews have not been requested yet. getViewAllData and the review tab test for
     * null before starting the first page.
     */
    private List<ReviewItemData> arrReviewsData = null;
    private UserGradeData mUserGradeData;
    private List<CouponsData> arrCouponsData = new ArrayList<>();
    /**
     * Null means the e-book list has not been loaded. The e-book tab then creates an empty list
     * and requests it; otherwise it only rebuilds the adapter.
     */
    private List<MyPocketEpisodeData> arrEpubData = null;
    private List<NoticeData> arrNoticeData = new ArrayList<>();
    /**
     * The e-book row whose buy button was pressed. The cookie-alert dialog purchases it when its
     * type "2" button is chosen.
     */
    private MyPocketEpisodeData selectInfo;
    private ImageView ivMyPocket;

    //웹툰쿠폰 및 소장렌탈
    private TextView tvWebToonLine, tvWebToonOwn, tvWebToonRental;

    /**
     * true selects ascending order: getChapters(page) requests "asc" and the stored preference
     * value is 1. The header row receives the negation, so it sees the opposite flag.
     */
    private boolean isReverseChapterList = false, isReverseChapterExtraList = false, isFirstSend = false;
    /**
     * While true, onResume does a full reload through getViewAllData. It becomes false when view
     * data arrives and true again after an hour or while the adult cover blocks an uncertified
     * member.
     */
    private boolean isFirstLoad = true, isTomorrowFree;

    private String BID = "";
    /**
     * Saved per book to preferences in onDestroyView when it parses above 0, and read back in
     * onResume. It decides between the resume and first-chapter labels and targets.
     */
    private String LastViewCID = "";
    private String FirstCID = "";
    private String descriptionContents = "";
    private String IntentionContents = "";
    private String strStopInfo = "";

    /**
     * Review page number kept as a string; the more-click handler parses it and adds 1.
     * mChapterPage is the next chapter page to request and is advanced from the server's request
     * page.
     */
    private String mPage = "1";
    private String mChapterPage = "1";

    private int nChapterTotalCount = 0;

    private LinearLayout llLoading, llError;

    private int nReadCnt = 0;
    private int nLastNo = 0;
    /**
     * Set while a cookie alert is open so another one cannot stack on top; any button press on
     * that alert clears it.
     */
    private boolean isCookie_AleartPopup = false;

    private LinearLayout llViewBookinfoCount, llViewReadBook;
    private TextView tvReadBook;
    /**
     * Becomes true once a notice row has been added to a display list. The copy loops then start
     * one index earlier because two synthetic rows precede the items.
     */
    private boolean isNotice = false;

    private boolean isBookShelf = false, isOneBook = false, isDestroy = false;
    private BookItemData bookData;
    private boolean isBookShelfEvent = false;
    private String BOOK_TITLE = "";

    /**
     * Non-null only when the rookie popup is due, meaning the per-book cookie was missing.
     * showRookiePopup clears it, so the two finish handlers that check it show the popup once.
     */
    private SuperRookieData superRookieData;
    private ImageView ivOneBook;

    /**
     * Shared by the rookie, review and help popups. Each new popup overwrites it, and the close
     * handlers dismiss whatever it holds.
     */
    private Dialog popupDialog;

    private LinearLayout llMiddleSectionWillBeStop;
    private RelativeLayout rlMiddleSectionPreviewCount;
    private TextView tvMiddleSectionFreeCoupon;

    private TextView tvMiddleSectionSerials;
    private TextView tvMiddleSectionDiscountRate, tvMiddleSectionDiscountTime, tvMiddleSectionWillBeStop, tvMiddleSectionFreeTime, tvMiddleSectionBonusCoupon, tvMiddleSectionPreviewCount;
    private RelativeLayout rlMiddleSectionDiscountEvent, rlMiddleSectionReviewEvent;
    private TextView tvMiddleSectionDiscountLink, tvMiddleSectionReviewEvent;
    private ImageView ivMiddleSectionDiscountTimer;

    private View placeHolderView;

    /**
     * The selected tab, 0 to 5, set by tab clicks, the e-book start-up path and the one-book
     * click. setChapterData reads it to style the tabs and choose the list.
     */
    private int nTabType;

    private String strTITLE;
    private String strYouTube;

    /**
     * mMiddleSection_A_Data keeps the last stop, remake or serial-move entry tried in
     * setBookInfoUI and feeds the stopQ link or popup. mMiddleSection_E_Data does the same for the
     * review-event row.
     */
    private Middle_SectionLinkData mMiddleSection_A_Data;
    private Middle_SectionLinkData mMiddleSection_E_Data;
    private DiscountData.Discount_Info mDiscount_info;
    private ProgressAlertClass likeProgressDialog;

    /**
     * The gift coupon id from the view data, or empty. A value that parses above 0 makes the
     * animated coupon icon visible, and tapping the icon sends the gift request.
     */
    private String strGiftCouponId;
    /**
     * The point and comment held by the review dialog. After a successful post they travel in the
     * RefreshMyReviewEvent that this fragment receives itself.
     */
    private String strSendComment;
    private String strSendPoint;

    private boolean isSendCancel;
    private ImageView iv_bonuscoupon;
    /**
     * bonus_coupons_count plus the free coupon count from the middle section. The ViewerEvent
     * handler only schedules a refresh while it is above 0.
     */
    private int nBonusCouponCount;
    private boolean isFirstEpub;
    private boolean isEndChapter;
    private int nNonFreeCount;
    /**
     * The list scroll estimate and first visible position captured by initLayout before a rebuild,
     * so the layout listener can put the list back where it was.
     */
    private int mLastYPosition, mLastY;

    /**
     * Guards against overlapping view-data and chapter requests. The finish handlers also wait
     * until both are false before building the list.
     */
    private boolean isSendView;
    private boolean isSendChapter;
    /**
     * Set by the ViewerEvent handler. The next onResume that does not do a full reload refreshes
     * the view data silently and clears it.
     */
    private boolean isViewRefresh;
    private boolean isFirstChapter;
    /**
     * Set once from the first non-empty relations list. Later view-data responses leave it and the
     * writer-others cards unchanged.
     */
    private int nWriterOtherCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		// The list starts invisible and each adapter path makes it visible, so an empty frame is
		// not shown before the first rebuild.
		View view = inflater.inflate(R.layout.fragment_view, group, false);
		mListView = (ListView) view.findViewById(R.id.lv_fragment_view);
		mListView.setVisibility(View.INVISIBLE);
		rlFrame = (RelativeLayout) view.findViewById(R.id.rl_view_frame);
		llError = (LinearLayout) view.findViewById(R.id.ll_contents_error);
		llLoading = (LinearLayout) view.findViewById(R.id.ll_contents_loading);
		v_black = view.findViewById(R.id.v_black);
		ll_TapLine = (LinearLayout) view.findViewById(R.id.view_tap_line);
		ll_TapLine.setVisibility(View.GONE);
		mHeader = (LinearLayout) view.findViewById(R.id.ll_fragment_view_header);
		// The placeholder is the list's real header. setHeader pads it to the floating header's
		// height so the first rows start below the cover area.
		placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
		llCommentFrame = (LinearLayout) view.findViewById(R.id.ll_view_comment_frame);
		llCommentFrame.setVisibility(View.GONE);
		iv_screen_backup = (ImageView) view.findViewById(R.id.iv_screen_backup);
		ll_Detail = (LinearLayout) view.findViewById(R.id.ll_fragment_view_header_detail);
		// Constant.ISNONMEMBER is a global flag read only here, so the detail block keeps the
		// visibility chosen at view creation.
		ll_Detail.setVisibility(Constant.ISNONMEMBER ? View.GONE : View.VISIBLE);
		llTag = (LinearLayout) view.findViewById(R.id.ll_tag);
		fl_Tag = (FlowLayout) view.findViewById(R.id.fl_tag);
		llTag.setVisibility(View.GONE);
		rlMyReview = (RelativeLayout) view.findViewById(R.id.rl_view_my_review);
		rlMyReview.setVisibility(View.GONE);
		rlMyReviewEdit = (RelativeLayout) view.findViewById(R.id.rl_view_my_review_edit);
		llMyReviewEmpty = (LinearLayout) view.findViewById(R.id.ll_view_my_review_empty);
		llMyReviewEmpty.setVisibility(View.GONE);
		tvReviewComment = (TextView) view.findViewById(R.id.tv_view_my_review_review);
		tvReviewStar = (TextView) view.findViewById(R.id.tv_view_my_review_star);
		tv_free_first = (RoundTextView) view.findViewById(R.id.tv_view_free_first);
		tv_epub_view = (RoundTextView) view.findViewById(R.id.tv_view_epub_view);
		// The label is set from fixed HTML text. The button stays hidden until setBookInfoUI finds
		// a running discount with enough purchasable chapters.
		tv_epub_view.setText(Util.fromHtml("\ud560\uc778\uad6c\ub9e4"));
		tv_epub_view.setVisibility(View.GONE);
		ivCover = (ImageView) view.findViewById(R.id.iv_view_bookinfo_cover);
		ivAdult = (ImageView) view.findViewById(R.id.iv_view_adult);
		tvTitle = (TextView) view.findViewById(R.id.tv_view_bookinfo_booktitle);
		tvWriterName = (TextView) view.findViewById(R.id.tv_view_bookinfo_writername);
		tvWriterFamous = (RoundTextView) view.findViewById(R.id.tv_view_bookinfo_writerfamous);
		tvWriterFamous.setVisibility(View.GONE);
		llViewBookinfoCount = (LinearLayout) view.findViewById(R.id.ll_view_bookinfo_count);
		tvSubject = (TextView) view.findViewById(R.id.tv_view_bookinfo_subject);
		tvBookmarks = (TextView) view.findViewById(R.id.tv_view_bookinfo_bookmark);
		tvViews = (TextView) view.findViewById(R.id.tv_view_bookinfo_views);
		ivMonopoly = (ImageView) view.findViewById(R.id.iv_view_bookinfo_monopoly);
		llFestivalFrame = (LinearLayout) view.findViewById(R.id.ll_view_bookinfo_festival);
		llFestivalFrame.setVisibility(View.GONE);
		ivFestival = (ImageView) view.findViewById(R.id.iv_view_bookinfo_festival);
		llTopLeft = (LinearLayout) view.findViewById(R.id.ll_view_bookinfo_top_left);
		llTopLeft.setVisibility(View.GONE);
		tvBookinfo = (TextView) view.findViewById(R.id.tv_view_bookinfo_bookinfo);
		tvFree = (TextView) view.findViewById(R.id.tv_view_bookinfo_free);
		llReviewSend = (LinearLayout) view.findViewById(R.id.ll_view_review_send);
		tvReviewCount = (TextView) view.findViewById(R.id.tv_view_review_count);
		ivReviewRefresh = (ImageView) view.findViewById(R.id.iv_view_review_refresh);
		etReviews = (EditText) view.findViewById(R.id.et_view_reviews);
		tvRookie = (TextView) view.findViewById(R.id.tv_view_rookie);
		llRookie = (LinearLayout) view.findViewById(R.id.ll_view_rookie);
		llRookie.setVisibility(View.GONE);
		tvBookInfoDetails = (TextView) view.findViewById(R.id.tv_view_bookinfo_details);
		tvMiddleSectionBonusCoupon = (TextView) view.findViewById(R.id.tv_view_coupon_bonuscount);
		tvMiddleSectionFreeCoupon = (TextView) view.findViewById(R.id.tv_view_coupon_freecount);
		tvMiddleSectionFreeTime = (TextView) view.findViewById(R.id.tv_view_coupon_free_time);
		tvMiddleSectionPreviewCount = (TextView) view.findViewById(R.id.tv_view_previewcount);
		tvMiddleSectionSerials = (TextView) view.findViewById(R.id.tv_view_serials);
		tvMiddleSectionWillBeStop = (TextView) view.findViewById(R.id.tv_view_willbestop);
		tvMiddleSectionDiscountRate = (TextView) view.findViewById(R.id.tv_view_discount_rate);
		tvMiddleSectionDiscountTime = (TextView) view.findViewById(R.id.tv_view_discount_time);
		tvMiddleSectionDiscountLink = (TextView) view.findViewById(R.id.tv_view_discount_link);
		tvMiddleSectionReviewEvent = (TextView) view.findViewById(R.id.tv_view_review_event);
		ll_Middle_Gap = (LinearLayout) view.findViewById(R.id.ll_gap);
		ll_Middle = (LinearLayout) view.findViewById(R.id.ll_view_sub_help);
		// separator lines are looked up by their resource names line_0, line_1, ...
		for (int i = 0; i < view_line.length; i++) {
			view_line[i] = view.findViewById(Util.getResId("line_" + i, R.id.class));
		}
		llMiddleSectionWillBeStop = (LinearLayout) view.findViewById(R.id.ll_view_willbestop);
		rlMiddleSectionDiscountEvent = (RelativeLayout) view.findViewById(R.id.rl_view_discount_event);
		llMiddleSectionBonusCoupon = (LinearLayout) view.findViewById(R.id.ll_view_coupon_bonuscount);
		rlMiddleSectionPreviewCount = (RelativeLayout) view.findViewById(R.id.rl_view_previewcount);
		llMiddleSectionFreeCoupon = (LinearLayout) view.findViewById(R.id.ll_view_coupon_freecount);
		llMiddleSectionSerials = (LinearLayout) view.findViewById(R.id.ll_view_serials);
		rlMiddleSectionReviewEvent = (RelativeLayout) view.findViewById(R.id.rl_view_review_event);
		ivMiddleSectionDiscountTimer = (ImageView) view.findViewById(R.id.iv_view_discount_timer);
		pbFree = (ProgressBar) view.findViewById(R.id.pb_view_free);
		rlStopQ = (RelativeLayout) view.findViewById(R.id.rl_view_stop_q);
		rlBonusQ = (RelativeLayout) view.findViewById(R.id.rl_view_coupon_bonus_q);
		rlFreeQ = (RelativeLayout) view.findViewById(R.id.rl_view_coupon_free_q);
		rlFestivalQ = (RelativeLayout) view.findViewById(R.id.rl_view_previewcount_q);
		rlFestivalQ.setVisibility(View.GONE);
		rlCoponBonusMore = (RelativeLayout) view.findViewById(R.id.rl_view_coupon_bonus_more);
		rlSerialsMore = (RelativeLayout) view.findViewById(R.id.rl_view_serials_more);
		rlBookInfoCover = (RelativeLayout) view.findViewById(R.id.rl_view_bookinfo_cover);
		rlReviewEventMore = (RelativeLayout) view.findViewById(R.id.rl_view_review_event_more);
		tvTab[0] = (TextView) view.findViewById(R.id.tv_view_tab_chapter);
		tvTab[1] = (TextView) view.findViewById(R.id.tv_view_tab_extra);
		tvTab[2] = (TextView) view.findViewById(R.id.tv_view_tab_character);
		tvTab[3] = (TextView) view.findViewById(R.id.tv_view_tab_review);
		tvTab[4] = (TextView) view.findViewById(R.id.tv_view_tab_relation);
		tvTab[5] = (TextView) view.findViewById(R.id.tv_view_tab_epub);
		rlBookInfoDetails = (RelativeLayout) view.findViewById(R.id.rl_view_bookinfo_details);
		rlBookInfoYoutube = (RelativeLayout) view.findViewById(R.id.rl_view_bookinfo_youtube);
		rlBookInfoYoutube.setVisibility(View.GONE);
		rlViewTab = (RelativeLayout) view.findViewById(R.id.rl_view_tab);
		llTab[0] = (RoundLinearLayout) view.findViewById(R.id.ll_view_tab_chapter);
		llTab[1] = (RoundLinearLayout) view.findViewById(R.id.ll_view_tab_extra);
		llTab[1].setVisibility(View.GONE);
		llTab[2] = (RoundLinearLayout) view.findViewById(R.id.ll_view_tab_character);
		llTab[3] = (RoundLinearLayout) view.findViewById(R.id.ll_view_tab_review);
		llTab[3].setVisibility(View.GONE);
		llTab[4] = (RoundLinearLayout) view.findViewById(R.id.ll_view_tab_relation);
		llTab[5] = (RoundLinearLayout) view.findViewById(R.id.ll_view_tab_epub);
		mFooter = (LinearLayout) inflater.inflate(R.layout.view_footer_list, mListView, false);
		llWriterOthers = (LinearLayout) mFooter.findViewById(R.id.ll_view_footer_writer_others);
		llWriterOthersItems = (LinearLayout) mFooter.findViewById(R.id.ll_view_footer_writer_others_items);
		llOthers = (LinearLayout) mFooter.findViewById(R.id.ll_view_footer_others);
		llOthersItems = (LinearLayout) mFooter.findViewById(R.id.ll_view_footer_others_items);
		llHotissueds = (LinearLayout) mFooter.findViewById(R.id.ll_view_footer_hotissueds);
		llHotissuedsItems = (LinearLayout) mFooter.findViewById(R.id.ll_view_footer_hotissueds_items);
		tvRecommendsTitle = (TextView) mFooter.findViewById(R.id.tv_view_footer_recommends);
		tvHotissuedsTitle = (TextView) mFooter.findViewById(R.id.tv_view_footer_hotissueds);
		llBookMark = (LinearLayout) view.findViewById(R.id.ll_view_bottom_menu_favorite);
		llViewReadBook = (LinearLayout) view.findViewById(R.id.ll_view_bottom_menu_readboook);
		llShare = (LinearLayout) view.findViewById(R.id.ll_view_bottom_menu_share);
		llMyPocket = (LinearLayout) view.findViewById(R.id.ll_view_bottom_menu_mypocket);
		llOneBook = (LinearLayout) view.findViewById(R.id.ll_view_bottom_menu_onebook);
		llOneBook.setVisibility(View.GONE);
		llComments = (LinearLayout) view.findViewById(R.id.ll_view_bottom_menu_comments);
		ivBookMark = (ImageView) view.findViewById(R.id.iv_view_bottom_menu_favorite);
		ivMyPocket = (ImageView) view.findViewById(R.id.iv_view_bottom_menu_mypocket);
		ivOneBook = (ImageView) view.findViewById(R.id.iv_view_bottom_menu_onebook);
		tvBookMark = (TextView) view.findViewById(R.id.tv_view_bottom_menu_favorite);
		tvMyPocket = (TextView) view.findViewById(R.id.tv_view_bottom_menu_mypocket);
		tvOneBook = (TextView) view.findViewById(R.id.tv_view_bottom_menu_onebook);
		tvReadBook = (TextView) view.findViewById(R.id.tv_view_bottom_menu_readboook);
		tvComments = (TextView) view.findViewById(R.id.tv_view_bottom_menu_comments);
		llMiddleSectionCouponFreeOff = (LinearLayout) view.findViewById(R.id.ll_view_coupon_free_off);
		llMiddleSectionCouponFreeOn = (LinearLayout) view.findViewById(R.id.ll_view_coupon_free_on);
		llWebToonCoupon = (LinearLayout) view.findViewById(R.id.ll_view_webtoon_coupon);
		tvWebToonRental = (TextView) view.findViewById(R.id.tv_view_webtoon_rental);
		tvWebToonLine = (TextView) view.findViewById(R.id.tv_view_webtoon_line);
		tvWebToonOwn = (TextView) view.findViewById(R.id.tv_view_webtoon_own);
		iv_bonuscoupon = (ImageView) view.findViewById(R.id.iv_bonuscoupons);
		iv_bonuscoupon.setVisibility(View.GONE);
		// The gift request is sent only when the stored coupon id parses above 0, so a tap while
		// the id is empty does nothing.
		iv_bonuscoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.getInteger(strGiftCouponId) > 0) {
					sendGiftGet(strGiftCouponId);
				}
			}
		});
		ani_event = AnimationUtils.loadAnimation(getContext(), R.anim.ani_event);
		// repeat the coupon animation for as long as the coupon icon is shown
		ani_event.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (iv_bonuscoupon.getVisibility() == View.VISIBLE) {
					iv_bonuscoupon.startAnimation(ani_event);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
		});
		// Starting the animation in a posted runnable defers it until the icon is attached. The
		// end listener above then repeats it while the icon is visible.
		iv_bonuscoupon.post(new Runnable() {
			@Override
			public void run() {
				iv_bonuscoupon.startAnimation(ani_event);
			}
		});
		// mActivity and mContext are set here, after the listeners above are created but before
		// any of them can run, because they only run on user or animation events.
		mActivity = (NativeBaseActivity) getActivity();
		mContext = getContext();
		mScrollTabHolder = this;
		// Lets the daily-free popup in getViewData show once per created view; sendLiveFree's
		// login and certification paths set it back to true.
		isFirstSend = true;
		metrics = new DisplayMetrics();
		// Display metrics come from the window manager, so the dp conversions in this fragment
		// follow the real screen density.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The scroll listener is installed once. Adapter swaps in setHeader keep it, so header
		// tracking continues across tabs.
		mListView.setOnScrollListener(new OnScroll());
		// Several views share one type string, for example the cover, the read button and the
		// first-free button all use "readbook", so they run the same branch of setOnClick.
		setOnClick(rlMiddleSectionDiscountEvent, "discount_link");
		setOnClick(llTab[0], "tab_chapter");
		setOnClick(llTab[1], "tab_extra");
		setOnClick(llTab[2], "tab_character");
		setOnClick(llTab[3], "tab_review");
		setOnClick(llTab[4], "tab_relation");
		setOnClick(llTab[5], "tab_epub");
		setOnClick(llBookMark, "bookmark");
		setOnClick(rlBookInfoCover, "readbook");
		setOnClick(llViewReadBook, "readbook");
		setOnClick(tv_free_first, "readbook");
		setOnClick(llComments, "comments");
		setOnClick(llMyPocket, "mypocket");
		setOnClick(llOneBook, "onebook");
		setOnClick(tv_epub_view, "discount_link");
		setOnClick(llShare, "share");
		setOnClick(rlStopQ, "stopQ");
		setOnClick(rlBonusQ, "bonusQ");
		setOnClick(rlFreeQ, "freeQ");
		setOnClick(rlFestivalQ, "festivalQ");
		setOnClick(rlReviewEventMore, "revieweventQ");
		setOnClick(rlCoponBonusMore, "more_coupon_bonus");
		setOnClick(rlSerialsMore, "more_serials");
		setOnClick(llMiddleSectionSerials, "more_serials");
		setOnClick(ivReviewRefresh, "review_fresh");
		setOnClick(llReviewSend, "send_review");
		setOnClick(rlBookInfoDetails, "bookinfomore");
		setOnClick(rlBookInfoYoutube, "bookinfomore");
		setOnClick(tvBookInfoDetails, "bookinfomore");
		setOnClick(rlMyReview, "myreview");
		// The empty type matches none of the branches, which makes the adult cover swallow taps.
		setOnClick(v_black, "");
		// Every list starts by exposing 50 rows. The more handlers add 50 at a time and the
		// set*ListData methods clamp to the real size.
		MORE_COUNT_CHAPTERS = 50;
		MORE_COUNT_EXTRA_CHAPTERS = 50;
		MORE_COUNT_CHARACTERS = 50;
		// Constant.BOOK_ITEM_DATA lets the header show book info the caller already has before the
		// network response arrives; getViewData later overwrites it with fresh data.
		if (Constant.BOOK_ITEM_DATA != null) {
			setBookInfoUI(Constant.BOOK_ITEM_DATA);
			// adult books stay covered until the member is age-certified
			if (Constant.BOOK_ITEM_DATA.is_adult() && !Util.isWebToon(BID)) {
				v_black.setVisibility(Util.getMB_Certified(mContext) ? View.GONE : View.VISIBLE);
				Constant.IS_ADULT_BOOK = !Util.getMB_Certified(mContext);
			}
		}
		// Registered with each new view and unregistered in onDestroyView.
		BusProvider.getInstance().register(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The error view starts visible. Only a present book id leads to requests whose handlers
		// hide it, so a missing id leaves the error showing.
		llError.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
		Bundle args = getArguments();
		// One hour earlier than now (60 × 60 × 1000 = 3,600,000 ms). A stored load time older than
		// this forces a full reload.
		long savedTime = System.currentTimeMillis() - (60 * 60 * 1000);
		if(!isFirstLoad) {
			long loadTime = UPreferences.getLong(mContext, "view_load_time");
			if(loadTime < savedTime) {
				isFirstLoad = true;
			}
		}

		// While the adult cover is up and the member is still uncertified, every resume reloads
		// everything, so the cover state and data are recomputed after a possible certification
		// elsewhere.
		if(v_black.getVisibility() == View.VISIBLE && !Util.getMB_Certified(mContext)){
			isFirstLoad = true;
		}

		if (args != null && !TextUtils.isEmpty(args.getString("bid"))) {
			rlFrame.setVisibility(View.VISIBLE);
			BID = args.getString("bid");
			// The last-viewed chapter saved in onDestroyView under "LastViewCid_" plus the book
			// id. Only a value that parses above 0 replaces the field.
			String LastViewCid = UPreferences.getString(mContext, "LastViewCid_"+BID);
			if(Util.getInteger(LastViewCid) > 0){
				this.LastViewCID = LastViewCid;
			}
			Util.setScreenTracker(mActivity.mFirebaseAnalytics, mActivity, "view/" + BID);
			if (isFirstLoad) {
				// With no saved last view, both orders are stored as 1 (ascending, first chapter
				// on top); otherwise they are stored as 2. The chapter requests then read these
				// preferences.
				setChapterOrder("chapter_order", Util.getInteger(LastViewCid) == 0);
				setChapterOrder("chapter_extra_order", Util.getInteger(LastViewCid) == 0);
				isFirstEpub = args.getBoolean("epub");
				getViewAllData();
			}else {
				// On a light resume, webtoons still refetch their chapter list every time, and a
				// pending viewer refresh updates the view data without the loading view.
				llError.setVisibility(View.GONE);
				if(Util.isWebToon(BID)){
					getChapters();
				}
				if (isViewRefresh) {
					getViewData(true);
					isViewRefresh = false;
				}
			}
			// Clearing the tag makes setBookInfoUI treat the cover as changed and load the image
			// again while it reapplies the cached book data.
			if(bookData != null && rlBookInfoCover != null) {
				rlBookInfoCover.setTag("");
				setBookInfoUI(bookData);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The book id is also read here so fields that depend on it hold the right value before
		// onCreateView runs.
		Bundle args = getArguments();
		if(args != null && !TextUtils.isEmpty(args.getString("bid"))) {
			BID = args.getString("bid");
		}
	}

	@Override
	public void onDestroyView() {
		// The last-viewed chapter survives view destruction through preferences, keyed by book id,
		// and onResume reads it back.
		if(Util.getInteger(LastViewCID)>0) {
			UPreferences.setString(mContext, "LastViewCid_" + BID, LastViewCID);
		}
		isSendCancel = true;
		// IS_ADULT_BOOK is a global flag, so it is cleared here to stop it from affecting other
		// screens after this one goes away.
		Constant.IS_ADULT_BOOK = false;
		if(mFreeTimer!=null) {
			mFreeTimer.cancel();
			mFreeTimer=null;
		}
		if(mDiscountTimer!=null) {
			mDiscountTimer.cancel();
			mDiscountTimer=null;
		}
		// Unregistering pairs with the register call in onCreateView, so bus events stop reaching
		// a fragment without a view.
		BusProvider.getInstance().unregister(this);
		isDestroy = true;
		super.onDestroyView();
	}

	/**
	 * Reads the per-book order preference, for example key "chapter_order_123". It returns 1 when
	 * nothing is stored, and 1 means ascending.
	 */
	private int getChapterOrder(String s){
		return UPreferences.getInt(mContext, s+"_"+BID, 1);
	}

	/**
	 * Stores 1 for true (ascending) and 2 for false under the per-book key read by
	 * getChapterOrder.
	 */
	private void setChapterOrder(String s, boolean isOrder){
		UPreferences.setInt(mContext, s+"_"+BID, isOrder?1:2);
	}

	/**
	 * Fills the member's own review summary from mUserGradeData. It shows the edit layout when
	 * isusergrade is true and the empty prompt otherwise; the comment and star text are kept
	 * unless the data has values.
	 */
	private void setUserGrade(){
		if(TextUtils.isEmpty(Util.getMB_NO(mContext))){
			rlMyReview.setVisibility(View.GONE);
		} else {
			rlMyReview.setVisibility(View.GONE);

			if(mUserGradeData != null) {
				if (!TextUtils.isEmpty(mUserGradeData.getComment())) {
					tvReviewComment.setText(mUserGradeData.getComment());
				}
				if (Util.getInteger(mUserGradeData.getPoint()) > 0) {
					tvReviewStar.setText(mUserGradeData.getPoint() + "점");
				}
				if (mUserGradeData.isusergrade()) {
					llMyReviewEmpty.setVisibility(View.GONE);
					rlMyReviewEdit.setVisibility(View.VISIBLE);
				} else {
					llMyReviewEmpty.setVisibility(View.VISIBLE);
					rlMyReviewEdit.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Highlights the tab at nIndex with the unit color and white text, and resets every other tab
	 * to white with a gray 1-pixel stroke. An index outside 0 to 5 leaves all six unselected.
	 */
	private void setBackground(int nIndex){
		for(int i=0; i<llTab.length; i++){
			llTab[i].getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, i== nIndex? R.color.unit_color : android.R.color.white));
			llTab[i].getDelegate().setStrokeColor(ContextCompat.getColor(mContext, i== nIndex? R.color.unit_color : R.color.line_gray));
			llTab[i].getDelegate().setStrokeWidth(1);
			tvTab[i].setTextColor(ContextCompat.getColor(mContext, i== nIndex? android.R.color.white : R.color.font_info));
		}
	}

	/**
	 * Rebuilds the list for a tab while hiding the swap: it snapshots the frame into
	 * iv_screen_backup, records the scroll position, then runs setHeader immediately or after the
	 * next header layout.
	 */
	private void initLayout(final int headerSize, final int tabIndex) {
		Bitmap bitmap = null;

		// The drawing cache is enabled only long enough to copy it into a new bitmap, so the
		// snapshot outlives the cache. addListViewLayoutChangeListener recycles it after the new
		// list has laid out.
		rlFrame.setDrawingCacheEnabled(true);
		if (rlFrame.getDrawingCache() != null) {
			bitmap = Bitmap.createBitmap(rlFrame.getDrawingCache());
		}
		rlFrame.setDrawingCacheEnabled(false);

		if (bitmap != null) {
			iv_screen_backup.setImageBitmap(bitmap);
			// The snapshot is shown only when the frame is no taller than the list, so the image
			// sits where the live content was.
			if(rlFrame.getHeight() <= mListView.getHeight()) {
				iv_screen_backup.setVisibility(View.VISIBLE);
			}
		}

		final ListAdapter adapter = mListView.getAdapter();
		if (mListView != null) {
			// Captures the estimated scroll offset, first visible position and top offset of the
			// first child. The layout listener uses them to restore the position after setAdapter
			// resets it.
			mLastY = getScrollY(mListView);
			mLastYPosition = mListView.getFirstVisiblePosition();
			View vv = mListView.getChildAt(0);
			if(vv != null) {
				mScrollY = vv.getTop();
			} else {
				mScrollY = 0;
			}
		}
		// When the tab-strip size is unchanged, the header's measured height is still valid and
		// setHeader runs now. Otherwise it is posted to mHeader so it runs after the header's next
		// layout.
		if (nHeaderSize == headerSize) {
			setHeader(adapter, tabIndex, headerSize);
		} else {
			mHeader.post(new Runnable() {
				@Override
				public void run() {
					setHeader(adapter, tabIndex, headerSize);
				}
			});
		}
	}

	/**
	 * Recomputes the header geometry and swaps the adapter. Example: header height 900 px, 3 dp =
	 * 9 px, saveIndex 120 gives placeholder padding 891, mHeaderHeight 891, mMinHeaderHeight 771
	 * and mMinHeaderTranslation −771, so the header can slide 771 px and leave the 120 px tab
	 * strip visible.
	 */
	private void setHeader(ListAdapter adapter, int tabIndex, int saveIndex){
		nHeaderSize = saveIndex;
		// Header, footer and adapter are all detached and every adapter field is nulled, so the
		// per-tab setters below must build and attach new adapters.
		mListView.removeHeaderView(placeHolderView);
		mListView.removeFooterView(mFooter);
		mListView.setAdapter(null);
		mChaptersAdapter = null;
		mChaptersExtraAdapter = null;
		mCharactersAdapter = null;
		mReviewAdapter = null;
		mEmptyAdapter = null;
		placeHolderView.setBackgroundColor(Color.WHITE);
		placeHolderView.setPadding(0, mHeader.getHeight() - Util.getDptoPx(mContext, 3), 0, 0);
		mMinHeaderHeight = mHeader.getHeight() - Util.getDptoPx(mContext, 3) - saveIndex;
		mHeaderHeight = mHeader.getHeight() - Util.getDptoPx(mContext, 3);
		mMinHeaderTranslation = -mMinHeaderHeight;
		// The placeholder header is added back before setAdapter because ListView before API 19
		// only accepts header views added before the adapter; the footer goes in after.
		mListView.addHeaderView(placeHolderView);
		mListView.setAdapter(adapter);
		mListView.addFooterView(mFooter);

		// Writer-others cards in the footer are hidden by default and shown again only for the
		// related-works tab.
		llWriterOthers.setVisibility(View.GONE);
		ll_TapLine.setVisibility(View.VISIBLE);

		// Values 10 to 13 rebuild an open list, such as after an order flip, a review refresh or
		// an e-book reload. Values 0 to 5 come from tab selection and reset the display list
		// before filling it.
		if (tabIndex == 10){
			setChpaterListData();
		} else if (tabIndex == 11){
			setExtraListData();
		} else if (tabIndex == 12){
			// A review refresh discards the loaded reviews and starts again from page 1, and its
			// callback attaches the adapter because isFrist is false.
			arrReviewsData = new ArrayList<ReviewItemData>();
			mPage = "1";
			setReviewListData(mPage, 0, false, false);
		} else if (tabIndex == 13) {
			// Creates an empty e-book list and requests it without the adapter flag, so the
			// callback fills the list but does not attach the adapter.
			arrEpubData = new ArrayList<MyPocketEpisodeData>();
			setEPubListData();
		} else if (tabIndex == 0) {
			// Starting from a new display list makes setChpaterListData rebuild the header and
			// notice rows before copying chapters.
			arrNewChaptersData = new ArrayList<ChapterItemData>();
			mListView.setVisibility(View.VISIBLE);
			if (arrChaptersData != null){
				setChpaterListData();
			}
		} else if (tabIndex == 1) {
			arrNewExtrasData = new ArrayList<ChapterItemData>();
			mListView.setVisibility(View.VISIBLE);
			if (arrExtrasData != null){
				setExtraListData();
			}
		} else if (tabIndex == 2) {
			arrNewCharactersData = new ArrayList<CategoryCharactersItemData>();
			mListView.setVisibility(View.VISIBLE);
			if (arrCharactersData != null) {
				setCharactersListData();
			}
		} else if (tabIndex == 3) {
			mListView.setVisibility(View.VISIBLE);
			// Reviews are requested only the first time; later visits reuse arrReviewsData and
			// only attach its adapter.
			if (arrReviewsData == null) {
				arrReviewsData = new ArrayList<ReviewItemData>();
				mPage = "1";
				setReviewListData(mPage, 0, false, false);
			} else {
				setReviewAdapter(false);
			}
		} else if (tabIndex == 4) {
			// The footer's writer-others block is revealed only when relations were found, because
			// this tab has no rows of its own.
			if(nWriterOtherCount > 0) {
				llWriterOthers.setVisibility(View.VISIBLE);
			}
			arrNewEmptyData = new ArrayList<ChapterItemData>();
			mListView.setVisibility(View.VISIBLE);
			if (arrEmptyData != null){
				setEmptyData();
			}
		} else if (tabIndex == 5) {
			mListView.setVisibility(View.VISIBLE);
			// The e-book list is requested on first visit. After that, setEpubAdapter refreshes
			// download states and rebuilds the adapter from the cached list.
			if (arrEpubData == null) {
				arrEpubData = new ArrayList<MyPocketEpisodeData>();
				setEPubListData();
			} else {
				setEpubAdapter();
			}
		}
	}

	/**
	 * Posts the member's grade. popupReview passes the grade type ("1" or "2") first, the point
	 * second and the comment third, and postUserGradeData receives them in that order.
	 */
	private void sendUserGrade(String comment, String star, String data){
		llError.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);

		mViewClass = new ViewClass(mActivity, mContext);
		mViewClass.postUserGradeData(comment, star, data, BID, new ViewClass.onUserGradeDataComlpetedListener() {
			@Override
			public void onComplete(UserGradeResultData userGradeResultData) {
				llLoading.setVisibility(View.GONE);

				// A result without an alert counts as a failure and shows the fixed failure toast,
				// even when the status would be true.
				if (userGradeResultData.getResult() == null
						|| userGradeResultData.getResult().getAlert() == null){
					Util.showCustomToast(mActivity, "등록실패했습니다.", Toast.LENGTH_SHORT, Gravity.BOTTOM);
					return;
				}
				String strMsg = "등록실패했습니다.";
				if (!TextUtils.isEmpty(userGradeResultData.getResult().getAlert().getContent())){
					strMsg = userGradeResultData.getResult().getAlert().getContent();
				}
				// On success the new point and comment go out through the bus. This fragment's own
				// subscriber updates mUserGradeData and redraws the review summary, and the post
				// is skipped once the view is destroyed.
				if (userGradeResultData.getResult().isStatus() && !TextUtils.isEmpty(BID)){
					try {
						if (!isDestroy) {
							BusProvider.getInstance().post(new RefreshMyReviewEvent(BID, strSendPoint, strSendComment));
						}
					} catch (Exception ignore) {}
				}
				Util.showCustomToast(mActivity, strMsg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
			}

			@Override
			public void onFailure() {
				llLoading.setVisibility(View.GONE);
				Util.showCustomToast(mActivity, "등록실패했습니다.", Toast.LENGTH_SHORT, Gravity.BOTTOM);
			}
		});
	}

	/**
	 * Full reload: resets nHeaderSize to 0 so the next initLayout posts setHeader, requests
	 * reviews and e-books only if they were never loaded, then starts the view data and chapters.
	 * Webtoons load all chapters at once, other books load page 1.
	 */
	private void getViewAllData(){
		nHeaderSize = 0;

		if (arrReviewsData == null) {
			arrReviewsData = new ArrayList<ReviewItemData>();
			mPage = "1";
			// isFrist true makes the success callback leave the adapter alone, so the counts are
			// loaded in the background without taking over the list.
			setReviewListData(mPage, 0, true, false);
		}

		if (arrEpubData == null) {
			setEPubListData();
		}
		getViewData();

		if(Util.isWebToon(BID)){
			getChapters();
		} else {
			getChapters("1");
		}
	}

    /**
     * Applies one book record to the header: the cover, title, writer, tags, stats, bookmark state
     * and every middle-section row. The seven visible flags then decide which rows, separators and
     * wrapper are shown.
     */
    private void setBookInfoUI(final BookItemData itemdata) {
        bookData = itemdata;

        // Middle-section flags in display order: 0 stop, remake or serial-move notice; 1 discount;
        // 2 bonus coupons; 3 paid-to-free notice; 4 free coupon; 5 review event; 6 publish list.
        boolean[] visible = new boolean[7];

        if (itemdata != null) {
            isBookShelfEvent = itemdata.is_three_event();

            // The video row is shown only when the book has a video value, and the same value is
            // passed on when the details screen opens.
            strYouTube = itemdata.getYoutube();
            if (TextUtils.isEmpty(strYouTube)) {
                rlBookInfoYoutube.setVisibility(View.GONE);
            }else{
                rlBookInfoYoutube.setVisibility(View.VISIBLE);
            }

            // The video row pulses forever. Each end loads a fresh animation and passes the same
            // listener on, so the chain restarts itself.
            if (!TextUtils.isEmpty(strYouTube)) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ani_event);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation nextAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ani_event);
                        nextAnimation.setAnimationListener(this);
                        rlBookInfoYoutube.startAnimation(nextAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rlBookInfoYoutube.startAnimation(animation);
            }

            // The cover URL is stored in the cover frame's tag, and the image is loaded only when
            // the URL differs. onResume and the certification handler change the tag to force a
            // reload.
            if (itemdata.getCover() != null) {
                String strTag = (String) rlBookInfoCover.getTag();
                if(strTag == null){
                    strTag = "";
                }
                if(!strTag.equals(itemdata.getCover())) {
                    rlBookInfoCover.setTag(itemdata.getCover());
                    // Webtoons use the plain loader for the "comic" zone and a variant with extra
                    // flags for any other zone; other books always use the four-argument variant.
                    if (Util.isWebToon(BID)) {
                        if (!TextUtils.isEmpty(itemdata.getZone()) && itemdata.getZone().equals("comic")) {
                            Util.setDefaultImage(mContext, itemdata.getCover(), ivCover, itemdata.is_adult());
                        } else {
                            Util.setDefaultImage(mContext, itemdata.getCover(), ivCover, itemdata.is_adult(), false, true);
                        }
                    } else {
                        Util.setDefaultImage(mContext, itemdata.getCover(), ivCover, itemdata.is_adult(), false);
                    }
                }
            }

            strTITLE = itemdata.getTitle();

            // When serial weekdays exist, codes "1" to "7" are mapped to day names joined by
            // commas, and the day list is prefixed to the description in brackets. Example:
            // ["1","3"] becomes the Monday and Wednesday names separated by a comma.
            if ((itemdata.getDescription() != null) && (itemdata.getWeekdays() != null) && (itemdata.getWeekdays().size() > 0)) {
                descriptionContents = itemdata.getDescription();

                List<String> strTempText = itemdata.getWeekdays();
                String strData = "";
                // Each matched code appends its day name, with a trailing comma unless it is the
                // last element of the list.
                for(int i=0; i<strTempText.size(); i++){
                    if(strTempText.get(i).equals("1")){
                        if(i != strTempText.size()-1){
                            strData += "월,";
                        }else{
                            strData += "월";
                        }
                    }else if(strTempText.get(i).equals("2")){
                        if(i != strTempText.size()-1){
                            strData += "화,";
                        }else{
                            strData += "화";
                        }
                    }else if(strTempText.get(i).equals("3")){
                        if(i != strTempText.size()-1){
                            strData += "수,";
                        }else{
                            strData += "수";
                        }
                    }else if(strTempText.get(i).equals("4")){
                        if(i != strTempText.size()-1){
                            strData += "목,";
                        }else{
                            strData += "목";
                        }
                    }else if(strTempText.get(i).equals("5")){
                        if(i != strTempText.size()-1){
                            strData += "금,";
                        }else{
                            strData += "금";
                        }
                    }else if(strTempText.get(i).equals("6")){
                        if(i != strTempText.size()-1){
                            strData += "토,";
                        }else{
                            strData += "토";
                        }
                    }else if(strTempText.get(i).equals("7")){
                        if(i != strTempText.size()-1){
                            strData += "일,";
                        }else{
                            strData += "일";
                        }
                    }
                }

                String strContent = "";
                if(!TextUtils.isEmpty(strData)){
                    strContent = "[" + strData + " 연재]" + itemdata.getDescription();
                }else{
                    strContent = itemdata.getDescription();
                }

                Spannable sp = new SpannableString(strContent);

                // The day list is colored with the unit color by locating it inside the built
                // text; its first occurrence is just after the opening bracket.
                int nStart = strContent.indexOf(strData);
                int nEnd = strData.length();

                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.unit_color)), nStart, nStart + nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvBookInfoDetails.setText(sp);
            } else if (itemdata.getDescription() != null) {
                descriptionContents = itemdata.getDescription();

                tvBookInfoDetails.setText(itemdata.getDescription().replaceAll("\n", " "));
            }
            if (itemdata.getIntention() != null){
                IntentionContents = itemdata.getIntention();
            }

            // The stop info text is handed to the details screen through the "willStopInfo" extra.
            if(itemdata.getMiddle_section() != null){
                strStopInfo = itemdata.getMiddle_section().getWill_be_stop_info();
            }

            Middle_SectionData middle_section = itemdata.getMiddle_section();

            // 중단메뉴 : 연재중단
            if ((middle_section != null) && !TextUtils.isEmpty(middle_section.getWill_be_stop())) {
                llMiddleSectionWillBeStop.setVisibility(View.VISIBLE);
                tvMiddleSectionWillBeStop.setText(middle_section.getWill_be_stop());
                rlStopQ.setVisibility(View.GONE);
                visible[0] = true;
            } else {
                visible[0] = false;
            }

            // 중단메뉴 : 연재리메이크 안내
            if (!visible[0] && middle_section != null) {
                // The notice row shows only one entry, tried in order: stop text, then remake,
                // then serial move. The first with content wins. mMiddleSection_A_Data keeps the
                // last entry tried, which stopQ later uses for its link or popup.
                mMiddleSection_A_Data = middle_section.getRemake_book();
                if ((mMiddleSection_A_Data != null) && !TextUtils.isEmpty(mMiddleSection_A_Data.getContent())) {
                    if (TextUtils.isEmpty(mMiddleSection_A_Data.getTitle()))
                        mMiddleSection_A_Data.setTitle("리메이크 안내");

                    llMiddleSectionWillBeStop.setVisibility(View.VISIBLE);
                    tvMiddleSectionWillBeStop.setText(mMiddleSection_A_Data.getContent());
                    // The help button appears only when the entry has a link or popup text,
                    // because the stopQ click needs one of them.
                    if (TextUtils.isEmpty(mMiddleSection_A_Data.getLink()) && TextUtils.isEmpty(mMiddleSection_A_Data.getPopup())) {
                        rlStopQ.setVisibility(View.GONE);
                    } else {
                        rlStopQ.setVisibility(View.VISIBLE);
                    }
                    visible[0] = true;
                } else {
                    visible[0] = false;
                }

            }

            // 중단메뉴 : 연재관 이동 안내
            if (!visible[0] && middle_section != null) {
                mMiddleSection_A_Data = middle_section.getSerially_book();
                if ((mMiddleSection_A_Data != null) && !TextUtils.isEmpty(mMiddleSection_A_Data.getContent())) {
                    if (TextUtils.isEmpty(mMiddleSection_A_Data.getTitle()))
                        mMiddleSection_A_Data.setTitle("연재관 이동안내");

                    llMiddleSectionWillBeStop.setVisibility(View.VISIBLE);
                    tvMiddleSectionWillBeStop.setText(mMiddleSection_A_Data.getContent());
                    // 안내 링크 버튼 보이기/안보이기
                    if (TextUtils.isEmpty(mMiddleSection_A_Data.getLink()) && TextUtils.isEmpty(mMiddleSection_A_Data.getPopup())) {
                        rlStopQ.setVisibility(View.GONE);
                    } else {
                        rlStopQ.setVisibility(View.VISIBLE);
                    }
                    visible[0] = true;
                } else {
                    visible[0] = false;
                }
            }

            // The discount buy button is hidden first and re-shown below only when a running
            // discount offers enough chapters.
            tv_epub_view.setVisibility(View.GONE);

            // 중단메뉴 : 할인 안내
            if (middle_section != null) {
                // mDiscount_info is reset on every call, so a book without an active discount
                // leaves it null.
                DiscountData discount_book = itemdata.getMiddle_section().getDiscount_book();

                mDiscount_info = null;

                if ((itemdata.getMiddle_section() != null) && (discount_book != null) && discount_book.isStatus()) {
                    DiscountSettingData setting = discount_book.getSetting();

                    mDiscount_info = discount_book.getDiscount_info();

                    if (mDiscount_info != null) {
                        String timer = mDiscount_info.getDate_end();

                        // The remaining time until date_end as text. A result containing "-"
                        // leaves the discount row hidden, and the timer and animation are not
                        // started.
                        String duration = Util.getDurationDate(System.currentTimeMillis(), Util.getTimeSec(timer));

                        displayDisCount(duration);

                        if (duration.indexOf("-") < 0) {
                            // Starting Animation
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ani_timer);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Animation nextAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ani_timer);
                                    nextAnimation.setAnimationListener(this);
                                    ivMiddleSectionDiscountTimer.startAnimation(nextAnimation);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            ivMiddleSectionDiscountTimer.startAnimation(animation);

                            // Only one discount timer is created per fragment view. Each tick
                            // recomputes the remaining text from the current time and the end time
                            // passed to FreeTimer.
                            if (mDiscountTimer == null) {
                                mDiscountTimer = new FreeTimer(Util.getTimeSec(timer), Util.getTimeSec(timer) - System.currentTimeMillis(), 1000, new FreeTimerListener() {
                                    @Override
                                    public void getTime(long total, long now) {
                                        String duration = Util.getDurationDate(System.currentTimeMillis(), total);

                                        displayDisCount(duration);
                                    }
                                });
                                mDiscountTimer.start();
                            }

                            rlMiddleSectionDiscountEvent.setVisibility(View.VISIBLE);

                            // The row's background and text colors come from the server setting.
                            // Missing content entries keep the layout defaults.
                            if (setting != null) {
                                rlMiddleSectionDiscountEvent.setBackgroundColor(Util.getColor(setting.getBody_color()));
                                // Indexes 1 and 2 are read only when the list holds them.
                                // Index 0 styles the rate text, index 1 the time text, and
                                // index 2 the link text.
                                if ((setting.getContent() != null) && (setting.getContent().size() > 0)) {
                                    if (setting.getContent().get(0) != null) {
                                        tvMiddleSectionDiscountRate.setTextColor(Util.getColor(setting.getContent().get(0).getColor()));
                                        tvMiddleSectionDiscountRate.setText(Util.fromHtml("기특혜 <big><strong>" + mDiscount_info.getDiscount() + "</strong></big>" + setting.getContent().get(0).getText()));
                                    }
                                    if (setting.getContent().size() > 1 && setting.getContent().get(1) != null) {
                                        tvMiddleSectionDiscountTime.setTextColor(Util.getColor(setting.getContent().get(1).getColor()));
                                    }
                                    if (setting.getContent().size() > 2 && setting.getContent().get(2) != null) {
                                        tvMiddleSectionDiscountLink.setTextColor(Util.getColor(setting.getContent().get(2).getColor()));
                                        tvMiddleSectionDiscountLink.setText(setting.getContent().get(2).getText());
                                    }
                                }
                            }

                            // The discount buy button shows only when coupon_sell is at least 30,
                            // the same threshold the discount_link click uses for its multi-option
                            // dialog.
                            tv_epub_view.setVisibility(Util.getInteger(mDiscount_info.getCoupon_sell()) < 30 ? View.GONE : View.VISIBLE);

                            visible[1] = true;
                        } else {
                            visible[1] = false;
                        }
                    } else {
                        visible[1] = false;
                    }
                } else {
                    visible[1] = false;
                }
            } else {
                visible[1] = false;
            }


            // 중단메뉴 : 보너스쿠폰
            if ((middle_section != null) && (middle_section.getBonus_coupons() != null) && (middle_section.getBonus_coupons().size() > 0)) {
                // The first bonus block counts offered coupons. The block below overwrites the
                // text when bonus_coupons_count is positive, and also copies the coupon list for
                // the more dialog.
                arrCouponsData = new ArrayList<>();
                arrCouponsData.addAll(middle_section.getBonus_coupons());

                if (arrCouponsData != null) {
                    llMiddleSectionBonusCoupon.setVisibility(View.VISIBLE);
                    tvMiddleSectionBonusCoupon.setText(Util.fromHtml("· 발급 가능한 보너스 쿠폰이 <font color='#C62125'>" + arrCouponsData.size() + "개</font> 있습니다."));
                    visible[2] = true;
                } else {
                    visible[2] = false;
                }
            } else {
                visible[2] = false;
            }

            if (middle_section != null) {
                // nBonusCouponCount starts from the server's bonus count and is increased below by
                // the free coupon count.
                nBonusCouponCount= Util.getInteger(middle_section.getBonus_coupons_count());

                if ((nBonusCouponCount > 0)) {
                    arrCouponsData = new ArrayList<>();
                    if (middle_section.getBonus_coupons() != null)
                        arrCouponsData.addAll(middle_section.getBonus_coupons());

                    if (arrCouponsData != null) {
                        llMiddleSectionBonusCoupon.setVisibility(View.VISIBLE);
                        tvMiddleSectionBonusCoupon.setText(Util.fromHtml("· 사용 가능한 보너스 쿠폰 <strong><font color='#C62125'>" + nBonusCouponCount + "개</font></strong>"));
                        visible[2] = true;
                    } else {
                        visible[2] = false;
                    }
                }
            }

            if ( (middle_section != null) && (!TextUtils.isEmpty(middle_section.getPayable_to_free())) ) {
                rlMiddleSectionPreviewCount.setVisibility(View.VISIBLE);
                tvMiddleSectionPreviewCount.setText(Util.fromHtml(middle_section.getPayable_to_free()));
                visible[3] = true;
            } else {
                visible[3] = false;
            }

            // isTomorrowFree is reset on each call and passed to the chapter adapters, so their
            // free-coupon display follows the latest book data.
            isTomorrowFree = false;
            if ( (middle_section != null) && (middle_section.getFree_coupons() != null) && (!TextUtils.isEmpty(middle_section.getFree_coupons().getFree_book_coupon())) ) {
                isTomorrowFree = true;
                llMiddleSectionFreeCoupon.setVisibility(View.VISIBLE);
                tvMiddleSectionFreeCoupon.setText(Util.fromHtml("· 무료 이용권 <strong><font color='#C62125'> " + middle_section.getFree_coupons().getFree_book_coupon() + "개</font></strong>"));
                visible[4] = true;

                // Example: 2 bonus coupons and "3" free coupons give nBonusCouponCount 5.
                nBonusCouponCount = nBonusCouponCount + Util.getInteger(middle_section.getFree_coupons().getFree_book_coupon());

                // With a refill time, the countdown layout replaces the ready layout and one
                // FreeTimer drives the progress bar and time label.
                if (!TextUtils.isEmpty(middle_section.getFree_coupons().getFree_book_coupon_time())) {
                    llMiddleSectionCouponFreeOff.setVisibility(View.VISIBLE);
                    llMiddleSectionCouponFreeOn.setVisibility(View.GONE);

                    if (mFreeTimer == null) {
                        try {
                            TimeZone tz;
                            Date currentTime;
                            SimpleDateFormat dateFormat;

                            tz = TimeZone.getTimeZone("Asia/Seoul");
                            currentTime = new Date();
                            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            dateFormat.setTimeZone(tz);

                            // Formatting now in the Seoul time zone and parsing it back with the
                            // same format gives a millisecond value on the same basis as the
                            // server time string parsed on the next line.
                            long currentTimeMs = dateFormat.parse(dateFormat.format(currentTime)).getTime();
                            long targetTimeMs = dateFormat.parse(middle_section.getFree_coupons().getFree_book_coupon_time()).getTime();

                            final long totalTimer = targetTimeMs - currentTimeMs;
                            // The refill block defaults to 12 hours when time_block is empty or
                            // not a number.
                            int nWebtoonFreeTime = 12;
                            if (!TextUtils.isEmpty(middle_section.getFree_coupons().getTime_block())) {
                                try {
                                    nWebtoonFreeTime = Integer.parseInt(middle_section.getFree_coupons().getTime_block());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Hours to milliseconds; the default 12 gives 43,200,000, which is
                            // also the progress bar's maximum.
                            int nFreeTimeMs = nWebtoonFreeTime * 60 * 60 * 1000;
                            pbFree.setMax(nFreeTimeMs);
                            mFreeTimer = new FreeTimer(nFreeTimeMs, totalTimer, 1000, new FreeTimerListener() {
                                @Override
                                public void getTime(long total, long now) {
                                    // The bar shows the part of the block already elapsed (total
                                    // minus now), and the label shows what remains, now divided by
                                    // 1000 seconds.
                                    pbFree.setProgress((int)(total - now));
                                    tvMiddleSectionFreeTime.setText(Util.getDurationString((int)(now/1000)));
                                }
                            });
                            // A ParseException from either date leaves the timer unset, so the
                            // next setBookInfoUI call tries again.
                            mFreeTimer.start();
                        } catch(ParseException e){
                        }
                    }
                } else {
                    llMiddleSectionCouponFreeOff.setVisibility(View.GONE);
                    llMiddleSectionCouponFreeOn.setVisibility(View.VISIBLE);
                }
            } else {
                visible[4] = false;
            }

            if (middle_section != null) {
                // The review-event row uses the server entry when it has content and falls back to
                // a default title when it has none.
                mMiddleSection_E_Data = middle_section.getReviewfree_book();
                if ( (mMiddleSection_E_Data != null) && (!TextUtils.isEmpty(mMiddleSection_E_Data.getContent())) ) {
                    if (TextUtils.isEmpty(mMiddleSection_E_Data.getTitle())) mMiddleSection_E_Data.setTitle("리뷰무료관 안내");

                    rlMiddleSectionReviewEvent.setVisibility(View.VISIBLE);
                    tvMiddleSectionReviewEvent.setText(mMiddleSection_E_Data.getContent());


                    if (TextUtils.isEmpty(mMiddleSection_E_Data.getLink()) && TextUtils.isEmpty(mMiddleSection_E_Data.getPopup()) ) {
                        rlReviewEventMore.setVisibility(View.GONE);
                    } else {
                        rlReviewEventMore.setVisibility(View.VISIBLE);
                    }
                    visible[5] = true;
                } else {
                    visible[5] = false;
                }
            } else {
                visible[5] = false;
            }

            // 웹툰 : 리뷰무료관 혼용
            if (Util.isWebToon(BID) && !visible[5]) {

                // For webtoons without a server review event, a fixed entry with title, content
                // and link is built, so the row and its more button always show for webtoons.
                mMiddleSection_E_Data = new Middle_SectionLinkData();
                mMiddleSection_E_Data.setTitle("리뷰무료관 안내");
                mMiddleSection_E_Data.setContent("리뷰 추첨 쿠폰 지급 이벤트중!");
                tvMiddleSectionReviewEvent.setText(mMiddleSection_E_Data.getContent());
                mMiddleSection_E_Data.setLink("http://event_detail/679");
                rlMiddleSectionReviewEvent.setVisibility(View.VISIBLE);
                rlReviewEventMore.setVisibility(View.VISIBLE);
                visible[5] = true;
            }

            // When a publish list is present, the row is filled and getSerialsList fetches payable
            // chapters to find the last one viewed.
            if(middle_section != null && !TextUtils.isEmpty(middle_section.getTo_publish_list())){
                llMiddleSectionSerials.setVisibility(View.VISIBLE);
                tvMiddleSectionSerials.setText(Util.fromHtml(middle_section.getTo_publish_list()));
                visible[6] = true;
                getSerialsList();
            }else{
                visible[6] = false;
            }

            // The wrapper and gap are hidden first and shown again below only if at least one row
            // is visible.
            ll_Middle_Gap.setVisibility(View.GONE);
            ll_Middle.setVisibility(View.GONE);

            llMiddleSectionWillBeStop.setVisibility((visible[0]) ? View.VISIBLE : View.GONE);
            rlMiddleSectionDiscountEvent.setVisibility((visible[1]) ? View.VISIBLE : View.GONE);
            llMiddleSectionBonusCoupon.setVisibility((visible[2]) ? View.VISIBLE: View.GONE);
            rlMiddleSectionPreviewCount.setVisibility((visible[3]) ? View.VISIBLE : View.GONE);
            llMiddleSectionFreeCoupon.setVisibility((visible[4]) ? View.VISIBLE: View.GONE);
            rlMiddleSectionReviewEvent.setVisibility((visible[5]) ? View.VISIBLE: View.GONE);
            llMiddleSectionSerials.setVisibility((visible[6]) ? View.VISIBLE: View.GONE);

            // Each separator shows only when its row and some later row are both visible, so no
            // line hangs under the last visible row.
            if (isLine(visible)) {
                for(int i=0; i<visible.length; i++){
                    if(isShowLine(visible, i)){
                        view_line[i].setVisibility(View.VISIBLE);
                    }
                }
                ll_Middle_Gap.setVisibility(View.VISIBLE);
                ll_Middle.setVisibility(View.VISIBLE);
            }

            if (itemdata.is_adult()) {
                ivAdult.setVisibility(View.VISIBLE);
            } else {
                ivAdult.setVisibility(View.GONE);
            }

            // The cover corner badges come from UI helpers that read the book data directly.
            UI.setCoverBottomRight(llFestivalFrame, ivMonopoly, ivFestival, itemdata);
            UI.setCoverTopLeft(llTopLeft, itemdata);

            BOOK_TITLE = itemdata.getTitle();
            if (!TextUtils.isEmpty(BOOK_TITLE)) {
                mActivity.setToolbarBackTitle(BOOK_TITLE);

                if(itemdata.is_mark_new() || itemdata.is_mark_up()) {
                    if (!mActivity.isFinishing()) {
                        // The title is prefixed with two spaces, and the first is replaced by an
                        // image span holding the new or up icon.
                        SpannableString spannableString = new SpannableString((TextUtils.isEmpty(BOOK_TITLE)) ? "" : "  " + BOOK_TITLE);
                        if (itemdata.is_mark_new() || itemdata.is_mark_up()) {
                            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(mActivity, (itemdata.is_mark_new()) ? R.drawable.ic_book_new : R.drawable.ic_book_up);

                            Bitmap bitmap = drawable.getBitmap();
                            // The icon is scaled to 17 dp high with width aspect × 17. Example: a
                            // 40 × 20 bitmap has aspect 2 and becomes 34 × 17 dp before the
                            // density adjustment in Util.getChargeDpiSize.
                            float asepect = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());

                            drawable = new BitmapDrawable(mActivity.getResources(), Bitmap.createScaledBitmap(bitmap,
                                    (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, asepect * 17), metrics)),
                                    (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Util.getChargeDpiSize(mContext, 17f), metrics)), true));
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        tvTitle.setText(spannableString);
                    }
                } else {
                    tvTitle.setText(BOOK_TITLE);
                }
            } else {
                // An empty title falls back to a fixed placeholder that is also used for the
                // toolbar, and BOOK_TITLE is later passed to the coupon dialog.
                BOOK_TITLE = "책 제목 없음";
                mActivity.setToolbarBackTitle(BOOK_TITLE);
                tvTitle.setText(BOOK_TITLE);
            }

            tvWriterName.setText(itemdata.getWr_name());
            // The writer badge needs a level that is present and not "0", and one that
            // Util.getWriterLevelRes maps to a color resource, meaning a result above −1.
            if (!TextUtils.isEmpty(itemdata.getWr_level()) && !(!TextUtils.isEmpty(itemdata.getWr_level()) && itemdata.getWr_level().equals("0"))) {
                // 작가 레벨
                int nLevelColor = Util.getWriterLevelRes(itemdata.getWr_level());
                if (nLevelColor > -1) {
                    tvWriterFamous.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, nLevelColor));
                    tvWriterFamous.setTextColor(ContextCompat.getColor(mContext, nLevelColor));
                    tvWriterFamous.setText(Util.getWriterLevelString(itemdata.getWr_level()));
                    tvWriterFamous.setVisibility(View.VISIBLE);
                } else {
                    tvWriterFamous.setVisibility(View.GONE);
                }
            } else {
                tvWriterFamous.setVisibility(View.GONE);
            }

            // A gong value of 0 always shows the stats row. Otherwise the row is hidden for the
            // romance, fantasy and bl zones and shown for any other zone.
            if (Util.getInteger(itemdata.getGong()) == 0) {
                llViewBookinfoCount.setVisibility(View.VISIBLE);
            } else if(!TextUtils.isEmpty(itemdata.getGong()) && !TextUtils.isEmpty(itemdata.getZone())){
                llViewBookinfoCount.setVisibility(itemdata.getZone().equals("romance") || itemdata.getZone().equals("fantasy") || itemdata.getZone().equals("bl") ? View.GONE : View.VISIBLE);
            }

            tvSubject.setText(Util.fromHtml("· " + itemdata.colorGenreLabel("#DDDDDD")));

            // Each subject becomes a rounded "#tag" button. Tapping it opens the app's tag link
            // with the tag text and with the "#" removed as the title.
            String[] subjectArray = itemdata.getSubjectArray();
            if ((subjectArray != null) && (subjectArray.length > 0)) {
                fl_Tag.removeAllViews();

                for (String strTag : subjectArray) {
                    RoundTextView btnTag = new RoundTextView(mContext);
                    btnTag.setText("#" + strTag);
                    btnTag.setTextColor(ContextCompat.getColor(mContext, R.color.font_writer_name));
                    btnTag.setTextSize((Util.isPhone(mContext)) ? 13 : 20);
                    btnTag.setIncludeFontPadding(false);
                    btnTag.getDelegate().setCornerRadius(5);
                    btnTag.getDelegate().setBackgroundColor(0xfff0f0f0);
                    btnTag.getDelegate().setBackgroundPressColor(0xffe0e0e0);
                    btnTag.setPadding(Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5), Util.getDptoPx(mContext, 5));
                    fl_Tag.addView(btnTag);

                    btnTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String strTag = ((TextView) v).getText().toString();
                            if (!TextUtils.isEmpty(strTag)) {
                                Util.loadLink(mActivity, mContext, "dalvatix://tag/" + strTag, strTag.replace("#", ""), BID);
                            }
                        }
                    });
                }
                llTag.setVisibility(View.VISIBLE);
            } else {
                llTag.setVisibility(View.GONE);
            }

            tvBookmarks.setText(Util.Comma_won(itemdata.getCount_bookmark()));
            tvViews.setText(Util.Comma_won(itemdata.getCount_view()));

            llWebToonCoupon.setVisibility(Util.isWebToon(BID) ? View.VISIBLE: View.GONE);

            // The info line is built from flags and counts. Example: a new, ongoing book with 120
            // chapters gives the new label, the serial label and the 120-chapter total, each
            // followed by " | ".
            String strTemp = "· ";

            if (itemdata.is_new()) {
                strTemp += "신작 | ";
            }

            if (itemdata.is_finished()) {
                strTemp += "완결 | ";
            } else {
                strTemp += "연재 | ";
            }

            strTemp += "총" + itemdata.getChapter_count() + "화";

            strTemp += " | ";

            tvBookinfo.setText(strTemp);

            tvFree.setText(itemdata.getChapter_count_free() + "화 무료");

            // The chapter tab label carries the chapter count in small text, and the character,
            // review and e-book tabs get their counts elsewhere.
            tvTab[0].setText(Util.fromHtml("회차<small>(" + itemdata.getChapter_count() + ")</small>"));

            // Bookmark, pocket and one-book states are applied last, and setOneBook also decides
            // which of the review and e-book tabs is visible.
            setBookMark(itemdata.is_my_bookmark());
            setMyPocket(itemdata.isBookshelf());
            setOneBook(Util.getInteger(itemdata.getBook_type()) == 2);
        }
    }

    private void getViewData() {
        getViewData(false);
    }

    /**
     * With isRefresh true the loading view stays hidden and only the header and user grade data
     * update; the one-time parts (characters, relations, popups, gift coupon) run only without it.
     */
    private void getViewData(final boolean isRefresh) {
        if (isSendView)
            return;
        isSendView = true;
        llError.setVisibility(View.GONE);
        llLoading.setVisibility(isRefresh ? View.GONE : View.VISIBLE);
        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getViewData(BID, Util.getMB_NO(mContext), new ViewClass.onDataComlpetedListener() {

            @Override
            public void onComplete(ViewData data) {
                isSendView = false;
                if (data != null) {
                    ViewData.ResultData resultData = data.getResult();

                    // The review close day and open chapter are copied to preferences; popupReview
                    // reads the close day for its hide label.
                    mUserGradeData = data.getResult().getUsergrade();
                    if (mUserGradeData != null) {
                        UPreferences.setString(mContext, "pref_review_closeday", mUserGradeData.getCloseday());
                        UPreferences.setString(mContext, "pref_review_open_chapter", mUserGradeData.getOpenchapter());
                    }

                    setBookInfoUI(resultData.getBook());

                    if (!isRefresh) {
                        if (resultData.getBook().is_adult() && !Util.isWebToon(BID)) {
                            v_black.setVisibility(Util.getMB_Certified(mContext) ? View.GONE : View.VISIBLE);
                            Constant.IS_ADULT_BOOK = Util.getMB_Certified(mContext) ? false : true;
                        }
                        setUserGrade();
                        int size;
                        // Characters are rebuilt from scratch on every full load, and the tab
                        // appears only when at least one exists.
                        arrCharactersData = new ArrayList<>();
                        arrNewCharactersData = new ArrayList<>();
                        if (resultData.getCharacters() != null)
                            arrCharactersData.addAll(resultData.getCharacters());
                        size = arrCharactersData != null && arrCharactersData.size() > 0 ? arrCharactersData.size() : 0;
                        tvTab[2].setText(Util.fromHtml("등장인물<small>(" + size + ")</small>"));
                        if (size > 0) {
                            llTab[2].setVisibility(View.VISIBLE);
                        }

                        arrEmptyData = new ArrayList<>();

                        // Relations are processed once per fragment: the first non-empty list
                        // fixes the count and builds the writer-others cards in a background task.
                        if (resultData.getRelations() != null && resultData.getRelations().size() > 0) {
                            if (nWriterOtherCount == 0) {
                                nWriterOtherCount = resultData.getRelations().size();
                                tvTab[4].setText(Util.fromHtml("작가작품<small>(" + nWriterOtherCount + ")</small>"));
                                new WriterOthersTask().execute(resultData.getRelations());
                            }
                        }

                        if (nWriterOtherCount > 0) {
                            llTab[4].setVisibility(View.VISIBLE);
                        }

                        if (nWriterOtherCount > 0 && size > 0 && arrExtrasData.size() == 0) {
                            llTab[1].setVisibility(View.GONE);
                        }

                        if (resultData.getRecommends() != null && resultData.getRecommends().size() > 0) {
                            if (!TextUtils.isEmpty(resultData.getRecommends_title())) {
                                tvRecommendsTitle.setText(resultData.getRecommends_title());
                            }
                            setOthersData(resultData.getRecommends());
                        }

                        if (resultData.getHotissueds() != null && resultData.getHotissueds().size() > 0) {
                            if (!TextUtils.isEmpty(resultData.getHotissueds_title())) {
                                tvHotissuedsTitle.setText(resultData.getHotissueds_title());
                            }
                            setHotissuedsData(resultData.getHotissueds());
                        }

                        // Notices are appended, and only the first notice becomes a row at the top
                        // of the chapter and extra lists.
                        if (resultData.getNotice() != null) {
                            arrNoticeData.addAll(resultData.getNotice());
                        }

                        // The rookie label is colored inside the bracketed text. The popup data is
                        // kept only when the per-book cookie was missing, and the cookie is set at
                        // once, so the popup shows once per book.
                        if (resultData.getSuperRookie() != null && resultData.getSuperRookie().is_superRookie()) {
                            llRookie.setVisibility(View.VISIBLE);

                            String strLabel = resultData.getSuperRookie().getLabel();
                            String strHtml = "[" + resultData.getSuperRookie().getZone() + " " + strLabel + "]";
                            Spannable span = new SpannableString(strHtml);
                            int start_index = strHtml.indexOf(strLabel);
                            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.event_title_light_yellow_text)), start_index, start_index + strLabel.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvRookie.setText(span);
                            if (!Util.isCookieExist(mContext, BID + "/superRookie")) {
                                superRookieData = resultData.getSuperRookie();
                                Util.setCookie(mContext, BID + "/superRookie");
                            }
                        }

                        ViewFreeInfoData freeInfoData = resultData.getFreeInfo();
                        // 매일 무료 팝업
                        if (!Constant.IS_ADULT_BOOK && isFirstSend && freeInfoData != null && freeInfoData.isPopup()) {
                            // isFirstSend is cleared so the daily-free popup shows once per view.
                            // Confirming it calls sendLiveFree, which claims the daily free
                            // coupon.
                            isFirstSend = false;
                            List<ViewerAlertButtonArray> lists = new ArrayList<ViewerAlertButtonArray>();
                            ViewerAlertButtonArray data1 = new ViewerAlertButtonArray();
                            data1.setBtn_type("0");
                            data1.setMsg("확인");
                            lists.add(data1);
                            new AlertClass(mContext, mActivity, "내일도 무료 시작", R.drawable.img_pop_free, "오늘부터 <font color='#C62125'>매일 무료이용권</font>이 지급됩니다.",
                                    "※ 사용 제한 회차, 외전에서는 이용권 사용이 불가능합니다.", lists, new AlertClass.AlertButtonListener() {

                                @Override
                                public void onClickListener(int nButtonIndex, List<ViewerAlertButtonArray> lists) {
                                    if (lists.get(nButtonIndex).getBtn_type().equals("0")) {
                                        sendLiveFree();
                                    }
                                }

                            });
                        }

                        // Cookie alerts are skipped for covered adult books and while another is
                        // open. A type "3" button stores the cookie so this alert does not show
                        // again, and a type "1" button opens its link unless it points back to a
                        // view page.
                        if (!Constant.IS_ADULT_BOOK && !isCookie_AleartPopup && !TextUtils.isEmpty(resultData.getCookie_alert()) && resultData.getCookie_alert_content() != null) {
                            if (!Util.isCookieExist(mContext, resultData.getCookie_alert())) {
                                isCookie_AleartPopup = true;
                                new AlertClass(mContext, mActivity, "", resultData.getCookie_alert_content(), resultData.getCookie_alert(), new AlertClass.AlertCoookieButtonListener() {

                                    @Override
                                    public void onClickListener(int nButtonIndex, List<ViewerAlertButtonArray> lists, String cookieAlert, String cookieKey) {
                                        isCookie_AleartPopup = false;
                                        if (lists.get(nButtonIndex).getBtn_type().equals("1")) {
                                            if (Util.isNotNull(lists.get(nButtonIndex).getLink())) {
                                                if (!lists.get(nButtonIndex).getLink().startsWith(getString(R.string.link_view))) {
                                                    Util.loadLink(mActivity, mContext, lists.get(nButtonIndex).getLink(), lists.get(nButtonIndex).getTitle());
                                                }
                                            }
                                        } else if (lists.get(nButtonIndex).getBtn_type().equals("3")) {
                                            if (Util.isNotNull(cookieKey))
                                                Util.setCookie(mContext, cookieKey);
                                        }
                                    }

                                });
                            }
                        }

                        if (resultData.getAlert_lists() != null && resultData.getAlert_lists().size() > 0) {
                            String _visit_msg = resultData.getAlert_lists().get(0).getText();
                            // For non-webtoon books the adult alert is rewritten, and it needs at
                            // least two buttons. Example: buttons [A, B] get B's text and link
                            // replaced, an overseas button X is inserted at index 1 to give [A, X,
                            // B], and the reverse gives [B, X, A].
                            if (_visit_msg.indexOf("성인인증") > -1) {
                                // 웹툰 성인작품은 성인인증으로 제한시키지 않는다.
                                if (!Util.isWebToon(BID)) {
                                    resultData.getAlert_lists().get(0).setText("인증하시면 더 많은 인기작 감상이 가능합니다.");
                                    List<ViewerAlertButtonArray> btnlists = resultData.getAlert_lists().get(0).getBtn_list();
                                    btnlists.get(1).setMsg(Util.getString(mContext, R.string.btn_korea));
                                    btnlists.get(1).setLink(Util.getString(mContext, R.string.url_webview_adult_auth));

                                    ViewerAlertButtonArray btnData = new ViewerAlertButtonArray();
                                    btnData.setMsg(Util.getString(mContext, R.string.btn_overseas));
                                    btnData.setBtn_type("3");

                                    resultData.getAlert_lists().get(0).getBtn_list().add(1, btnData);

                                    Collections.reverse(btnlists);

                                    new AlertClass(mContext, mActivity, mActivity, resultData.getAlert_lists(), "adult", new AlertClass.AlertButtonListener() {

                                        @Override
                                        public void onClickListener(int nButtonIndex, List<ViewerAlertButtonArray> lists) {
                                            // Type "1" opens the certification link, type "3"
                                            // opens overseas certification, and any other button
                                            // closes the activity, so dismissing the adult alert
                                            // leaves the screen.
                                            if (lists.get(nButtonIndex).getBtn_type().equals("1")) {
                                                Util.loadLink(mActivity, mContext, lists.get(nButtonIndex).getLink(), "");
                                            } else if (lists.get(nButtonIndex).getBtn_type().equals("3")) {
                                                startActivity(new Intent(mContext, AuthOverseasActivity.class));
                                            } else {
                                                mActivity.finish();
                                            }
                                        }
                                    });
                                }
                            } else if (_visit_msg.indexOf("로그인") > -1) {
                                // 로그인 팝업시 웹툰은 비로그인으로 진입이 가능하게.
                                if (!Util.isWebToon(BID)) {
                                    // Login alerts are suppressed for webtoons so they can be
                                    // browsed without logging in; every other alert type is shown
                                    // as sent.
                                    new AlertClass(mContext, mActivity, mActivity, resultData.getAlert_lists(), "view");
                                }
                            } else {
                                new AlertClass(mContext, mActivity, mActivity, resultData.getAlert_lists(), "view");
                            }
                        }

                        // A gift coupon counts only when the server marks it as a gift; otherwise
                        // the id is cleared and the animated icon hides.
                        if (resultData.getGiftCoupon() != null && resultData.getGiftCoupon().isGift()) {
                            strGiftCouponId = resultData.getGiftCoupon().getGift_coupon_id();
                        } else {
                            strGiftCouponId = "";
                        }
                        iv_bonuscoupon.setVisibility(Util.getInteger(strGiftCouponId) > 0 ? View.VISIBLE : View.GONE);

                    }
                    // The load time stamped here is what onResume compares with one hour ago.
                    UPreferences.setLong(mContext, "view_load_time", System.currentTimeMillis());
                    isFirstLoad = false;
                    // The view-data request is finished. If the chapter request has also finished,
                    // this builds the current tab's list.
                    setViewFinishedData(View.GONE);

                    // The e-book start-up switch is posted so it runs after the current callback,
                    // then reveals tab 5 and selects it.
                    if (isFirstEpub) {
                        isFirstEpub = false;
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                llTab[5].setVisibility(View.VISIBLE);
                                nTabType = 5;
                                setChapterData();
                            }
                        });
                    }
                } else {
                    // A null response hides the whole frame and shows the error view.
                    setViewFinishedData(View.VISIBLE);
                    rlFrame.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                isSendView = false;
                setViewFinishedData(View.VISIBLE);
                rlFrame.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Webtoon path: fetches every chapter in one "desc" request, then splits extras, finds coupon
     * prices and the last viewed chapter locally.
     */
    private void getChapters() {
        if (isSendChapter) return;
        isSendChapter = true;
        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getChaptersData(BID, Util.getMB_NO(mContext), "desc", "", "", new ViewClass.onChapterComlpetedListener() {
            @Override
            public void onComplete(ChaptersData chaptersData) {
                isSendChapter = false;
                if (chaptersData != null) {
                    List<ChapterItemData> items = chaptersData.getResult().getItems();

                    if (!Util.isLogin(mContext)) {
                        isReverseChapterList = true;
                        isReverseChapterExtraList = true;
                    }

                    if (getChapterOrder("chapter_order") > 0) {
                        isReverseChapterList = getChapterOrder("chapter_order") == 1;
                    }

                    if (getChapterOrder("chapter_extra_order") > 0) {
                        isReverseChapterExtraList = getChapterOrder("chapter_extra_order") == 1;
                    }

                    // An empty or missing item list keeps the previous arrays and only finishes
                    // the load.
                    if (items != null && items.size() > 0) {
                        arrChaptersData = new ArrayList<>();
                        arrExtrasData = new ArrayList<>();
                        arrNewChaptersData = new ArrayList<>();
                        arrNewExtrasData = new ArrayList<>();
                        int nLastCount = 0;
                        // The rental and own prices are globals reset for each load and taken from
                        // the first item with any price, so one priced chapter sets them for the
                        // whole book.
                        Constant.WEBTOON_OWN_COUPON = 0;
                        Constant.WEBTOON_RENTAL_COUPON = 0;
                        nChapterTotalCount = items.size();
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).is_extra())
                                arrExtrasData.add(items.get(i));
                            if (Constant.WEBTOON_RENTAL_COUPON == 0 &&
                                    Constant.WEBTOON_OWN_COUPON == 0) {
                                if (items.get(i).getPrice() > 0 || items.get(i).getPrice2() > 0) {
                                    Constant.WEBTOON_RENTAL_DAY = items.get(i).getRent_day();
                                    Constant.WEBTOON_RENTAL_COUPON = items.get(i).getPrice();
                                    Constant.WEBTOON_OWN_COUPON = items.get(i).getPrice2();
                                }
                            }

                            // Extras are added to arrExtrasData and also stay in arrChaptersData,
                            // so the chapter list includes them.
                            arrChaptersData.add(items.get(i));
                            // nLastCount counts from the last-viewed item to the end. Example: 100
                            // items with the last view at index 10 give 90.
                            if (items.get(i).is_my_last_view()) {
                                if (!TextUtils.isEmpty(items.get(i).getCid())) {
                                    LastViewCID = items.get(i).getCid();
                                    nLastCount = items.size() - i;
                                }
                            }

                            // FirstCID takes the cid of the final item in the response.
                            if (i == items.size() - 1) {
                                if (!TextUtils.isEmpty(items.get(i).getCid()))
                                    FirstCID = items.get(i).getCid();
                            }
                        }

                        // The line between the rental and own prices is shown only when both
                        // prices are positive.
                        if (Util.isWebToon(BID)) {
                            tvWebToonLine.setVisibility(Constant.WEBTOON_RENTAL_COUPON > 0 && Constant.WEBTOON_OWN_COUPON > 0 ? View.VISIBLE : View.GONE);
                            tvWebToonRental.setVisibility(Constant.WEBTOON_RENTAL_COUPON > 0 ? View.VISIBLE : View.GONE);
                            tvWebToonOwn.setVisibility(Constant.WEBTOON_OWN_COUPON > 0 ? View.VISIBLE : View.GONE);

                            tvWebToonRental.setText("대여(" + Constant.WEBTOON_RENTAL_DAY + "일) : " + Constant.WEBTOON_RENTAL_COUPON + "쿠폰");
                            tvWebToonOwn.setText("구매 : " + Constant.WEBTOON_OWN_COUPON + "쿠폰");
                        }

                        if (Util.getInteger(LastViewCID) != 0 && Util.isLogin(mContext)) {
                            tv_free_first.setText(Util.fromHtml("이어 보기 <small>(" + nLastCount + "화)"));
                            tvReadBook.setText("이어보기");
                        } else {
                            tv_free_first.setText("첫화 무료 보기");
                            tvReadBook.setText("첫화보기");
                        }

                        // Reversal is applied after scanning, so the index arithmetic above always
                        // follows the response order.
                        if (isReverseChapterList)
                            Collections.reverse(arrChaptersData);

                        if (isReverseChapterExtraList)
                            Collections.reverse(arrExtrasData);

                        tvTab[1].setText(Util.fromHtml("외전<small>(" + (arrExtrasData != null && arrExtrasData.size() > 0 ? arrExtrasData.size() : 0) + ")</small>"));
                        setChapterFinishedData();
                    } else {
                        setChapterFinishedData();
                    }
                } else {
                    setChapterFinishedData();
                }
            }

            @Override
            public void onFailure() {
                isSendChapter = false;
                setChapterFinishedData();
            }
        });
    }

    /**
     * Paged path for non-webtoon books: it requests 50 chapters per page in the stored order, and
     * page 1 resets the lists.
     */
    private void getChapters(String page) {
        if (isSendChapter) {
            return;
        } else {
            mChapterPage = page;
            // isFirstChapter is fixed when the request starts, so the callback knows whether to
            // clear the lists even though mChapterPage may change in between.
            isFirstChapter = Util.getInteger(page) == 1;
            isSendChapter = true;
        }

        if (!Util.isLogin(mContext)) {
            isReverseChapterList = true;
            isReverseChapterExtraList = true;
        }

        if (getChapterOrder("chapter_order") > 0) {
            isReverseChapterList = getChapterOrder("chapter_order") == 1;
        }

        if (getChapterOrder("chapter_extra_order") > 0) {
            isReverseChapterExtraList = getChapterOrder("chapter_extra_order") == 1;
        }

        // An ascending list is requested as "asc", so no local reversal is needed for paged books.
        String order = isReverseChapterList ? "asc" : "desc";

        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getChaptersData(BID, Util.getMB_NO(mContext), order, "", "", page, "50", new ViewClass.onChapterComlpetedListener() {
            @Override
            public void onComplete(ChaptersData chaptersData) {
                isSendChapter = false;
                if (chaptersData != null) {
                    ChaptersData.ResultData resultData = chaptersData.getResult();
                    List<ChapterItemData> augmentItems = resultData.getItems();

                    // A first page with items resets the counters to 50 and clears both source and
                    // display lists before appending.
                    if (augmentItems != null && augmentItems.size() > 0 && isFirstChapter) {
                        MORE_COUNT_CHAPTERS = 50;
                        MORE_COUNT_EXTRA_CHAPTERS = 50;
                        arrChaptersData = new ArrayList<>();
                        arrExtrasData = new ArrayList<>();
                        arrNewChaptersData = new ArrayList<>();
                        arrNewExtrasData = new ArrayList<>();
                    }

                    // augmentItemSize counts the loaded chapters including this page. Example:
                    // total 120 with 50 already held and 50 new gives 100, so isEndChapter is
                    // false.
                    int augmentItemSize = 0;

                    if (augmentItems != null) {
                        augmentItemSize = augmentItems.size();
                        if (arrChaptersData != null)
                            augmentItemSize += arrChaptersData.size();
                    }

                    ChaptersInfoData infoData = resultData.getInfo();
                    ChaptersRequestData requestData = resultData.getRequest();

                    nChapterTotalCount = Util.getInteger(infoData.getTotalCount());
                    // Last-view and first-chapter ids come from the info block rather than from
                    // scanning items, because only one page is held.
                    LastViewCID = infoData.getMy_last_cid();
                    FirstCID = infoData.getFirst_cid();
                    nLastNo = Util.getInteger(infoData.getMy_last_no());
                    nReadCnt = Util.getInteger(infoData.getMy_read_cnt());

                    isEndChapter = nChapterTotalCount <= augmentItemSize;

                    if (Util.getInteger(LastViewCID) != 0 && Util.isLogin(mContext)) {
                        tv_free_first.setText(Util.fromHtml("이어 보기 <small>(" + nLastNo + "화)"));
                        tvReadBook.setText("이어보기");
                    } else {
                        tv_free_first.setText("첫화 무료 보기");
                        tvReadBook.setText("첫화보기");
                    }

                    if (augmentItems != null && augmentItems.size() > 0) {
                        for (int i = 0; i < augmentItems.size(); i++) {
                            arrChaptersData.add(augmentItems.get(i));
                        }
                        // Page 1 waits for the view data through setChapterFinishedData; later
                        // pages widen the exposed rows by 50 and rebuild at once.
                        if (Util.getInteger(mChapterPage) == 1) {
                            setChapterFinishedData();
                        } else {
                            MORE_COUNT_CHAPTERS += 50;
                            setChpaterListData();
                        }
                        // The next page comes from the server's echoed page. Example: a response
                        // for page 2 sets "3".
                        mChapterPage = "" + (Util.getInteger(requestData.getPage()) + 1);
                    } else {
                        setChapterFinishedData();
                    }
                } else {
                    setChapterFinishedData();
                }
            }

            @Override
            public void onFailure() {
                isSendChapter = false;
                setChapterFinishedData();
            }
        });
    }

    /**
     * Re-fetches a single chapter after the viewer reports it and replaces matching rows by
     * numeric cid in both the source and the display list.
     */
    private void getChapter(String cid) {
        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getChapterData(BID, cid, Util.getMB_NO(mContext), "desc", "", "", new ViewClass.onChapterComlpetedListener() {
            @Override
            public void onComplete(ChaptersData chaptersData) {
                isSendChapter = false;
                if (chaptersData != null) {
                    ChaptersData.ResultData resultData = chaptersData.getResult();
                    List<ChapterItemData> items = resultData.getItems();

                    ChaptersInfoData infoData = resultData.getInfo();

                    LastViewCID = infoData.getMy_last_cid();
                    FirstCID = infoData.getFirst_cid();
                    nLastNo = Util.getInteger(infoData.getMy_last_no());
                    nReadCnt = Util.getInteger(infoData.getMy_read_cnt());

                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            // Each fetched item replaces at most one row per list, the first with
                            // the same cid.
                            for (int j = 0; j < arrChaptersData.size(); j++) {
                                if (Util.getInteger(arrChaptersData.get(j).getCid()) == Util.getInteger(items.get(i).getCid())) {
                                    arrChaptersData.set(j, items.get(i));
                                    break;
                                }
                            }
                            for (int j = 0; j < arrNewChaptersData.size(); j++) {
                                if (Util.getInteger(arrNewChaptersData.get(j).getCid()) == Util.getInteger(items.get(i).getCid())) {
                                    arrNewChaptersData.set(j, items.get(i));
                                    break;
                                }
                            }

                        }

                        // Every row's last-view flag is recomputed against the new LastViewCID, so
                        // only rows with that cid are marked.
                        for (int i = 0; i < arrChaptersData.size(); i++) {
                            arrChaptersData.get(i).setIs_my_last_view(Util.getInteger(arrChaptersData.get(i).getCid()) == Util.getInteger(LastViewCID));
                        }
                        for (int i = 0; i < arrNewChaptersData.size(); i++) {
                            arrNewChaptersData.get(i).setIs_my_last_view(Util.getInteger(arrNewChaptersData.get(i).getCid()) == Util.getInteger(LastViewCID));
                        }

                        setChpaterListData();
                    }
                    if (Util.getInteger(LastViewCID) != 0 && Util.isLogin(mContext)) {
                        tv_free_first.setText(Util.fromHtml("이어 보기 <small>(" + nLastNo + "화)"));
                        tvReadBook.setText("이어보기");
                    } else {
                        tv_free_first.setText("첫화 무료 보기");
                        tvReadBook.setText("첫화보기");
                    }
                }
            }

            @Override
            public void onFailure() {
                setChapterFinishedData();
            }
        });
    }

    /**
     * Claims a gift coupon. On success the header size is reset so the posted layout path runs,
     * and the view data reloads to hide the icon and update counts.
     */
    private void sendGiftGet(final String book_counpon_id) {
        llLoading.setVisibility(View.VISIBLE);
        mMyInterestClass = new MyInterestClass(mActivity, mContext);
        mMyInterestClass.postGiftBoxGet(Util.getMB_NO(mContext), book_counpon_id, new MyInterestClass.onGiftBoxGetComlpetedListener() {
            @Override
            public void onComplete(GiftBoxGetData giftBoxGetData, String message) {
                Util.showCustomToast(mActivity, "보너스쿠폰을 받았습니다.", Toast.LENGTH_SHORT);
                nHeaderSize = 0;
                getViewData();
            }

            @Override
            public void onAuthMove() {
                // The server may require certification first, in which case the certification page
                // opens instead of completing the claim.
                Util.loadLink(mActivity, mContext, Util.getString(mContext, R.string.url_webview_adult_auth), "본인 인증");
            }

            @Override
            public void onFailure(String message) {
                llLoading.setVisibility(View.GONE);
                Util.showCustomToast(mActivity, message, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * true when the row at position is visible and any later row is visible too. Example: {T, F,
     * T, F, F, F, F} gives true for 0 and false for 2.
     */
    private boolean isShowLine(boolean[] is, int position) {
        if (is[position]) {
            for (int i = position + 1; i < is.length; i++) {
                if (is[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * true when at least one flag is set, which decides whether the middle-section wrapper and gap
     * show.
     */
    private boolean isLine(boolean[] is) {
        for (boolean bIs : is) {
            if (bIs)
                return bIs;
        }
        return false;
    }

    /**
     * Claims the daily free coupon. Success reloads the view data, and it opens the first chapter
     * when the member has no last view and a first chapter exists.
     */
    private void sendLiveFree(){

        llError.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);

        mViewClass = new ViewClass(mActivity, mContext);
        mViewClass.getLiveFree(BID, new ViewClass.onLiveFreeComlpetedListener() {

            @Override
            public void onComplete(LiveFreeResultData data) {

                if(data != null){

                    llLoading.setVisibility(View.GONE);

                    LiveFreeResultData.AlertContextData alert = data.getResult().getAlert();

                    if(alert != null){

                        if(data.getResult().isStatus()){

                            nHeaderSize = 0;
                            getViewData();

                            if(Util.getInteger(LastViewCID) == 0 && Util.getInteger(FirstCID) > 0){
                                Util.loadViewer(mActivity, mContext, bookData != null ? bookData.is_adult() : false, bookData != null ? bookData.getZone() : "" , BID, FirstCID, false);
                            }

                        }else{

                            // Code 300 asks the member to log in, code 400 shows a two-button
                            // certification dialog whose second button carries the server's link,
                            // and any other code shows the alert as a one-button dialog.
                            if(Util.getInteger(data.getResult().getCode()) == 300){

                                new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                                    @Override
                                    public void onClickListener(int type, final List<ViewerAlertButtonArray> settingButton) {
                                        if(settingButton.get(type).getBtn_type().equals("1")){
                                            // isFirstSend is re-armed so the daily-free popup can
                                            // appear again when the view data reloads after login
                                            // or certification.
                                            isFirstSend = true;
                                            Intent intent = new Intent(mContext, SubNativeActivity.class);
                                            intent.putExtra("native_subtitle", "login");
                                            intent.putExtra("login_path", "CategoryAllAdapter");
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                });

                            }else if(Util.getInteger(data.getResult().getCode()) == 400) {

                                List<ViewerAlertArray> dialog = Util.getUserTwoDialog(alert.getTitle(), alert.getContent(), "아니요", "인증하기");
                                dialog.get(0).getBtn_list().get(1).setLink(data.getResult().getCode_link());

                                new AlertClass(mContext, mActivity, dialog, new AlertClass.AlertButtonListener() {
                                    @Override
                                    public void onClickListener(int type, final List<ViewerAlertButtonArray> settingButton) {

                                        if(settingButton.get(type).getBtn_type().equals("1")){
                                            isFirstSend = true;
                                            Intent intent = new Intent(mContext, SubNativeActivity.class);
                                            intent.putExtra("navigation_drawer", "인증하기");
                                            intent.putExtra("link", settingButton.get(type).getLink());
                                            mActivity.startActivity(intent);
                                        }
                                    }
                                });

                            }else{

                                new AlertClass(mContext, mActivity, Util.getUserOneDialog(alert.getTitle(), alert.getContent(), "확인"), null);
                            }
                        }

                    }

                }else{

                    llError.setVisibility(View.VISIBLE);
                    llLoading.setVisibility(View.GONE);
                    rlFrame.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure() {

                llError.setVisibility(View.VISIBLE);
                llLoading.setVisibility(View.GONE);
                rlFrame.setVisibility(View.GONE);

            }
        });

    }

    // Shows the super rookie popup for this book

    private void showRookiePopup(final SuperRookieData data){

        // The pending data is cleared first, so later calls from the other finish handler find it
        // null and do not show a second popup.
        if (data != null){

            superRookieData = null;
            popupDialog = new Dialog(mContext);
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.setContentView(R.layout.dialog_super_rookie);

            TextView tvTitle = popupDialog.findViewById(R.id.tv_super_rookie_title);
            TextView tvDescription = popupDialog.findViewById(R.id.tv_super_rookie_description);
            TextView tvClose = popupDialog.findViewById(R.id.tv_super_rookie_close);
            TextView tvView = popupDialog.findViewById(R.id.tv_super_rookie_view);
            ImageView ivClose = popupDialog.findViewById(R.id.iv_super_rookie_close);

            tvTitle.setText(data.getTitle());
            tvDescription.setText(data.getDescription());

            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(popupDialog != null){
                        popupDialog.dismiss();
                    }
                }

            });

            tvView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Util.dismiss(popupDialog);
                    // The view button opens the first chapter only when FirstCID is known.
                    if(!TextUtils.isEmpty(FirstCID))
                        Util.loadViewer(mActivity, mContext, bookData != null ? bookData.is_adult() : false, bookData != null ? bookData.getZone() : "" , BID, FirstCID, false);

                }
            });

        }

        if(!mActivity.isFinishing())
            popupDialog.show();

    }

    /**
     * Called when the chapter request ends in any way. It shows a pending rookie popup and builds
     * the list only when the view-data request is also done.
     */
    private void setChapterFinishedData(){

        if(superRookieData != null)
            showRookiePopup(superRookieData);

        if(!isSendView && !isSendChapter){
            llLoading.setVisibility(View.GONE);
            // Neither finish handler builds a list while nTabType is 12; the tab clicks only store
            // 0 to 5.
            if(nTabType != 12)
                setChapterData();
        }

    }

    /**
     * Called when the view-data request ends. errorCode is passed straight to the error view's
     * visibility, View.GONE on success and View.VISIBLE on failure.
     */
    private void setViewFinishedData(int errorCode){

        if(superRookieData != null)
            showRookiePopup(superRookieData);

        llError.setVisibility(errorCode);

        if(!isSendView && !isSendChapter){
            llLoading.setVisibility(View.GONE);
            if(nTabType != 12)
                setChapterData();
        }
    }

    /**
     * Builds the chapter display list incrementally. Example: with a notice and total 120, the
     * first call adds the header and notice rows, copies items 0 to 49 and appends "more"; the
     * next call, with the count at 100, removes "more", starts at 52 − 2 = 50 and copies items 50
     * to 99.
     */
    private void setChpaterListData(){

        if(arrNewChaptersData == null)
            arrNewChaptersData = new ArrayList<>();

        // The exposed count never exceeds the server total. Example: total 30 turns 50 into 30,
        // and no "more" row is added.
        if(nChapterTotalCount < MORE_COUNT_CHAPTERS)
            MORE_COUNT_CHAPTERS = nChapterTotalCount;

        int header = 0;

        if(arrNewChaptersData.size() == 0){

            int viewCnt = 0;

            for(int i = 0; i < arrChaptersData.size(); i++){
                if(arrChaptersData.get(i).is_my_view())
                    viewCnt ++;
            }

            // The header row gets the total, the read count (the server's count when non-zero,
            // otherwise the locally counted viewed rows) and the inverted order flag.
            ChapterItemData mHeaderData = new ChapterItemData("header", nChapterTotalCount, nReadCnt != 0 ? nReadCnt : viewCnt, !isReverseChapterList);
            arrNewChaptersData.add(mHeaderData);

            if(arrNoticeData != null && arrNoticeData.size() > 0){
                ChapterItemData mNoticeData = new ChapterItemData("notice", arrNoticeData.get(0).getType(), arrNoticeData.get(0).getTitle(), arrNoticeData.get(0).getReg_date());
                arrNewChaptersData.add(mNoticeData);
                isNotice = true;
            }

            // An empty source list adds a none_title row so the list shows a no-chapters entry
            // instead of nothing.
            if(arrChaptersData.size() <= 0){
                ChapterItemData mChaptersData = new ChapterItemData("none_title", 0);
                arrNewChaptersData.add(mChaptersData);
            }

        }else{

            if(arrNewChaptersData.size() > 0){
                if(arrNewChaptersData.get(arrNewChaptersData.size() - 1).getType().equals("more"))
                    arrNewChaptersData.remove(arrNewChaptersData.size() - 1);
            }
        }

        // The copy start equals the number of items already present: the list size minus the
        // header row, and minus the notice row too when one exists.
        if(arrNewChaptersData.size() > 0){
            if(isNotice)
                header = arrNewChaptersData.size() - 2;
            else
                header = arrNewChaptersData.size() - 1;
        }

        for(int i = header; i < MORE_COUNT_CHAPTERS; i++){

            // The bound check matters for paged books, where the exposed count can pass the number
            // of items actually loaded.
            if(i < arrChaptersData.size()){
                ChapterItemData data = arrChaptersData.get(i);
                data.setType("view");
                arrNewChaptersData.add(data);
            }
        }

        if(MORE_COUNT_CHAPTERS < nChapterTotalCount){
            ChapterItemData mooreData = new ChapterItemData("more");
            arrNewChaptersData.add(mooreData);
        }

        setChaptersAdapter();

    }

    /**
     * Builds the chapter adapter once per setHeader, wiring the more and order handlers and
     * attaching it with dividers. Later calls only update the coupon flag and notify.
     */
    private void setChaptersAdapter(){

        if(mChaptersAdapter == null){

            mChaptersAdapter = new ViewChaptersAdapter(mActivity, mContext, arrNewChaptersData, bookData, tvWriterName.getText().toString(), BID, false, bookData != null ? bookData.getCover() : "", bookData != null ? bookData.is_adult() : false, new ViewChaptersAdapter.moreOnClickListener() {
                @Override
                public void onClickListener() {

                    // Webtoons already hold every chapter, so "more" exposes 50 more locally;
                    // other books fetch the next page, which grows the count in its callback.
                    if(Util.isWebToon(BID)){

                        MORE_COUNT_CHAPTERS += 50;
                        setChpaterListData();

                    }else{
                        getChapters(mChapterPage);
                    }

                }
            });

            mChaptersAdapter.setOnHeaderClickListener(new ViewChaptersAdapter.headerOnClickListener() {
                @Override
                public void onClickListener(String type) {
                    // "first" switches to ascending and "new" to descending. A tap on the order
                    // already active does nothing.
                    if(type.equals("first")){
                        if(!isReverseChapterList){

                            isReverseChapterList = true;

                            // Webtoons reverse in memory and rebuild through initLayout with 10;
                            // paged books save the order, clear both lists and refetch page 1 in
                            // the new order.
                            if(Util.isWebToon(BID)){
                                Collections.reverse(arrChaptersData);
                                arrNewChaptersData = new ArrayList<>();
                                if(arrChaptersData != null)
                                    initLayout(rlViewTab.getHeight(), 10);
                                setChapterOrder("chapter_order", isReverseChapterList);
                            }else{
                                setChapterOrder("chapter_order", isReverseChapterList);
                                arrNewChaptersData = new ArrayList<>();
                                arrChaptersData = new ArrayList<>();
                                getChapters("1");
                            }

                        }
                    }else if(type.equals("new")){
                        if(isReverseChapterList){

                            isReverseChapterList = false;

                            if(Util.isWebToon(BID)){
                                Collections.reverse(arrChaptersData);
                                arrNewChaptersData = new ArrayList<>();
                                if(arrChaptersData != null)
                                    initLayout(rlViewTab.getHeight(), 10);
                                setChapterOrder("chapter_order", isReverseChapterList);
                            }else{
                                setChapterOrder("chapter_order", isReverseChapterList);
                                arrNewChaptersData = new ArrayList<>();
                                arrChaptersData = new ArrayList<>();
                                getChapters("1");
                            }
                        }
                    }
                }
            });

            mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.line_gray)));
            mListView.setDividerHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
            mListView.setAdapter(mChaptersAdapter);
            mChaptersAdapter.setTomorrowFreeCoupon(isTomorrowFree);
            // The layout listener restores the scroll position and header translation once the new
            // adapter has laid out.
            addListViewLayoutChangeListener();

        }else{

            mChaptersAdapter.setTomorrowFreeCoupon(isTomorrowFree);
            mChaptersAdapter.notifyDataSetChanged();

        }

        mListView.setVisibility(View.VISIBLE);

    }

    /**
     * Same incremental build as the chapter list but over extras only. The clamp at the start
     * keeps the copy loop within arrExtrasData.
     */
    private void setExtraListData(){

        if(arrNewExtrasData == null)
            arrNewExtrasData = new ArrayList<>();

        if(arrExtrasData.size() < MORE_COUNT_EXTRA_CHAPTERS)
            MORE_COUNT_EXTRA_CHAPTERS = arrExtrasData.size();

        int header = 0;

        if(arrNewExtrasData.size() == 0){

            int viewCnt = 0;

            for(int i = 0; i < arrExtrasData.size(); i++){
                if(arrExtrasData.get(i).is_my_view())
                    viewCnt ++;
            }

            ChapterItemData mHeaderData = new ChapterItemData("header", arrExtrasData.size(), viewCnt, !isReverseChapterExtraList);
            arrNewExtrasData.add(mHeaderData);

            if(arrNoticeData != null && arrNoticeData.size() > 0){
                ChapterItemData mNoticeData = new ChapterItemData("notice", arrNoticeData.get(0).getType(), arrNoticeData.get(0).getTitle(), arrNoticeData.get(0).getReg_date());
                arrNewExtrasData.add(mNoticeData);
                isNotice = true;
            }

            if(arrExtrasData.size() <= 0){
                ChapterItemData mChaptersData = new ChapterItemData("none_title", 0);
                arrNewExtrasData.add(mChaptersData);
            }

        }else{

            if(arrNewExtrasData.size() > 0){
                if(arrNewExtrasData.get(arrNewExtrasData.size() - 1).getType().equals("more"))
                    arrNewExtrasData.remove(arrNewExtrasData.size() - 1);
            }
        }

        if(arrNewExtrasData.size() > 0){
            if(isNotice)
                header = arrNewExtrasData.size() - 2;
            else
                header = arrNewExtrasData.size() - 1;
        }

        for(int i = header; i < MORE_COUNT_EXTRA_CHAPTERS; i++){
            ChapterItemData data = arrExtrasData.get(i);
            data.setType("view");
            arrNewExtrasData.add(data);
        }

        // A "more" row is added while fewer items than extras are listed. Example: 70 extras with
        // 50 shown gives 51 − 1 = 50 < 70, so "more" appears.
        if(arrNewExtrasData.size() - 1 < arrExtrasData.size()){
            ChapterItemData mooreData = new ChapterItemData("more");
            arrNewExtrasData.add(mooreData);
        }

        setChaptersExtraAdapter();
    }

    /**
     * The extras adapter pages only locally, and both order taps reverse the held list and rebuild
     * through initLayout with 11.
     */
    private void setChaptersExtraAdapter(){

        if(mChaptersExtraAdapter == null){

            mChaptersExtraAdapter = new ViewChaptersAdapter(mActivity, mContext, arrNewExtrasData, bookData, tvWriterName.getText().toString(), BID, true, bookData.getCover(), bookData.is_adult(), new ViewChaptersAdapter.moreOnClickListener() {
                @Override
                public void onClickListener() {
                    MORE_COUNT_EXTRA_CHAPTERS += 50;
                    setExtraListData();
                }
            });

            mChaptersExtraAdapter.setOnHeaderClickListener(new ViewChaptersAdapter.headerOnClickListener() {
                @Override
                public void onClickListener(String type) {

                    if(type.equals("first")){
                        if(!isReverseChapterExtraList){

                            isReverseChapterExtraList = true;
                            Collections.reverse(arrExtrasData);
                            arrNewExtrasData = new ArrayList<>();
                            if(arrExtrasData != null)
                                initLayout(rlViewTab.getHeight(), 11);
                        }
                    }else if(type.equals("new")){
                        if(isReverseChapterExtraList){

                            isReverseChapterExtraList = false;
                            Collections.reverse(arrExtrasData);
                            arrNewExtrasData = new ArrayList<>();
                            if(arrExtrasData != null)
                                initLayout(rlViewTab.getHeight(), 11);
                        }
                    }

                    // The extras order is saved after every header tap, including a tap on the
                    // order already active.
                    setChapterOrder("chapter_extra_order", isReverseChapterExtraList);
                }
            });

            mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.line_gray)));
            mListView.setDividerHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
            mListView.setAdapter(mChaptersExtraAdapter);
            mChaptersExtraAdapter.setTomorrowFreeCoupon(isTomorrowFree);
            addListViewLayoutChangeListener();

        }else{

            mChaptersExtraAdapter.setTomorrowFreeCoupon(isTomorrowFree);
            mChaptersExtraAdapter.notifyDataSetChanged();

        }

    }

	/**
	 * Character display list: a header row with the count, then rows up to the exposed limit,
	 * where n skips the items already copied.
	 */
	private void setCharactersListData()
	{
		if(arrNewCharactersData == null)
		{
			arrNewCharactersData = new ArrayList<CategoryCharactersItemData>();
		}

		if(arrCharactersData.size() < MORE_COUNT_CHARACTERS) MORE_COUNT_CHARACTERS = arrCharactersData.size();

		int n = 0;
		if(arrNewCharactersData.size() == 0)
		{
			CategoryCharactersItemData data2 = new CategoryCharactersItemData("header", arrCharactersData.size());
			arrNewCharactersData.add(data2);
		}

		if(arrNewCharactersData.size() > 0) n = arrNewCharactersData.size() - 1;
		for(int i=n; i<MORE_COUNT_CHARACTERS; i++)
		{
			CategoryCharactersItemData data = arrCharactersData.get(i);
			data.setType("view");
			arrNewCharactersData.add(data);
		}

		setCharactersAdapter();
	}

	/**
	 * Characters use no dividers, unlike the chapter and review lists.
	 */
	private void setCharactersAdapter()
	{
		if(mCharactersAdapter == null)
		{
			mCharactersAdapter = new ViewCharactersAdapter(mContext, arrNewCharactersData);
			mListView.setDivider(null);
			mListView.setDividerHeight(0);
			mListView.setAdapter(mCharactersAdapter);
			addListViewLayoutChangeListener();
		}
		else
		{
			mCharactersAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads one review page. It removes a trailing "loadmore" placeholder, appends writer picks,
	 * best reviews and page items, and adds a "more" row when the page is full and more reviews
	 * exist.
	 */
	private void setReviewListData(String pingYouPage, final int position,final boolean isFrist, final boolean isMore)
	{
		mPage = pingYouPage;

		mViewClass = new ViewClass(mActivity, mContext);
		mViewClass.getBookReviewData(mPage, position, "", BID, Util.getMB_NO(mContext), new ViewClass.onCommentCompletedListener() {
			@Override
			public void onComplete(ReviewsData data, int result) {

				if(mLoadReviewProgress != null)
				{
					mLoadReviewProgress.dismiss();
				}
				if(arrReviewsData == null) arrReviewsData = new ArrayList<ReviewItemData>();

				if(arrReviewsData.size() > 0)
				{
					if (arrReviewsData.get(arrReviewsData.size() -1).getType().equals("loadmore")) {
						arrReviewsData.remove(arrReviewsData.size() - 1);
					}
				}

				if(data != null){
					if (data.getResult() != null) {

						ReviewsData.ResultData resultData = data.getResult();
						TopSectionData topSection = resultData.getTop_section();

						if(topSection != null)
						{
							// Top-section reviews are appended with every page response that
							// carries them, so they come before that page's regular items.
							if (resultData.getTop_section().getWriter() != null
									&& resultData.getTop_section().getWriter().size() > 0)
							{

								for (int i = 0; i < resultData.getTop_section().getWriter().size(); i++) {

									ReviewItemData itemViewData = new ReviewItemData("view", resultData.getTop_section().getWriter().get(i));
									arrReviewsData.add(itemViewData);
								}
							}

							if (resultData.getTop_section().getBest() != null
									&& resultData.getTop_section().getBest().size() > 0)
							{

								for (int i = 0; i < resultData.getTop_section().getBest().size(); i++) {

									ReviewItemData itemViewData = new ReviewItemData("view", resultData.getTop_section().getBest().get(i));
									arrReviewsData.add(itemViewData);
								}
							}
						}

						if (resultData.getItems() != null) {
							for (int i = 0; i < resultData.getItems().size(); i++) {

								ReviewItemData itemViewData = new ReviewItemData("view", resultData.getItems().get(i));
								arrReviewsData.add(itemViewData);
							}

							if(resultData.getInfo() != null)
							{
								// Example: pagePerNum 20, 20 items returned and totalCount 45 add
								// a "more" row; a page of 12 items adds none.
								if(!TextUtils.isEmpty(resultData.getInfo().getPagePerNum())) {
									try {
										int pagePerNum = Integer.parseInt(resultData.getInfo().getPagePerNum());
										int totalCount = Integer.parseInt(resultData.getInfo().getTotalCount());
										if (resultData.getItems().size() >= pagePerNum) {
											if (pagePerNum < totalCount) {
												ReviewItemData itemViewData = new ReviewItemData("more", null);
												arrReviewsData.add(itemViewData);
											}
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							}
						}

						// The review counts in the header, tab and bottom menu all come from
						// totalCount, and the bottom menu omits the number when it is 0.
						tvReviewCount.setText(data.getResult().getInfo().getTotalCount()+"개의 리뷰가 있습니다.");

						tvTab[3].setText(Util.fromHtml("리뷰<small>("+data.getResult().getInfo().getTotalCount()+")</small>"));

						if(Util.getInteger(data.getResult().getInfo().getTotalCount()) > 0)
							tvComments.setText(Util.fromHtml("리뷰<small><small>("+data.getResult().getInfo().getTotalCount()+")</small></small>"));
						else tvComments.setText(Util.fromHtml("리뷰"));

						// When the review tab is open, a first-page response rebuilds the tab
						// through setChapterData; paging with "more" only notifies the adapter.
						if(nTabType == 3 && !isMore) setChapterData();
					}
				}

				// isFrist marks the background load from getViewAllData, which fills data without
				// attaching the review adapter.
				if(!isFrist) {
					setReviewAdapter(isMore);
				}
			}

			@Override
			public void onFailure(int result) {

				if(mLoadReviewProgress != null)
				{
					mLoadReviewProgress.dismiss();
				}

				// On failure the loading placeholder is removed, and the adapter is set only when
				// isFrist is true.
				if(arrReviewsData.size() > 0)
				{
					if (arrReviewsData.get(arrReviewsData.size() -1).getType().equals("loadmore")) {
						arrReviewsData.remove(arrReviewsData.size() - 1);
					}
				}

				if(isFrist) {
					setReviewAdapter(isMore);
				}
			}
		});
	}

	/**
	 * Builds the review adapter once per setHeader. Its more handler swaps the trailing "more" row
	 * for a "loadmore" placeholder and requests the next page.
	 */
	private void setReviewAdapter(final boolean isMore)
	{
		if(mReviewAdapter == null)
		{
			mReviewAdapter = new ViewReviewAdapter(this, mActivity, mContext, arrReviewsData, BID, new ViewReviewAdapter.moreOnClickListener() {
				@Override
				public void onClickListener() {

					if (arrReviewsData.size() > 0) {

						arrReviewsData.remove(arrReviewsData.size() - 1);

						if (mReviewAdapter != null) {

							mReviewAdapter.notifyDataSetChanged();
						}

						ReviewItemData itemData = new ReviewItemData("loadmore", null);
						arrReviewsData.add(itemData);

						if (mReviewAdapter != null) {

							mReviewAdapter.notifyDataSetChanged();
						}
					}

					// The next page number comes from mPage plus one, and the position passed is
					// the index of the "loadmore" row.
					int page = Integer.parseInt(mPage) + 1;
					setReviewListData(page + "", arrReviewsData.size() - 1, false, true);
				}

				@Override
				public void onReloadListener() {
					setReviewRefresh();
				}
			});

			mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.line_gray)));
			mListView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,  metrics));
			mListView.setAdapter(mReviewAdapter);
			// Paging keeps the current scroll position, so the layout listener is attached only
			// for a fresh list.
			if(!isMore) addListViewLayoutChangeListener();
		}
		else
		{
			mReviewAdapter.notifyDataSetChanged();
		}
	}

	private void setEmptyData()
	{
		if(arrNewEmptyData == null)
		{
			arrNewEmptyData = new ArrayList<ChapterItemData>();
		}

		setEmptyAdapter();
	}

	/**
	 * The empty adapter shows no rows, leaving the footer's writer-others block as the
	 * related-works content.
	 */
	private void setEmptyAdapter()
	{
		if(mEmptyAdapter == null)
		{
			mEmptyAdapter = new ViewChaptersAdapter(mActivity, mContext, arrNewEmptyData);
			mListView.setDivider(null);
			mListView.setDividerHeight(0);
			mListView.setAdapter(mEmptyAdapter);
			addListViewLayoutChangeListener();
		}
		else
		{
			mEmptyAdapter.notifyDataSetChanged();
		}
	}

	private void setEPubListData(){setEPubListData(false);}

	private void setEPubListData(final boolean isBtnReq) {
		// The last sync time is kept per book id and member and defaults to "0" before the first sync. The
		// server's date is stored back, so each later request carries the time of the previous
		// one.
		String strLastTime = UPreferences.getString(mContext, "sync_epub_last_time_"+BID+"_"+Util.getMB_NO(mContext), "0");
		mEpubClass = new EpubClass(mActivity, mContext);
		mEpubClass.getEpubAllBookList(BID, strLastTime, new EpubClass.onEpubSubBookListener() {
			@Override
			public void onComplete(MyPocketEpubResultData data) {
				if(data.getResult().getinfo() != null) {
					UPreferences.setString(mContext, "sync_epub_last_time_" + BID + "_" + Util.getMB_NO(mContext), data.getResult().getinfo().date);

					if (!TextUtils.isEmpty(data.getResult().getinfo().title))
						UPreferences.setString(mContext, "book_title_name", data.getResult().getinfo().title);
				}

				// A non-empty response replaces the whole e-book list, writes it to the local
				// shelf database and updates the tab count; an empty response keeps the previous
				// list.
				if(data.getResult().getItems() != null && data.getResult().getItems().size()>0) {
					arrEpubData = data.getResult().getItems();
					insertEpub(arrEpubData);
					if(arrEpubData.size() > 0) {
						tvTab[5].setText(Util.fromHtml("단행본<small>(" + arrEpubData.size() + ")</small>"));
					}
				}

				// Background loads only fill data, and isBtnReq true (after a purchase) also
				// rebuilds the adapter.
				if(isBtnReq) setEpubAdapter();
			}

			@Override
			public void onFailure() {

			}
		});
	}

	/**
	 * Marks each e-book downloaded (state 0) when its list.bp file exists in the book's final
	 * directory, otherwise not downloaded (1), then builds a new adapter and reloads it with the
	 * list.
	 */
	private void setEpubAdapter()
	{
		for(MyPocketEpisodeData p : arrEpubData)
		{
			p.nDownState = 1;
			File file = new File(UFile.getPocketBookFinalDirectory(mContext, BID, p.getEpid()), "list.bp");
			if(file.isFile())
				p.nDownState = 0;
		}

		// A new adapter is built on every call, so the cover, click listeners and dividers are set
		// each time the e-book tab is shown.
		mViewEpubAdapter = null;
		if(mViewEpubAdapter == null)
		{
			mViewEpubAdapter = new ViewEpubAdapter(mActivity, mContext, BID, arrEpubData);
			mViewEpubAdapter.setCover(bookData.getCover());
			mViewEpubAdapter.setOnEpisodeItemClickListener(new ViewEpubAdapter.OnEpisodeItemClickListener() {
				@Override
				public void onItemClick(int position) {
					goChapter(position);
				}

				@Override
				public void onEpubBuy(MyPocketEpisodeData row) {
					selectInfo = row;
					if(Util.isNetConnected(mContext))
					{
						showCookieAlertList(row.getCookie_alert_content());
					}
					else
					{
						String msg = "네트워크 연결된 상태에서 사용 가능합니다.";
						Util.showCustomToast(mActivity, msg, Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onItemDownloadClick(String epId) {
					epubDown(epId);
				}

				@Override
				public void onDownLoadCompleted() {
					if(mViewEpubAdapter != null) mViewEpubAdapter.notifyDataSetChanged();
				}

				@Override
				public void onDownLoadError() {

				}
			});
			mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, R.color.line_gray)));
			mListView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
			mListView.setAdapter(mViewEpubAdapter);
			addListViewLayoutChangeListener();
		}
		mViewEpubAdapter.reload(arrEpubData);
		mViewEpubAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the e-book viewer for the tapped row with its episode id, book id and title; a null
	 * item does nothing.
	 */
	private void goChapter(int pos) {
		MyPocketEpisodeData data = (MyPocketEpisodeData) mViewEpubAdapter.getItem(pos);
		if(data != null) {
			Intent intent = new Intent(mActivity, MyPocketEpubViewerActivity.class);
			intent.putExtra("MYPOCKET_CHAPTERID", data.getEpid());
			intent.putExtra("MYPOCKET_BOOKID", data.getBid());
			intent.putExtra("MYPOCKET_BOOK_TITLE", data.getTitle());
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Copies the buy alert without type-3 buttons. Choosing type "2" buys the row stored in
	 * selectInfo.
	 */
	private void showCookieAlertList(ViewerAlertArray alertArray) {
		List<ViewerAlertButtonArray> btnLst = new ArrayList<ViewerAlertButtonArray>();
		for(int i=0; i<alertArray.getBtn_list().size(); i++)
		{
			if(Util.getInteger(alertArray.getBtn_list().get(i).getBtn_type()) != 3)
				btnLst.add(alertArray.getBtn_list().get(i));

		}

		ViewerAlertArray alertArray1 = new ViewerAlertArray();
		alertArray1.setAlert_type("alert");
		alertArray1.setTitle(alertArray.getTitle());
		alertArray1.setText(alertArray.getText());
		alertArray1.setBtn_list(btnLst);

		List<ViewerAlertArray> arrAlertArray = new ArrayList<ViewerAlertArray>();
		arrAlertArray.add(alertArray1);
		new AlertClass(mContext, mActivity, false, 1, Gravity.CENTER, arrAlertArray, new AlertClass.AlertButtonListener() {
			@Override
			public void onClickListener(int position, List<ViewerAlertButtonArray> arrayList) {
				if(arrayList.get(position).getBtn_type().equals("2")) {
					if(selectInfo != null)
						sendEpubBuy(selectInfo.getEpid());
				}
			}
		});
	}

	/**
	 * Buys one e-book episode. Success confirms and reloads the e-book list with the adapter, and
	 * a coupon shortage offers the coupon charge page.
	 */
	private void sendEpubBuy(String mJEpid) {
		mEpubClass = new EpubClass(mActivity, mContext);
		mEpubClass.getEpubBuy(mJEpid, new EpubClass.onEpubBuyListener() {
			@Override
			public void onComplete(MyPocketEpubBuyResultData data) {
				String title = "구매완료";
				String msg = "정상 구매되었습니다.";
				new AlertClass(mContext, mActivity, 1, Util.getUserOneDialog(title, msg, " 확인"), new AlertClass.AlertButtonListener() {
					@Override
					public void onClickListener(int position, List<ViewerAlertButtonArray> arrayList) {
						setEPubListData(true);
					}
				});
			}

			@Override
			public void onShortage() {
				String title = "쿠폰이 부족하여 구매가 안됩니다.\n충전하시겠습니까?";
				new AlertClass(mContext, mActivity, 1, Util.getUserTwoDialog(title, "닫기", "충전하기"), new AlertClass.AlertButtonListener() {
					@Override
					public void onClickListener(int position, List<ViewerAlertButtonArray> arrayList) {
						if(arrayList.get(position).getBtn_type().equals("1")) {
							Intent intent = new Intent(mContext, SubNativeActivity.class);
							intent.putExtra("navigation_drawer", "쿠폰 충전");
							intent.putExtra("link", getString(R.string.url_webview_ordercoupon));
							mActivity.startActivity(intent);
						}
					}
				});
			}

			@Override
			public void onFailure() {
				Util.showCustomToast(mActivity, "정상구매되지 않았습니다.", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Downloads start only when the adapter exists and has rows.
	 */
	private void epubDown(String epId)
	{
		if(mViewEpubAdapter != null && mViewEpubAdapter.getCount() > 0)
		{
			mViewEpubAdapter.epubDownload(epId);
		}
	}

	/**
	 * Returns true when any entry not in status 3 has a positive renewal count. Every item,
	 * whatever its status, is written to the local shelf database.
	 */
	private boolean insertEpub(List<MyPocketEpisodeData> items) {
		List<String> arrEpId = new ArrayList<String>();
		boolean bNew = false;

		for(MyPocketEpisodeData b : items)
		{
			if(Util.getInteger(b.getStatus()) == 3)
				arrEpId.add(b.getEpid());
			else
			{
				if(Util.getInteger(b.getRenewal()) > 0) bNew = true;
			}
		}

		ShelfDBMgr mDBMgr = new ShelfDBMgr();
		mDBMgr.open(mContext);
		mDBMgr.setMyPocketEpubList(items);

		return bNew;
	}

    /**
     * Posts a free-text review. It shows a progress dialog unless one is already up, and on
     * success clears the input, hides the keyboard and refreshes the review tab.
     */
    private void sendReviewReg(String Comment) {

        if (mProgress == null || mProgress != null && !mProgress.isShowing()) {
            mProgress = new ProgressAlertClass(mActivity, mContext, getString(R.string.input_server), true);
            mProgress.show();
        }

        mViewClass = new ViewClass(mActivity, mContext);

        mViewClass.postReviewData("", BID, Util.getMB_NO(mContext), Comment, new ViewClass.onReviewDataComlpetedListener() {

            @Override
            public void onComplete(ReviewData mReviewData) {

                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }

                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etReviews.getWindowToken(), 0);
                etReviews.setText("");

                if (mReviewData != null) {
                    setReviewRefresh();


                    if (mReviewData.getResult() != null &&
                            mReviewData.getResult().getAlert_lists() != null &&
                            mReviewData.getResult().getAlert_lists().size() > 0) {
                        // Server alerts after posting are shown on top of the refreshed list.
                        new AlertClass(mContext, mActivity, mActivity, mReviewData.getResult().getAlert_lists(), "send_review");
                    }

                }


            }

            @Override
            public void onFailure() {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }

                Util.showCustomToast(mActivity, "댓글 등록에 실패하였습니다.\n다시 시도해주시기 바랍니다.", Toast.LENGTH_LONG, Gravity.BOTTOM);
            }
        });

    }

    /**
     * Selects the review tab look and rebuilds it from page 1. Example on a phone at 3× density:
     * (40 + 108) dp = 148 dp = 444 px of header above the list.
     */
    public void setReviewRefresh() {
        setBackground(3);
        llCommentFrame.setVisibility(LinearLayout.VISIBLE);

        int headerSize = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, Util.isPhone(mContext)? 40 : 60, metrics );
        headerSize += (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 108, metrics );

        initLayout(headerSize, 12);
    }

    /**
     * One-shot listener for the next layout pass after an adapter swap. It restores the header
     * translation and scroll position, then removes the snapshot.
     */
    private void addListViewLayoutChangeListener() {
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layouts do not rescroll the list.
                mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The header's translation is clamped by mMinHeaderTranslation. Example:
                        // mLastY 300 with min −771 gives −300, and mLastY 1000 gives −771.
                        ViewHelper.setTranslationY(
                                mHeader,
                                Math.max(-mLastY, mMinHeaderTranslation));

                        // Within the header's slide range the list is scrolled by the pixel
                        // estimate, which needs scrollListBy from API 19; past it, the saved row
                        // and top offset are restored exactly.
                        if (mLastY < mMinHeaderHeight) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mListView.scrollListBy(mLastY);
                            }
                        } else {
                            mListView.setSelectionFromTop(mLastYPosition, mScrollY);
                        }

                        mLastYPosition = 0;
                        mLastY = 0;
                        mScrollY = 0;

                        Handler mHandler_ScrollView = new Handler();
                        // The snapshot is hidden and its bitmap recycled 10 ms later, after the
                        // new list has drawn over the same area.
                        mHandler_ScrollView.postDelayed(new Runnable() {
                            public void run() {

                                iv_screen_backup.setVisibility(View.GONE);

                                Drawable mDraw = iv_screen_backup.getDrawable();
                                if (mDraw instanceof BitmapDrawable) {
                                    ((BitmapDrawable)mDraw).getBitmap().recycle();
                                    mDraw.setCallback(null);
                                }
                            }
                        }, 10);
                    }
                });

            }

        });
    }

    /**
     * 작가의 다른작품
     * @param mListBook
     */
    private void setWriterOthersData(final List<BookItemData> mListBook) {


        // Called from WriterOthersTask.doInBackground. Clearing the container, loading each cover
        // and adding each card go through runOnUiThread, while the cards are built on the calling
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llWriterOthersItems.removeAllViews();
            }
        });

        int layout_margin_left = Util.getDptoPx(mContext, 10);
        int layout_margin_right = Util.getDptoPx(mContext, 10);
        int layout_margin_top = Util.getDptoPx(mContext, 0);
        int layout_margin_bottom = Util.getDptoPx(mContext, 2);

        for (int i = 0; i < mListBook.size(); i++) {
            final BookItemData mBookItem = mListBook.get(i);

            final CardHorizontalView mCardHorizontalView = new CardHorizontalView(mContext, mActivity, mListBook.get(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mCardHorizontalView.setLayoutParams(params);
            mCardHorizontalView.setPadding(layout_margin_left, layout_margin_top, layout_margin_right, layout_margin_bottom);
            mCardHorizontalView.setRanking(false, "", "");
            mCardHorizontalView.setEpub(mBookItem.getBid(), Util.getInteger(mBookItem.getBook_type()));
            mCardHorizontalView.setBookTitle(mBookItem.getTitle());
            mCardHorizontalView.setWriterName(mBookItem.getWr_name());

            mCardHorizontalView.setBookTag("· " + mBookItem.getSubject());
            mCardHorizontalView.setAdult(mBookItem.is_adult());

            mCardHorizontalView.setNewUp(mBookItem.is_mark_new(), mBookItem.is_mark_up());
            mCardHorizontalView.setCoverIcon(mBookItem);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCardHorizontalView.setCoverImage(mBookItem.getZone(), mBookItem.getBid(), mBookItem.getCover(), mBookItem.is_adult());
                }
            });


            View vwInfo = Util.getBookInfoView(mActivity, mContext, mBookItem.getCount_bookmark(), mBookItem.getCount_view(), mBookItem.getDate_update(), mBookItem.getGong());
            mCardHorizontalView.addViewBookInfo(vwInfo);

            // Card info follows the header's format: new and finished/ongoing labels, then the
            // chapter total.
            String DESC = "· ";
            if (mBookItem.is_new()) {
                DESC += "신작 | ";
            }

            if (mBookItem.is_finished()) {
                DESC += "완결 | ";

            } else {
                DESC += "연재 | ";
            }
            DESC += "총" + mBookItem.getChapter_count() + "화";

            mCardHorizontalView.setBookInfo(DESC + " | ");
            mCardHorizontalView.setBookInfoFree(mBookItem.getChapter_count_free() + "화 무료");


            mCardHorizontalView.setWriterFamous(mBookItem.getWr_level());

            String description = mBookItem.getDescription();
            mCardHorizontalView.setBookHelpText(true, description);

            // The card's help text toggles through its own listener, which sets whatever text the
            // card passes back.
            mCardHorizontalView.setOnClickBookHelp(description, new CardHorizontalView.OnClickBookInfoDetailsActionListener() {
                @Override
                public void onClickBookInfoDetailsActionListener(String mHelpText) {
                    mCardHorizontalView.setBookHelpText(mHelpText);
                }
            });

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    llWriterOthersItems.addView(mCardHorizontalView);

                }
            });
        }

    }

    /**
     * 할인 표시
     */
    @SuppressLint("SetTextI18n")
    private void displayDisCount(final String tmp) {
        // The remaining-time text gets a fixed suffix; it is called once when the discount is
        // shown and on every discount timer tick.
        tvMiddleSectionDiscountTime.setText(tmp + "남음");

    }

    /**
     * Red tint and text for a bookmarked book, gray otherwise. The bookmark click handler calls it
     * again with the server's new state.
     */
    private void setBookMark(boolean hasBook) {

        ivBookMark.setColorFilter(Color.parseColor((hasBook? "#B92228" : "#4f4f4f")));
        tvBookMark.setTextColor(Color.parseColor((!hasBook? "#4F4F4F" : "#B92228")));
    }

    /**
     * Sets the one-book icon and color from this.isOneBook, shows the first-free button for
     * logged-in members, and ends with tab 5 hidden and tab 3 visible.
     */
    private void setOneBook(boolean isOneBook) {

        boolean isWebToon = Util.isWebToon(bookData.getBid());

        this.isOneBook = false;
        if (isWebToon) this.isOneBook = false;

        if (this.isOneBook) {

            ivOneBook.setImageResource(R.drawable.ic_view_onebook_on);
            tvOneBook.setTextColor(Color.parseColor("#FF9800"));
        } else {

            ivOneBook.setImageResource(R.drawable.ic_view_onebook_off);
            tvOneBook.setTextColor(Color.parseColor("#C6C6C6"));
        }

        if (Util.isLogin(mContext)) {
            tv_free_first.setVisibility(TextView.VISIBLE);
            llTab[5].setVisibility(this.isOneBook? LinearLayout.VISIBLE : LinearLayout.GONE);
        }

        llTab[5].setVisibility(LinearLayout.GONE);

        llTab[3].setVisibility(llTab[5].getVisibility() == LinearLayout.VISIBLE ? LinearLayout.GONE : LinearLayout.VISIBLE);

    }

    /**
     * Leaves isBookShelf false and the pocket icon off, which makes the mypocket click show its
     * toast in onLinkMyPocketEpub.
     */
    private void setMyPocket(boolean isBook) {
        isBookShelf = false;
        ivMyPocket.setImageResource(R.drawable.ic_view_pocket_off);
        tvMyPocket.setTextColor(Color.parseColor("#C6C6C6"));

    }

    /**
     * Replaces the recommended cards with one vertical card per book and shows the block.
     */
    private void setOthersData(List<BookItemData> alOthers) {
        llOthers.setVisibility(LinearLayout.VISIBLE);
        llOthersItems.removeAllViews();

        for (int i = 0; i < alOthers.size(); i++) {
            CardVerticalView cardVerticalView = new CardVerticalView(mContext, alOthers.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardVerticalView.setLayoutParams(params);
            cardVerticalView.setWriterName(alOthers.get(i).getWr_name());
            cardVerticalView.setWriterFamous(alOthers.get(i).getWr_level());
            cardVerticalView.setBookTitle(alOthers.get(i).getTitle());
            cardVerticalView.setAdult(alOthers.get(i).is_adult());
            cardVerticalView.setCoverImage(BID, alOthers.get(i).getCover(), alOthers.get(i).is_adult());
            cardVerticalView.setCoverIcon(alOthers.get(i));
            llOthersItems.addView(cardVerticalView);
        }
    }

    /**
     * Builds the hot-issue block the same way, one vertical card per book, replacing any earlier
     * cards.
     */
    private void setHotissuedsData(List<BookItemData> alHotissueds) {
        llHotissueds.setVisibility(LinearLayout.VISIBLE);
        llHotissuedsItems.removeAllViews();

        for (int i = 0; i < alHotissueds.size(); i++) {
            CardVerticalView cardVerticalView = new CardVerticalView(mContext, alHotissueds.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardVerticalView.setLayoutParams(params);
            cardVerticalView.setWriterName(alHotissueds.get(i).getWr_name());
            cardVerticalView.setWriterFamous(alHotissueds.get(i).getWr_level());
            cardVerticalView.setBookTitle(alHotissueds.get(i).getTitle());
            cardVerticalView.setAdult(alHotissueds.get(i).is_adult());
            cardVerticalView.setCoverImage(BID, alHotissueds.get(i).getCover(), alHotissueds.get(i).is_adult());
            cardVerticalView.setCoverIcon(alHotissueds.get(i));
            llHotissuedsItems.addView(cardVerticalView);
        }
    }

    /**
     * Opens the pocket screen for this book, type 0 for the pocket and 1 for single volumes. It
     * shows a toast when hasFreeBook is false or FirstCID is empty, and a login prompt for guests.
     */
    private void onLinkMyPocketEpub(final boolean isBookSheInquiry, boolean hasFreeBook) {

        // isAdded stops the call when the fragment is no longer attached, since getString and
        // dialogs need a host.
        if (!isAdded()) {
            return;
        }

        if (!hasFreeBook || TextUtils.isEmpty(FirstCID)) {

            Util.showCustomToast(mActivity,
                    isBookSheInquiry? "마이포켓은 통합 북팔웹소설에서 지원합니다." : "단행본은 통합 북팔웹소설에서 지원합니다.", Toast.LENGTH_SHORT);
            return;

        }

        //마이북shelf시 로그인 정보 필요

        if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {


            new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int which, List<ViewerAlertButtonArray> mBtn) {
                    if (mBtn.get(which).getBtn_type().equals("1")) {

                        Intent login_intent = new Intent(mContext, SubNativeActivity.class);
                        login_intent.putExtra("native_subtitle", "login");
                        login_intent.putExtra("login_path", "CategoryAllAdapter");
                        mActivity.startActivity(login_intent);
                    }
                }
            });

            return;
        }

        // The title is stored in preferences before launch so the pocket screen can read it.
        UPreferences.setString(mContext, "book_title_name", strTITLE);
        Intent intent = new Intent(mActivity, MyPocketBookActivity.class);
        intent.putExtra("MYPOCKET_BOOKID", BID);
        intent.putExtra("MYPOCKET_TYPE", isBookSheInquiry ? 0 : 1);
        mActivity.startActivity(intent);

    }

    /**
     * Checks the discount purchase. Too few coupons opens the charge prompt; no purchasable
     * chapters or fewer than the minimum shows a notice; otherwise it buys at once or asks for
     * confirmation.
     */
    private void showDiscountPopup(boolean isDoPurchaseAll) {

        // Example: coupon_user 10 and coupon_discount 25 lead to the charge prompt.
        if (Util.getInteger(mDiscount_info.getCoupon_user()) < Util.getInteger(mDiscount_info.getCoupon_discount())) {


            new AlertClass(mContext, mActivity, 17, Util.getUserTwoDialog("구매에 필요한 쿠폰 개수가 부족합니다.\n충전 페이지로 이동하시겠습니까?", "취소", "충전하기"), new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int which, List<ViewerAlertButtonArray> mBtn) {
                    if (mBtn.get(which).getBtn_type().equals("1")) {
                        Util.loadLink(mActivity, mContext, getString(R.string.url_webview_ordercoupon), "쿠폰 충전");
                    }
                }
            });

            return;

        }


        // Example: coupon_sell 8 with coupon_sell_min 10 shows the minimum-chapters message;
        // coupon_sell 0 shows the no-chapters message.
        if (Util.getInteger(mDiscount_info.getCoupon_sell()) == 0 || Util.getInteger(mDiscount_info.getCoupon_sell_min()) > Util.getInteger(mDiscount_info.getCoupon_sell())) {

            String msg = "구매 가능한 회차가 없습니다.";
            if (Util.getInteger(mDiscount_info.getCoupon_sell()) != 0) {

                msg = "구매 가능한 회차가 " + mDiscount_info.getCoupon_sell_min() + "회차 이상남은 경우에만 구매 가능합니다.";
            }

            new AlertClass(mContext, mActivity, Util.getUserOneDialog("알림", msg, "확인"), null);

            return;
        }


        String message = mDiscount_info.getCoupon_sell() + "개 회차, " +
                "쿠폰 <font color='#C62125'>" + mDiscount_info.getCoupon_discount() + "개" +
                "(<strong>" + mDiscount_info.getDiscount() + "%</strong>할인)</font>가 소모됩니다.<br/>구매하시겠습니까?<br/><br/>";
        if (mDiscount_info.getAlert() != null && !TextUtils.isEmpty(mDiscount_info.getAlert().getHelp())) {

            message += "<small>" + mDiscount_info.getAlert().getHelp() + "</small>";
        } else {
            message += "<small>" +
                    "※ 기존 구매 회차는 쿠폰이 소모되지 않습니다.<br/>" +
                    "※ 개별 구매 시 할인이 적용되지 않습니다.<br/>" +
                    "※ 쿠폰으로만 구매가능(루비,보너스쿠폰 사용불가)<br/>" +
                    "※ 구매된 회차는 마이포켓에 자동소장됩니다.<br/>" +
                    "※ 기특혜 구매시 환불이 진행불가합니다." +
                    "</small>";
        }

        // The purchase-all path skips the confirmation and buys with resource id 0.
        if (isDoPurchaseAll) {
            setPurchaseAll(0);
        } else {

            String title = mDiscount_info.getAlert() != null ? mDiscount_info.getAlert().getTitle() : "";
            new AlertClass(mContext, mActivity, Util.getUserTwoDialog(title, message, "취소", "구매하기"), new AlertClass.AlertButtonListener() {
                @Override
                public void onClickListener(int which, List<ViewerAlertButtonArray> mBtn) {
                    if (mBtn.get(which).getBtn_type().equals("1")) {
                        setPurchaseAll(0);
                    }
                }
            });

        }

    }

    /**
     * Every click type maps to one branch. An unmatched type, such as the empty one given to the
     * adult cover, does nothing.
     */
    private void setOnClick(View v, final String type) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tab clicks only store the index and call setChapterData, which restyles the tabs
                // and rebuilds the list for that index.
                if (type.equals("tab_chapter")) {
                    nTabType = 0;
                    setChapterData();
                } else if (type.equals("tab_extra")) {
                    nTabType = 1;
                    setChapterData();
                } else if (type.equals("tab_character")) {
                    nTabType = 2;
                    setChapterData();
                } else if (type.equals("tab_review")) {
                    nTabType = 3;
                    setChapterData();
                } else if (type.equals("tab_relation")) {
                    nTabType = 4;
                    setChapterData();
                } else if (type.equals("tab_epub")) { // 전자책 탭
                    nTabType = 5;
                    setChapterData();
                } else if (type.equals("tab_review_refresh")) {
                    setReviewRefresh();
                }

                // 북마크 클릭
                else if (type.equals("bookmark")) {
                    // Guests get a login prompt. Members toggle the bookmark on the server, and
                    // the result updates the icon and the count and is posted on the bus for other
                    // screens.
                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        AlertClass alertClass = new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int index, List<ViewerAlertButtonArray> alertLinkButtonArrayList) {

                                if (alertLinkButtonArrayList.get(index).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "CategoryAllAdapter");
                                    mActivity.startActivity(intent);
                                }
                            }
                        });
                    } else {

                        if (!TextUtils.isEmpty(BID)) {
                            likeProgressDialog = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server), true);
                            likeProgressDialog.show();
                            //서버에 북마크 정보 전송

                            mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
                            mCategoryViewClass.postBookMark(0, BID, Util.getMB_NO(mContext), new CategoryViewClass.onBookMarkComlpetedListener() {
                                @Override
                                public void onComplete(BookMarkData bookMarkData, int nPosition) {

                                    if (likeProgressDialog != null && likeProgressDialog.isShowing()) {
                                        likeProgressDialog.dismiss();
                                    }

                                    if (bookMarkData != null && bookMarkData.getResult() != null) {

                                        setBookMark(bookMarkData.getResult().is_my_bookmark());

                                        RefreshItemBookmarkEvent refreshItemBookmarkEvent = new RefreshItemBookmarkEvent();
                                        refreshItemBookmarkEvent.setBookMarkData("bookmark", BID, bookMarkData.getResult().is_my_bookmark(), bookMarkData.getResult().getCount_bookmark());
                                        BusProvider.getInstance().post(refreshItemBookmarkEvent);

                                        if (bookMarkData.getResult().is_my_bookmark()) {
                                            // The count shown here is adjusted locally by one, not
                                            // taken from getCount_bookmark. For example, "1,212"
                                            // becomes "1,213" when a bookmark is added.
                                            String strCount = tvBookmarks.getText().toString();
                                            try {

                                                int nCount = Integer.parseInt(strCount.replace(",", "")) + 1;
                                                tvBookmarks.setText(Util.Comma_won(nCount + ""));
                                            } catch (NumberFormatException e) {

                                            }

                                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_bookmark_on), Toast.LENGTH_LONG, 80);

                                        } else {

                                            String strCount = tvBookmarks.getText().toString();
                                            try {

                                                int nCount = Integer.parseInt(strCount.replace(",", "")) - 1;
                                                tvBookmarks.setText(Util.Comma_won(nCount + ""));
                                            } catch (NumberFormatException e) {

                                            }

                                            Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_bookmark_off), Toast.LENGTH_LONG, 80);

                                        }

                                    } else {

                                        Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG, 80);
                                    }
                                }

                                @Override
                                public void onFailure() {

                                    if (likeProgressDialog != null && likeProgressDialog.isShowing()) {
                                        likeProgressDialog.dismiss();
                                    }

                                    Util.showCustomToast(mActivity, mActivity.getString(R.string.msg_error), Toast.LENGTH_LONG, 80);
                                }
                            });

                        }
                    }

                } else if (type.equals("readbook")) {
                    //책 보기

                    if (Util.isWebToon(BID)) {
                        // Webtoons open directly when the member is logged in and certified, or
                        // when the book is not adult. Logged-in uncertified members get the adult
                        // dialog and guests the login prompt.
                        if ((Util.isLogin(mContext) && Util.getMB_Certified(mContext)) || (bookData == null || !bookData.is_adult())) { // 웹툰 성인일때 인증체크

                            if (Util.getInteger(LastViewCID) > 0) {

                                Util.loadViewer(mActivity, mContext, (bookData != null ? bookData.is_adult() : false), (bookData != null ? bookData.getZone() : ""), BID, LastViewCID, false);
                            } else if (Util.getInteger(FirstCID) > 0) {

                                Util.loadViewer(mActivity, mContext, (bookData != null ? bookData.is_adult() : false), (bookData != null ? bookData.getZone() : ""), BID, FirstCID, false);
                            }
                        } else if (Util.isLogin(mContext)) { // 성인 인증
                            AlertClass dialog = new AlertClass(mContext, mActivity, mActivity, Util.getAdultDialog(mContext), "adult", new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int index, List<ViewerAlertButtonArray> alertLinkButtonArrayList) {

                                    if (alertLinkButtonArrayList.get(index).getBtn_type().equals("1")) { // 성인구매 이동
                                        Util.loadLink(mActivity, mContext, alertLinkButtonArrayList.get(index).getLink(), "");
                                    } else if (alertLinkButtonArrayList.get(index).getBtn_type().equals("3")) { // 성인 해외이동
                                        Intent intent2 = new Intent(mContext, AuthOverseasActivity.class);
                                        mActivity.startActivity(intent2);
                                    }
                                }
                            });

                        } else {
                            AlertClass alertClass = new AlertClass(mContext, mActivity, Util.getLoginDialogQ("로그인이 필요 합니다.\n로그인을 하시겠습니까?"), new AlertClass.AlertButtonListener() {
                                @Override
                                public void onClickListener(int index, List<ViewerAlertButtonArray> alertLinkButtonArrayList) {

                                    if (alertLinkButtonArrayList.get(index).getBtn_type().equals("1")) {
                                        Intent intent = new Intent(mContext, SubNativeActivity.class);
                                        intent.putExtra("native_subtitle", "login");
                                        intent.putExtra("login_path", "CategoryAllAdapter");
                                        mActivity.startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {

                        if (bookData != null && bookData.is_epub()) { // an e-book: its first volume's free preview
                            Intent intent = new Intent(mContext, SubNativeActivity.class);
                            intent.putExtra("native_subtitle", "epub_preview");
                            intent.putExtra("cid", FirstCID);
                            mActivity.startActivity(intent);
                        } else if (Util.getInteger(LastViewCID) > 0) {

                            Util.loadViewer(mActivity, mContext, (bookData != null ? bookData.is_adult() : false), (bookData != null ? bookData.getZone() : ""), BID, LastViewCID, false);
                        } else if (Util.getInteger(FirstCID) > 0) {

                            Util.loadViewer(mActivity, mContext, (bookData != null ? bookData.is_adult() : false), (bookData != null ? bookData.getZone() : ""), BID, FirstCID, false);
                        }
                    }

                } else if (type.equals("comments")) {

                    // 댓글보기

                    Intent intentComments = new Intent(mActivity, CommentsActivity.class);
                    intentComments.putExtra("uid", "0");
                    intentComments.putExtra("bid", BID);

                    mActivity.startActivity(intentComments);
                    mActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_hold);

                } else if (type.equals("mypocket")) {

                    // 단행본 - 소장하기
                    onLinkMyPocketEpub(true, isBookShelf);

                } else if (type.equals("onebook")) {

                    // With chapters loaded, the preview opens at the smaller cid of the list's two
                    // ends. Example: first "812" and last "640" give 640; a last cid of 900 gives
                    // 812.
                    if (arrChaptersData != null && arrChaptersData.size() > 0) {

                        String strCID = ((ChapterItemData) arrChaptersData.get(arrChaptersData.size() - 1)).getCid();

                        if (Util.getInteger(((ChapterItemData) arrChaptersData.get(arrChaptersData.size() - 1)).getCid()) > Util.getInteger(((ChapterItemData) arrChaptersData.get(0)).getCid())) {
                            strCID = ((ChapterItemData) arrChaptersData.get(0)).getCid();
                        }

                        Intent intent = new Intent(mContext, SubNativeActivity.class);
                        intent.putExtra("native_subtitle", "epub_preview");
                        intent.putExtra("cid", strCID);
                        mActivity.startActivity(intent);

                        // 탭 이동
                        if (nTabType != 5) {
                            nTabType = 5;
                            setChapterData();
                        }
                    } else {
                        // 단행본 - 읽기
                        onLinkMyPocketEpub(false, isOneBook);
                    }
                }

                // 친구와 공유하기
                else if (type.equals("share")) {

                    // Webtoons only get a toast; other books share a text link built from the base
                    // address and the book id.
                    if (!TextUtils.isEmpty(BID)) {

                        if (Util.isWebToon(BID)) {
                            Util.showCustomToast(mActivity, "웹툰작품 공유하기는 추후 서비스예정입니다.", Toast.LENGTH_SHORT);
                        } else {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");

                            sendIntent.putExtra(Intent.EXTRA_TEXT, Util.getBaseWebviewUrl(mContext) + "/view/" + BID + "/ad");
                            mActivity.startActivity(Intent.createChooser(sendIntent, "친구와 공유하기"));
                        }
                    }
                } else if (type.equals("discount_link")) { // 정주행 할인

                    // 회원확인
                    if (TextUtils.isEmpty(Util.getMB_NO(mContext))) {
                        AlertClass alertClass = new AlertClass(mContext, mActivity, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                            @Override
                            public void onClickListener(int index, List<ViewerAlertButtonArray> alertLinkButtonArrayList) {

                                if (alertLinkButtonArrayList.get(index).getBtn_type().equals("1")) {
                                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "login");
                                    intent.putExtra("login_path", "CategoryAllAdapter");
                                    mActivity.startActivity(intent);
                                }
                            }
                        });
                    } else {

                        // Discount buying needs a member, and adult chapters need certification.
                        // From 30 purchasable chapters on, a dialog offers buying 30, buying 50
                        // when more than 49 remain, or buying all.
                        if (mDiscount_info.is_Adult_auth()) { //성인인증필요
                            AlertClass alertClass = new AlertClass(mContext, mActivity, Util.getUserOneDialog("성인인증필요", "성인인증이 필요한 챕터가 있습니다.\n메인홈, 장르홈의 메뉴에서 성인인증이 가능합니다.", "확인"), null);
                        } else if (Util.getInteger(mDiscount_info.getCoupon_sell()) >= 30) { //정주행 할인
                            String message_1 = mDiscount_info.getCoupon_sell() + "개 회차, 쿠폰 <font color='#C62125'>" + mDiscount_info.getCoupon_discount() + "개(<strong>" + mDiscount_info.getDiscount() + "%</strong>할인)";
                            String message_2 = "<small>※ 기존 구매 회차는 쿠폰이 소모되지 않습니다.<br/>※ 개별 구매 시 할인이 적용되지 않습니다.<br/>※ 쿠폰으로만 구매가능(루비,보너스쿠폰 사용불가)<br/>※ 구매된 회차는 마이포켓에 자동소장됩니다.<br/>※ 기특혜 구매시 환불이 진행불가합니다.</small>";
                            AlertClass alertClass = new AlertClass(mContext, mActivity, message_1, message_2, 30, (Util.getInteger(mDiscount_info.getCoupon_sell()) > 49 ? 50 : 0), new AlertClass.AlertWebToonButtonListener() {
                                @Override
                                public void onClickListener(int index) {

                                    // Indexes 1 and 2 buy 30 and 50 chapters through
                                    // setPurchaseAll, and index 3 goes through the full check in
                                    // showDiscountPopup.
                                    if (index == 1 || index == 2) {
                                        setDiscountChapters((index == 1 ? 30 : 50));
                                    } else if (index == 3) {
                                        showDiscountPopup(true);
                                    }
                                }
                            });
                        } else {
                            showDiscountPopup(false); // 구매가능회차 확인
                        }
                    }
                } else if (type.equals("bonusQ") || type.equals("freeQ") || type.equals("festivalQ")) {

                    popupQ(type);

                } else if (type.equals("stopQ")) { // 중단알림
                    // The stop help button follows the entry's link when present and otherwise
                    // shows its popup text.
                    if (TextUtils.isEmpty(mMiddleSection_A_Data.getLink())) {
                        popupQ(type);
                    } else {

                        Util.loadLink(mActivity, mContext, mMiddleSection_A_Data.getLink(), mMiddleSection_A_Data.getTitle());
                    }

                } else if (type.equals("revieweventQ")) { // 리뷰이벤트
                    if (TextUtils.isEmpty(mMiddleSection_E_Data.getLink())) {
                        popupQ(type);
                    } else {

                        Util.loadLink(mActivity, mContext, mMiddleSection_E_Data.getLink(), mMiddleSection_E_Data.getTitle());
                    }

                } else if (type.equals("more_coupon_bonus")) { // 기다리면 무료 쿠폰+보너스

                    // The coupon dialog gets the coupon list copied from the middle section in
                    // setBookInfoUI.
                    BonusCouponViewDialog couponViewDialog = new BonusCouponViewDialog(mActivity, mContext, BOOK_TITLE, tvWriterName.getText().toString(), arrCouponsData);
                    couponViewDialog.show();

                } else if (type.equals("more_serials")) { // 웹툰 연재처 더 보기

                    if (!TextUtils.isEmpty(BID)) {
                        SerialsViewDialog couponViewDialog = new SerialsViewDialog(mActivity, mContext, BID);
                        couponViewDialog.show();
                    }
                }
                //리뷰 저장
                else if (type.equals("send_review")) {
                    // An empty review is refused with a toast, and so is any review while the book
                    // id is empty.
                    String strReview = etReviews.getText().toString();
                    if (TextUtils.isEmpty(strReview) || TextUtils.isEmpty(BID)) {
                        Util.showCustomToast(mActivity, "한 글자 이상 입력하세요.", Toast.LENGTH_LONG, 80);
                    } else {

                        sendReviewReg(strReview);
                    }
                }
                //리뷰새로고침
                else if (type.equals("review_fresh")) {

                    // A progress dialog covers the refresh unless one is already showing, and
                    // setReviewListData dismisses it.
                    if (mLoadReviewProgress == null || (mLoadReviewProgress != null && !mLoadReviewProgress.isShowing())) {
                        mLoadReviewProgress = new ProgressAlertClass(mActivity, mContext, getString(R.string.input_server), true);
                        mLoadReviewProgress.show();
                    }

                    setReviewRefresh();
                } else if (type.equals("bookinfomore")) {

                    // The details screen receives the full description, intention text and stop
                    // info kept by setBookInfoUI, along with the title shown in the header.
                    Intent intent = new Intent(mContext, SubNativeActivity.class);
                    intent.putExtra("native_subtitle", type);
                    intent.putExtra("bid", BID);
                    intent.putExtra("youtube", strYouTube);
                    intent.putExtra("bookTitle", tvTitle.getText().toString());
                    intent.putExtra("descriptionContents", descriptionContents);
                    intent.putExtra("IntentionContents", IntentionContents);
                    intent.putExtra("willStopInfo", strStopInfo);
                    mActivity.startActivity(intent);

                } else if (type.equals("myreview")) {

                    // 회원등급 체크
                    popupReview(Util.getInteger(mUserGradeData.getPoint()));
                }
            }
        });
    }

	/**
	 * No-op: this fragment moves its own header in onScroll.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		/** 해더표지 이동 에니메이션 */
		int scrollY = getScrollY(view);
		// Moves the floating header up with the list, clamped so the tab strip stays on screen.
		// Example: scrollY 300 gives −300, and scrollY 1000 with min −771 gives −771.
		ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));

		// For the chapter and extra tabs, the tab line shows once scrollY passes mMinHeaderHeight,
		// that is once the header is pinned.
		if(nTabType < 2) { ll_TapLine.setVisibility(mMinHeaderTranslation > (-scrollY) ? View.VISIBLE : View.GONE); }
	}

	/**
	 * Estimates the list's scroll offset from the first child, assuming equal row heights.
	 * Example: position 3, child height 100, top −20 and mHeaderHeight 500 give 20 + 300 + 500 =
	 * 820.
	 */
	public int getScrollY(AbsListView view)
	{
		View c = view.getChildAt(0);
		if (c == null) return 0;

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();

		int headerHeight = 0;
		// From position 1 on, the placeholder header has scrolled off, so its full height is
		// added.
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}

		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	/** 최근의 보던회차 가져오기 */
	private void getSerialsList()
	{
		// Requests payable chapters and stores the cid of the first one marked as last viewed,
		// which changes the readbook target.
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);

		mViewClass = new ViewClass(mActivity, mContext);
		mViewClass.getChaptersData(BID, Util.getMB_NO(mContext), "", "payable", "", new ViewClass.onChapterComlpetedListener()
		{
			@Override
			public void onComplete(ChaptersData mSerialsList)
			{
				// The loading view is hidden here once no other load is pending.
				if(!isSendView && !isSendChapter) { llLoading.setVisibility(View.GONE); }
				if(mSerialsList != null)
				{
					List<ChapterItemData> mSerialsData = mSerialsList.getResult().getItems();
					if(mSerialsData != null && mSerialsData.size() > 0)
					{
						for(int i = 0; i < mSerialsData.size(); i++)
						{
							// The scan stops at the first last-viewed item.
							if (mSerialsData.get(i).is_my_last_view() && !TextUtils.isEmpty(mSerialsData.get(i).getCid())) { LastViewCID = mSerialsData.get(i).getCid(); return; }
						}
					}
				}
			}

			@Override
			public void onFailure() { if(!isSendView && !isSendChapter) { llLoading.setVisibility(View.GONE); } }
		});
	}

	/** 회차리스트에서 클릭된 선택회차의 데이터 가져와 반영 */
	private void setChapterData()
	{
		/** 탭에 따라 백그라운드색상 다르게 한다. */
		setBackground(nTabType);

		// The comment input frame belongs only to the review tab.
		llCommentFrame.setVisibility(nTabType == 3 ? View.VISIBLE : View.GONE);

		/** 해더표지높이 계산 */
		if(nTabType == 3)
		{
			/** 해더높이 */
			int setheight = Util.isPhone(mContext) ? 110 : 135;
			// The review tab adds its comment bar to the tab strip height: 110 dp on phones and
			// 135 dp otherwise, converted with the display metrics.
			int nComusHight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(setheight), metrics);
			initLayout(rlViewTab.getHeight() + nComusHight, nTabType);
		}
		else { initLayout(rlViewTab.getHeight(), nTabType); }
	}

	/** Q평점팝업 */
	private void displayMyReviewPopup(int int_star)
	{
		// Lights the first int_star stars and shows the matching label, where index 0 means not
		// rated. Example: 3 lights stars 0 to 2 and shows the 3-point label; values outside 0 to 5
		// fall outside the label array.
		String[] star = { "미등록", "1점", "2점", "3점", "4점", "5점" };
		for(int i = 0; i < ivMyReviewStar.length; i++)
		{
			if(i < int_star) { ivMyReviewStar[i].setImageResource(R.drawable.ic_rating_star_on); }
			else {  ivMyReviewStar[i].setImageResource(R.drawable.ic_rating_star_off); }
		}

		tvMyReviewStar.setText(star[int_star]);
	}

	private void popupReview(int nStar)
	{
		// Builds the rating dialog with five 45 dp stars padded by 2.5 dp, preloaded with the
		// member's existing point and comment when known.
		float nMarginRound = 2.5F;
		int width = Util.getDptoPx(mContext, 45);
		int height = Util.getDptoPx(mContext, 45);

		popupDialog = new Dialog(mContext);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.dialog_my_review);
		llMyReviewStar = (LinearLayout) popupDialog.findViewById(R.id.ll_my_review_star);
		for(int i = 0; i < 5; i++)
		{
			ivMyReviewStar[i] = new ImageView(mContext);
			ivMyReviewStar[i].setImageResource(R.drawable.ic_rating_star_off);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			ivMyReviewStar[i].setLayoutParams(layoutParams);
			ivMyReviewStar[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			ivMyReviewStar[i].setPadding(Util.getDptoPx(mContext, nMarginRound), Util.getDptoPx(mContext, nMarginRound), Util.getDptoPx(mContext, nMarginRound), Util.getDptoPx(mContext, nMarginRound));
			llMyReviewStar.addView(ivMyReviewStar[i]);

			// Each star's tag is its 1-based value, which the click reads back as the new point.
			ivMyReviewStar[i].setTag((i + 1));
			ivMyReviewStar[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int selectedStar = (int) v.getTag();
					strSendPoint = selectedStar + "";
					displayMyReviewPopup(selectedStar);
				}
			});
		}

		et_my_review = (EditText) popupDialog.findViewById(R.id.et_my_review);
		tvMyReviewStar = (TextView) popupDialog.findViewById(R.id.tv_my_review_star);
		tvMyReviewHide = (TextView) popupDialog.findViewById(R.id.tv_my_review_hide);
		tvMyReviewOk = (TextView) popupDialog.findViewById(R.id.tv_my_review_ok);

		tvMyReviewHide.setText(UPreferences.getString(mContext, "pref_review_closeday", "7") + "일간 보지 않기");
		// The hide label is filled from the stored close day and then hidden.
		tvMyReviewHide.setVisibility(View.GONE); /** 보지 않기 비표시 */

		/** 이미 평가진행된 자료를 가지고 있을때 */
		if(mUserGradeData != null)
		{
			strSendPoint = mUserGradeData.getPoint();
			strSendComment = mUserGradeData.getComment();

			displayMyReviewPopup(Util.getInteger(strSendPoint));
			if(!TextUtils.isEmpty(strSendComment))
			{
				et_my_review.setText(strSendComment);
				et_my_review.setSelection(et_my_review.getText().length());
			}
		}

		TextView tv_my_review_close = (TextView) popupDialog.findViewById(R.id.tv_my_review_close);
		tv_my_review_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (popupDialog != null && popupDialog.isShowing()) { if(popupDialog != null) { popupDialog.dismiss(); }}
			}
		});

		tvMyReviewOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(popupDialog != null && popupDialog.isShowing())
				{
					// Sending needs a comment and a point above 0; otherwise a toast asks for both
					// and the dialog stays open.
					if(et_my_review.getText().toString().length() > 0 && Util.getInteger(strSendPoint) > 0)
					{
						strSendComment = et_my_review.getText().toString();

						// Grade type "1" marks a first rating and "2" an update; without user
						// grade data, "2" is sent.
						String grade_type = "2";
						if(mUserGradeData != null)
						{
							/** 아직 평가하지 않은 경우 "1" */
							grade_type = mUserGradeData.isusergrade() ? "2" : "1";
						}

						sendUserGrade(grade_type, strSendPoint, strSendComment);
						if(popupDialog != null) { popupDialog.dismiss(); }
					}
					else { Util.showCustomToast(mActivity, "별점 및 한줄메모를 입력하세요!", 0, Gravity.BOTTOM); }
				}
			}
		});

		/** Q평점버튼선택시 평점설정되어있는 경우 바로 반영해준다. */
		displayMyReviewPopup(nStar);

		// The dialog is shown only while the activity is not finishing, so it is not attached to a
		// window that is going away.
		if(!mActivity.isFinishing()) { popupDialog.show(); }
	}

	/** Q팝업 */
	private void popupQ(String strtype)
	{
		// Help popup: the bonus and free types use fixed strings, the stop and review-event types
		// use their server entries, and any other type uses the festival strings.
		popupDialog = new Dialog(mContext);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.dialog_view_q);

		TextView tv_view_q_title = (TextView) popupDialog.findViewById(R.id.tv_view_q_title);
		TextView tv_view_q_contents = (TextView) popupDialog.findViewById(R.id.tv_view_q_contents);
		LinearLayout ll_view_q_ok = (LinearLayout) popupDialog.findViewById(R.id.ll_view_q_ok);

		if (strtype.equals("bonusQ"))
		{
			tv_view_q_title.setText(mContext.getString(R.string.str_view_bonus_q_title));
			tv_view_q_contents.setText(mContext.getString(R.string.str_view_bonus_q_contents));
		}
		else if (strtype.equals("freeQ"))
		{
			tv_view_q_title.setText(mContext.getString(R.string.str_view_free_q_title));
			tv_view_q_contents.setText(mContext.getString(R.string.str_view_free_q_contents));
		}
		else if (strtype.equals("stopQ"))
		{
			tv_view_q_title.setText(mMiddleSection_A_Data.getTitle());
			tv_view_q_contents.setText(mMiddleSection_A_Data.getPopup());
		}
		else if (strtype.equals("revieweventQ"))
		{
			tv_view_q_title.setText(mMiddleSection_E_Data.getTitle());
			tv_view_q_contents.setText(mMiddleSection_E_Data.getPopup());
		}
		else
		{
			tv_view_q_title.setText(mContext.getString(R.string.str_view_festival_q_title));
			tv_view_q_contents.setText(mContext.getString(R.string.str_view_festival_q_contents));
		}

		/** 확인 */
		ll_view_q_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The confirm button only closes the popup.
				if(popupDialog != null && popupDialog.isShowing()) { if(popupDialog != null) { popupDialog.dismiss(); }}
			}
		});

		if(!mActivity.isFinishing()) { popupDialog.show(); }
	}

	private void resultPurchaseAll(boolean mStatus, String mTitle, String mMessage)
	{
		// Any purchase result triggers a full reload so coupons, discount and chapters reflect the
		// purchase, then shows the result alert.
		getViewAllData();
		new AlertClass(mContext, mActivity, Util.getUserOneDialog(mTitle, mMessage, "확인"), new AlertClass.AlertButtonListener() { @Override public void onClickListener(int pos, List<ViewerAlertButtonArray> mArrayList) {}});
	}

	/**
	 * The chapter count from the discount dialog, 30 or 50, is passed as the resource id; the
	 * purchase-all paths pass 0.
	 */
	private void setDiscountChapters(int _resource_id) { setPurchaseAll(_resource_id); }

	private void setPurchaseAll(final int _resource_id)
	{
		llLoading.setVisibility(View.VISIBLE);
		llError.setVisibility(View.GONE);

		mViewClass = new ViewClass(mActivity, mContext);
		mViewClass.getPurchaseAll(BID, _resource_id, new ViewClass.onPurchaseAllCompletedListener()
		{
			@Override
			public void onComplete(PurchaseAllResultData mPurchaseData)
			{
				// A null result leaves the loading view up with no alert.
				if(mPurchaseData != null)
				{
					PurchaseAllResultData.ResultData mData = mPurchaseData.getResult();
					PurchaseAllResultData.AlertData mAlertData = mData.getAlert();

					String mAlertTitle = "알림";
					String mAlertMessage = "구매 성공 했습니다.";
					// A failed status swaps in the failure message, and server alert text, when
					// present, replaces either default.
					if(!mData.isStatus())
					{
						/** 구매실패시 안내메시지 */
						mAlertTitle = "알림";
						mAlertMessage = "구매 실패 했습니다.\n잠시후 다시 시도하시기 바랍니다.!!";
					}

					if(mAlertData != null)
					{
						/** 알림창제목 */
						if(!TextUtils.isEmpty(mAlertData.getTitle())) { mAlertTitle = mAlertData.getTitle(); }
						/** 알림창메세지 */
						if(!TextUtils.isEmpty(mAlertData.getContent())) { mAlertMessage = mAlertData.getContent(); }
					}

					resultPurchaseAll(mData.isStatus(), mAlertTitle, mAlertMessage);
				}
			}

			@Override
			public void onFailure()
			{
				/** 구매실패 안내메시지 */
				String mAlertTitle = "알림", mAlertMessage = "구매 실패 했습니다.\n잠시후 다시 시도하시기 바랍니다.@@";
				resultPurchaseAll(false, mAlertTitle, mAlertMessage);
			}
		});
	}

	public class OnScroll implements AbsListView.OnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// Scroll events go to the header logic through mScrollTabHolder; scroll state changes
			// are ignored.
			if(mScrollTabHolder != null) { mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount); }
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	}

	/** 지은작품 */
	public class WriterOthersTask extends AsyncTask<List<BookItemData>, String, Void>
	{
		@Override
		protected Void doInBackground(List<BookItemData>... mListData)
		{
			// The first list passed to execute becomes the writer-others cards.
			setWriterOthersData(mListData[0]);
			return null;
		}

		@Override
		protected void onPreExecute() { super.onPreExecute(); }
	}

	/** 내 평점 새로고침용 버스 */
	@Subscribe
	public void FinishLoad(RefreshMyReviewEvent event)
	{
		if(event != null)
		{
			// Applies the review just posted to the cached grade data and redraws the summary.
			// With no cached data, the event is ignored.
			if(mUserGradeData != null) { mUserGradeData.setIs_usergrade(true); mUserGradeData.setPoint(event.getPoint()); mUserGradeData.setComment(event.getComment()); setUserGrade(); }
		}
	}

	/** 회차 보기용 버스 */
	@Subscribe public void FinishLoad(BookViewEvent event)
	{
		// The viewer reports which chapter it showed, and that chapter's row is refreshed from the
		// server.
		if(event != null) { if(mContext != null) { getChapter(event.getCid()); }}
	}

	/** 인증 상태에 따라 표지 가림막 갱신 */
	@Subscribe public void FinishLoad(RefreshAllEvent event)
	{
		if(event != null)
		{
			// Only runs while the adult cover is up. Webtoons keep the cover, and other books drop
			// it once the member is certified.
			if(v_black != null && v_black.getVisibility() == View.VISIBLE)
			{
				// The tag no longer equals any cover URL, so the next setBookInfoUI reloads the
				// cover image.
				if(rlBookInfoCover != null) { rlBookInfoCover.setTag("11"); }/** 미성년자 보기 전용 */

				if(Util.isWebToon(BID)) { return; }
				v_black.setVisibility(Util.getMB_Certified(mContext) ? View.GONE : View.VISIBLE);
				Constant.IS_ADULT_BOOK = Util.getMB_Certified(mContext) ? false : true;
			}
		}
	}

	@Subscribe public void FinishLoad(ViewerEvent event)
	{
		if(event != null)
		{
			ChapterItemData curChapter = event.getChapterData();
			if(curChapter != null)
			{
				// Reading an unpaid, payable chapter while coupons remain marks the view data as
				// stale, and the next resume refreshes it silently.
				if(!curChapter.is_paid() && curChapter.is_payable() && nBonusCouponCount > 0) { isViewRefresh = true; }
			}
		}
	}
}
