package kr.co.dalvatix.fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import kr.co.dalvatix.interfaces.ScrollTabHolder;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.util.Util;

public class FragmentView extends Fragment implements ScrollTabHolder {
	private NativeBaseActivity mActivity;
	private Context mContext;
	private View v_black;
	private ListView mListView;
	private DisplayMetrics metrics;
	protected ScrollTabHolder mScrollTabHolder;
	private LinearLayout ll_Detail;
	private LinearLayout ll_Middle;
	private LinearLayout ll_Middle_Gap;
	private LinearLayout ll_TapLine;
	private RelativeLayout rlFrame;
	private LinearLayout llError;
	private LinearLayout llLoading;
	private LinearLayout mHeader;
	private LinearLayout mFooter;
	private View placeHolderView;
	private LinearLayout llCommentFrame;
	private ImageView iv_screen_backup;

    /// 작품정보
    private ImageView ivCover;
    private ImageView ivMonopoly;
    private ImageView ivAdult;
    private TextView tvTitle;
    private TextView tvWriterName;
    private RoundTextView tvWriterFamous;
    private LinearLayout llViewBookinfoCount;
    private TextView tvSubject;
    private TextView tvBookmarks;
    private TextView tvViews;
    private LinearLayout llFestivalFrame;
    private ImageView ivFestival;
    private RelativeLayout rlMyReview;
    private RelativeLayout rlMyReviewEdit;
    private LinearLayout llMyReviewEmpty;
    private TextView tvReviewComment;
    private TextView tvReviewStar;
    private LinearLayout llTopLeft;
    private TextView tvBookinfo;
    private TextView tvFree;
    private LinearLayout llTag;
    private FlowLayout fl_Tag;
    private RelativeLayout rlViewTab;
    private RoundLinearLayout [] llTab;
    private TextView [] tvTab;
    private View [] view_line;
    private LinearLayout llReviewSend;
    private TextView tvReviewCount;
    private EditText etReviews;

    private TextView tvBookInfoDetails;
    private RelativeLayout rlBookInfoDetails;
    private RelativeLayout rlBookInfoCover;
    private RelativeLayout rlBookInfoYoutube;
    private TextView tvRookie;
    private LinearLayout llRookie;

    private TextView tvMiddleSectionBonusCoupon;
    private TextView tvMiddleSectionFreeCoupon;
    private TextView tvMiddleSectionFreeTime;
    private TextView tvMiddleSectionPreviewCount;
    private TextView tvMiddleSectionSerials;
    private TextView tvMiddleSectionWillBeStop;
    private TextView tvMiddleSectionDiscountRate;
    private TextView tvMiddleSectionDiscountTime;
    private TextView tvMiddleSectionDiscountLink;
    private TextView tvMiddleSectionReviewEvent;
    private RelativeLayout rlMiddleSectionPreviewCount;
    private RelativeLayout rlMiddleSectionDiscountEvent;
    private LinearLayout llMiddleSectionFreeCoupon;
    private LinearLayout llMiddleSectionBonusCoupon;
    private LinearLayout llMiddleSectionSerials;
    private LinearLayout llMiddleSectionWillBeStop;
    private RelativeLayout rlMiddleSectionReviewEvent;
    private ImageView ivMiddleSectionDiscountTimer;
    private ProgressBar pbFree;
    private RelativeLayout rlStopQ;
    private RelativeLayout rlBonusQ;
    private RelativeLayout rlFreeQ;
    private RelativeLayout rlFestivalQ;

    private LinearLayout llMiddleSectionCouponFreeOff;
    private LinearLayout llMiddleSectionCouponFreeOn;
    private LinearLayout llWebToonCoupon;
    private TextView tvWebToonRental;
    private TextView tvWebToonLine;
    private TextView tvWebToonOwn;

    private RoundTextView tv_free_first;
    private RoundTextView tv_epub_view;

    private RelativeLayout rlCoponBonusMore;
    private RelativeLayout rlSerialsMore;
	private RelativeLayout rlReviewEventMore;

    ///  한줄감상
    private LinearLayout llComments;
    private TextView tvComments;
    private ImageView ivReviewRefresh;

    ///  하단메뉴
    private LinearLayout llBookMark;
    private LinearLayout llMyPocket;
    private LinearLayout llOneBook;
    private ImageView ivBookMark;
    private ImageView ivMyPocket;
    private ImageView ivOneBook;
    private TextView tvBookMark;
    private TextView tvMyPocket;
    private TextView tvOneBook;
    private TextView tvReadBook;

    ///  하단 바로읽기
    private LinearLayout llViewReadBook;
    private LinearLayout llShare;

    ///  작가님의 다른작품
    private LinearLayout llWriterOthers;
    private LinearLayout llWriterOthersItems;
    private TextView tvRecommendsTitle;

    ///  이런도서어때요?
    private LinearLayout llOthers;
    private LinearLayout llOthersItems;

    ///  많이본작품
    private LinearLayout llHotissueds;
    private LinearLayout llHotissuedsItems;
    private TextView tvHotissuedsTitle;

    private ImageView iv_bonuscoupon;
    private Animation ani_event;
    private String strGiftCouponId;

    private String BID;

	private boolean isFirstSend;

