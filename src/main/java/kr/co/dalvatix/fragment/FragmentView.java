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

/**
 * Book detail screen built as a fragment that also acts as a ScrollTabHolder, so a scrolling list
 * and a shared header can report their positions to each other.
 */
public class FragmentView extends Fragment implements ScrollTabHolder{

    protected ScrollTabHolder mScrollTabHolder;
    private NativeBaseActivity mActivity;
    private Context mContext;

    private RelativeLayout rlFrame;
    private LinearLayout llTopLeft, llMyPocket;
    private TextView tvMyPocket;

    private DisplayMetrics metrics;
    private View v_black;

    private ViewClass mViewClass;
    private CategoryViewClass mCategoryViewClass;
    private MyInterestClass mMyInterestClass;
    private EpubClass mEpubClass;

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
     * Stores the book id under the "bid" key in the argument bundle, so the fragment can be
     * recreated by the framework with the same book. No "epub" flag is set, so a read of that key
     * with a default gets false.
     */
    public static FragmentView newInstance(String BID){
        FragmentView f = new FragmentView();
        Bundle bundle = new Bundle();
        bundle.putString("bid", BID);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Same as the one-argument factory, but also stores "epub". Both keys must stay in step with
     * whatever reads the arguments back.
     */
    public static FragmentView newInstance(String BID, boolean isEpub){
        FragmentView f = new FragmentView();
        Bundle bundle = new Bundle();
        bundle.putString("bid", BID);
        bundle.putBoolean("epub", isEpub);
        f.setArguments(bundle);
        return f;
    }

    private LinearLayout ll_TapLine;

    private ListView mListView;
    private RelativeLayout rlStopQ, rlFestivalQ, rlFreeQ, rlBonusQ;

    private Animation ani_event;
    private ProgressAlertClass mProgress;
    private ProgressAlertClass mLoadReviewProgress;

    private LinearLayout mHeader;           //List View Header Layout
    private LinearLayout mFooter;           //List View Footer Layout

    private EditText etReviews;
    private TextView tvReviewCount, tvReviewComment;
    private ImageView ivReviewRefresh;

    /**
     * Number of chapters shown by default before more are loaded, per the note: 50.
     */
    private final int SHOW_CHAPTER_COUNT = 50;      //회차 기본 노출: 50
    /**
     * Layout ids for the list sections, kept in the 10 to 13 range so they stay apart from the tab
     * indexes 0 to 5 below.
     */
    private final int INITLAYOUT_CHPATER = 10;
    private final int INITLAYOUT_EXTRA = 11;
    private final int INITLAYOUT_REVIEW = 12;
    private final int INITLAYOUT_EPUB = 13;

    /**
     * Tab indexes run 0 to 5 and are used as positions into the six-slot arrays view_line, tvTab
     * and llTab. A new tab needs those arrays grown to match.
     */
    private final int INITLAYOUT_TAB_CHPATER = 0;
    private final int INITLAYOUT_TAB_EXTRA = 1;
    private final int INITLAYOUT_TAB_CHARACTER = 2;
    private final int INITLAYOUT_TAB_REVIEW = 3;
    private final int INITLAYOUT_TAB_RELATION = 4;
    private final int INITLAYOUT_TAB_EPUB = 5;

    /**
     * One underline view per tab, indexed by the INITLAYOUT_TAB_ constants.
     */
    private View[] view_line = new View[6];
    /**
     * Five star images for the user's own review rating, index 0 being the first star.
     */
    private ImageView[] ivMyReviewStar = new ImageView[5];
    /**
     * Paging counters for the "more" loading of chapters, extra chapters and characters. They
     * start at zero for a fresh screen.
     */
    private int MORE_COUNT_CHAPTERS = 0;
    private int MORE_COUNT_EXTRA_CHAPTERS = 0;
    private int MORE_COUNT_CHARACTERS = 0;

    private LinearLayout llShare;
    /**
     * Header sizes in pixels used to work out how far the header may be translated while the list
     * scrolls.
     */
    private int mMinHeaderTranslation, mMinHeaderHeight, mHeaderHeight;
    private int mScrollY;
    private int nHeaderSize;

    private TextView[] tvTab = new TextView[6];
    private RoundLinearLayout[] llTab = new RoundLinearLayout[6];

    private ViewChaptersAdapter mChaptersAdapter, mEmptyAdapter, mChaptersExtraAdapter;
    private ViewCharactersAdapter mCharactersAdapter;
    private ViewReviewAdapter mReviewAdapter;
    private ViewEpubAdapter mViewEpubAdapter;
    /**
     * Current list data per section. The arrNew lists below are a separate set, so the two sets
     * can be filled independently before being shown.
     */
    private List<ChapterItemData> arrEmptyData = new ArrayList<>();
    private List<ChapterItemData> arrChaptersData = new ArrayList<>();
    private List<ChapterItemData> arrExtrasData = new ArrayList<>();
    private List<CategoryCharactersItemData> arrCharactersData = new ArrayList<>();

    private List<ChapterItemData> arrNewEmptyData = new ArrayList<>();
    private List<ChapterItemData> arrNewChaptersData = new ArrayList<>();
    private List<ChapterItemData> arrNewExtrasData = new ArrayList<>();
    private List<CategoryCharactersItemData> arrNewCharactersData = new ArrayList<>();

    /**
     * Left null rather than empty until reviews are loaded, so a null check can tell "not loaded"
     * apart from "loaded with no reviews". The same holds for arrEpubData.
     */
    private List<ReviewItemData> arrReviewsData = null;
    private UserGradeData mUserGradeData;
    private List<CouponsData> arrCouponsData = new ArrayList<>();
    private List<MyPocketEpisodeData> arrEpubData = null;
    private List<NoticeData> arrNoticeData = new ArrayList<>();
    private MyPocketEpisodeData selectInfo;
    private ImageView ivMyPocket;

    //웹툰쿠폰 및 소장렌탈
    private TextView tvWebToonLine, tvWebToonOwn, tvWebToonRental;

    /**
     * Reverse flags track the chosen sort order of the chapter and extra chapter lists. Both start
     * false.
     */
    private boolean isReverseChapterList = false, isReverseChapterExtraList = false, isFirstSend = false;
    /**
     * isFirstLoad starts true so work meant only for the first load of the screen can be told
     * apart from later refreshes.
     */
    private boolean isFirstLoad = true, isTomorrowFree;

    /**
     * Ids and text start as empty strings rather than null, so string operations on them before
     * loading do not throw.
     */
    private String BID = "";
    private String LastViewCID = "";
    private String FirstCID = "";
    private String descriptionContents = "";
    private String IntentionContents = "";
    private String strStopInfo = "";

    /**
     * Page numbers are kept as strings starting at "1", so they must be parsed before any
     * arithmetic.
     */
    private String mPage = "1";
    private String mChapterPage = "1";

    private int nChapterTotalCount = 0;

    private LinearLayout llLoading, llError;

    private int nReadCnt = 0;
    private int nLastNo = 0;
    private boolean isCookie_AleartPopup = false;

    private LinearLayout llViewBookinfoCount, llViewReadBook;
    private TextView tvReadBook;
    private boolean isNotice = false;

    /**
     * isDestroy starts false. Together with the other state flags here it starts in the "not yet
     * shown" state.
     */
    private boolean isBookShelf = false, isOneBook = false, isDestroy = false;
    private BookItemData bookData;
    private boolean isBookShelfEvent = false;
    private String BOOK_TITLE = "";

    private SuperRookieData superRookieData;
    private ImageView ivOneBook;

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

    private int nTabType;

    private String strTITLE;
    private String strYouTube;

    private Middle_SectionLinkData mMiddleSection_A_Data;
    private Middle_SectionLinkData mMiddleSection_E_Data;
    private DiscountData.Discount_Info mDiscount_info;
    private ProgressAlertClass likeProgressDialog;

    private String strGiftCouponId;
    private String strSendComment;
    private String strSendPoint;

    private boolean isSendCancel;
    private ImageView iv_bonuscoupon;
    private int nBonusCouponCount;
    private boolean isFirstEpub;
    private boolean isEndChapter;
    private int nNonFreeCount;
    private int mLastYPosition, mLastY;

    private boolean isSendView;
    private boolean isSendChapter;
    private boolean isViewRefresh;
    private boolean isFirstChapter;
    private int nWriterOtherCount;

}