	private int MORE_COUNT_CHAPTERS;
	private int MORE_COUNT_EXTRA_CHAPTERS;
	private int MORE_COUNT_CHARACTERS;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_view, group, false);
		mListView = (ListView) view.findViewById(R.id.lv_fragment_view);
		// The list stays invisible until its content is ready. It is hidden, not GONE, so it keeps
		// its layout size while the header is positioned.
		mListView.setVisibility(View.INVISIBLE);
		rlFrame = (RelativeLayout) view.findViewById(R.id.rl_view_frame);
		llError = (LinearLayout) view.findViewById(R.id.ll_contents_error);
		llLoading = (LinearLayout) view.findViewById(R.id.ll_contents_loading);
		v_black = view.findViewById(R.id.v_black);
		ll_TapLine = (LinearLayout) view.findViewById(R.id.view_tap_line);
		ll_TapLine.setVisibility(View.GONE);
		mHeader = (LinearLayout) view.findViewById(R.id.ll_fragment_view_header);
		// The placeholder is inflated with the list as its parent so it gets the list's layout
		// params, but it is not attached here. It sits in the list where the floating header
		// mHeader overlaps it.
		placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
		llCommentFrame = (LinearLayout) view.findViewById(R.id.ll_view_comment_frame);
		llCommentFrame.setVisibility(View.GONE);
		iv_screen_backup = (ImageView) view.findViewById(R.id.iv_screen_backup);
		ll_Detail = (LinearLayout) view.findViewById(R.id.ll_fragment_view_header_detail);
		// Non-members never see the detail block. This is decided once, when the view is created.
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
		// Util.fromHtml parses this label as HTML, so markup in the text would be rendered rather
		// than shown as plain text.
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
		// Each tab index pairs a label in tvTab with a container in llTab: 0 chapter, 1 extra, 2
		// character, 3 review, 4 relation, 5 epub. Both arrays must stay in this same order.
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
		// The extra tab starts hidden and is shown only when the loaded data calls for it.
		llTab[1].setVisibility(View.GONE);
		llTab[2] = (RoundLinearLayout) view.findViewById(R.id.ll_view_tab_character);
		llTab[3] = (RoundLinearLayout) view.findViewById(R.id.ll_view_tab_review);
		// The review tab starts hidden in the same way.
		llTab[3].setVisibility(View.GONE);
		llTab[4] = (RoundLinearLayout) view.findViewById(R.id.ll_view_tab_relation);
		llTab[5] = (RoundLinearLayout) view.findViewById(R.id.ll_view_tab_epub);
		// The footer is inflated without being attached, like the placeholder. The recommendation
		// sections below are looked up inside mFooter, not inside the fragment's main view.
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
		iv_bonuscoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Util.getInteger turns the stored id into a number. Any id that does not yield a
				// positive value, such as zero or a negative number, sends no gift request.
				if (Util.getInteger(strGiftCouponId) > 0) {
					sendGiftGet(strGiftCouponId);
				}
			}
		});
		// The animation is loaded with getContext(), before mContext is assigned below.
		ani_event = AnimationUtils.loadAnimation(getContext(), R.anim.ani_event);
		// repeat the coupon animation for as long as the coupon icon is shown
		ani_event.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// The loop stops by itself once the icon is hidden (GONE or INVISIBLE), because no
				// new run is started. Showing the icon again does not restart it unless
				// startAnimation is called again.
				if (iv_bonuscoupon.getVisibility() == View.VISIBLE) {
					iv_bonuscoupon.startAnimation(ani_event);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
		});
		// Posting defers the first run until the icon is attached and laid out. After that the
		// listener above restarts the animation each time it ends, so this post only starts the
		// loop once.
		iv_bonuscoupon.post(new Runnable() {
			@Override
			public void run() {
				iv_bonuscoupon.startAnimation(ani_event);
			}
		});
		// mActivity must be set before its WindowManager is used below. The cast assumes the host
		// activity is a NativeBaseActivity and throws ClassCastException otherwise.
		mActivity = (NativeBaseActivity) getActivity();
		mContext = getContext();
		// The fragment acts as its own scroll-tab holder, so scroll callbacks routed through
		// mScrollTabHolder come back to this instance.
		mScrollTabHolder = this;
		// This marks that nothing has been sent yet. Code elsewhere in the class reads it to tell
		// the first send apart from later ones.
		isFirstSend = true;
		metrics = new DisplayMetrics();
		// This fills the metrics with the default display's size and density, for later size
		// calculations in this fragment.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scroll events go to the inner OnScroll listener, which keeps the header and the tab
		// state in step with the list.
		mListView.setOnScrollListener(new OnScroll());
		// Clicks are sent to shared handling by tag. Several views share the same tag, for example
		// the cover, the read button and the free-first button all use "readbook", so they behave
		// the same.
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
		setOnClick(v_black, "");
		// These are page sizes of 50 items each for the chapter, extra chapter and character
		// lists. They are reset on every view creation.
		MORE_COUNT_CHAPTERS = 50;
		MORE_COUNT_EXTRA_CHAPTERS = 50;
		MORE_COUNT_CHARACTERS = 50;
		// If no book data is loaded, the UI keeps the defaults set above: the list is invisible,
		// most sections are gone, and the adult cover is left in its layout state.
		if (Constant.BOOK_ITEM_DATA != null) {
			// This runs after every view lookup and click binding, so setBookInfoUI can touch any
			// of the fields safely. Moving it earlier would reach views that are still null.
			setBookInfoUI(Constant.BOOK_ITEM_DATA);
			// adult books stay covered until the member is age-certified
			if (Constant.BOOK_ITEM_DATA.is_adult() && !Util.isWebToon(BID)) {
				// The black cover view hides the content for members without certification. Its
				// click tag is empty, so setOnClick gets a view that only swallows touches meant
				// for what lies beneath.
				v_black.setVisibility(Util.getMB_Certified(mContext) ? View.GONE : View.VISIBLE);
				// This global flag is set to match the cover's visibility, so other screens can
				// read the same decision. It is only written for adult books that are not
				// webtoons, so for any other book it keeps whatever value it had before.
				Constant.IS_ADULT_BOOK = !Util.getMB_Certified(mContext);
			}
		}
		return view;
	}

}
