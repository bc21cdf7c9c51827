/*
 * Builds and drives the main home screen: a list of sections from a home-data response, a header
 * that slides up with a swiping banner and navigation strips, a bottom banner, a floating event
 * icon and a gift-coupon badge. Loading starts in onResume through setData(), which requests
 * navigation and a page-update stamp; the stamp decides whether setData(boolean) reads the cached
 * home file or calls the API, and both paths end in setMainHomeUI, which rebuilds the adapter
 * list. After API data, setMainHomeUI may request the home popup and the mini popup, and the mini
 * popup's link data decides whether the event icon shows. Scroll callbacks from the inner OnScroll
 * class move the header and slide the bottom banner. The fragment is also the animation listener
 * and tells its animations apart by instance to chain them. View lookups happen in onCreateView,
 * while activity references, display metrics and animations are set in onActivityCreated and
 * initLayout, which the later callbacks rely on.
 */
package kr.co.dalvatix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvatix.view.SwipeBannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import kr.co.dalvatix.adapter.MainAdapter;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.interfaces.OnDetectScrollListener;
import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.MainNativeActivity;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubCategoryActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.activity.ZoneMainActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.base.MainPopupHandlerClass;
import kr.co.dalvatix.webnovel.base.MainViewClass;
import kr.co.dalvatix.webnovel.base.MyInterestClass;
import kr.co.dalvatix.webnovel.data.DepthListData;
import kr.co.dalvatix.webnovel.data.FlickingImageData;
import kr.co.dalvatix.webnovel.data.FlickingsData;
import kr.co.dalvatix.webnovel.data.GiftBoxData;
import kr.co.dalvatix.webnovel.data.HomeLinkData;
import kr.co.dalvatix.webnovel.data.HomePopupMiniResultData;
import kr.co.dalvatix.webnovel.data.HomePopupResultData;
import kr.co.dalvatix.webnovel.data.ItemsData;
import kr.co.dalvatix.webnovel.data.MainBannerData;
import kr.co.dalvatix.webnovel.data.MainHomeData;
import kr.co.dalvatix.webnovel.data.MainHomeResultData;
import kr.co.dalvatix.webnovel.data.MainNavigationData;
import kr.co.dalvatix.webnovel.data.NavigationResultData;
import kr.co.dalvatix.webnovel.data.PageUpdateResultData;
import kr.co.dalvatix.webnovel.data.SectionData;
import kr.co.dalvatix.webnovel.data.SectionListData;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.data.ZoneMainData;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.UFile;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

import org.json.JSONObject;

/**
 * The fragment fills four listener roles itself: onActivityCreated points mScrollTabHolder and
 * onDetectScrollListener back at this instance, so list scrolling ends up in onScrolled,
 * onUpScrolling and onDownScrolling below, and every animation from initLayout reports to
 * onAnimationStart/onAnimationEnd here.
 */
public class FragmentMain extends Fragment implements Animation.AnimationListener, ScrollTabHolderRecyclerView, OnDetectScrollListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Keeps the home popup that is open right now, so that a newer response can dismiss it before
     * building a new dialog, and so that its buttons can close it.
     */
    private Dialog popupDialog;

    private String TAG = "FragmentMain";
    private DisplayMetrics metrics;

    private Context mContext;
    /**
     * mActivity and mMainActivity are the same host activity cast to two types; if the host is not
     * a MainNativeActivity, the second cast in onActivityCreated throws ClassCastException.
     */
    private NativeBaseActivity mActivity;
    private MainNativeActivity mMainActivity;

    /**
     * Passed to SwipeBannerView as its category and used by sendLog as the analytics category for
     * tab clicks.
     */
    private final String CATEGORY = "MAIN_HOME";
    /**
     * Section codes from the home response. TOMORROW is matched as a substring in setMainHomeUI,
     * so sections coded TOMORROW_RANDOM match it as well.
     */
    private final String TOMORROW_FREE = "section.promotion.index.monopoly.nextfree";
    private final String TOMORROW_RANDOM = "section.home.index.eventsale.tomorrowfree.random";
    private final String TOMORROW = "section.home.index.eventsale.tomorrowfree";

    private RecyclerView rvFrame;
    private LinearLayoutManager mLayoutManager;
    private MainAdapter mAdapter;
    /**
     * Stays null until setMainHomeUI first runs with a non-null result; onResume treats null as
     * "nothing loaded yet" and starts loading then.
     */
    private List<ZoneMainData> arrData;
    private RelativeLayout rlMain, rl_loading;
    private LinearLayout mTop;
    private ImageView ivEvent;
    private Animation ani_zoomin, ani_zoomout, ani_event;                   // 이벤트 아이콘
    private Animation ani_freecoupon_zoomin, ani_freecoupon_event;          // 보물상자 아이콘
    private Animation ani_alpha_show, ani_alpha_hide;                       // 무료쿠폰 팝업
    /**
     * isShowAni and isHideAni are true only while the event icon's zoom-in or zoom-out runs (set
     * in onAnimationStart, cleared in onAnimationEnd), so scroll handlers don't start a second
     * show or hide on top of one in progress.
     */
    private boolean isShowAni = false;
    private boolean isHideAni = false;
    /**
     * Record which way the bottom banner was last told to slide (set in setBackgroundVisible), so
     * repeated scroll events in the same direction don't restart the same slide.
     */
    private boolean isAnimationShowStarting = false;
    private boolean isAnimationHideStarting = false;
    /**
     * Allows only one reload dialog at a time; it is cleared when either dialog button is pressed.
     */
    private boolean isReloadPopup;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlHeader;
    private LinearLayout llHeader, llBottom;

    private SwipeBannerView vSwipeBannerView;

    protected ScrollTabHolderRecyclerView mScrollTabHolder;

    private int device_width = 0;
    private int nMainButtonHeight = 0, nTabButtonHeight = 0, nActionBarHeight = 0;

    /**
     * When set and nothing is loaded yet, onResume shows the reload dialog instead of loading;
     * showReloadPopup clears it.
     */
    private boolean isInitReload = false;
    /**
     * Lets server popups show only on the first successful build after setFirst; setMainHomeUI
     * clears it after that build.
     */
    private boolean isFirstStart = false;

    /**
     * Runs in step with the top tab views: index 0 is the home entry, then one entry per
     * navigation zone that has a zone code. Each tab's tag indexes into this list on click, and
     * getTopNavigation appends to it, so callers must clear it first.
     */
    public List<NavigationResultData> listTop = new ArrayList<NavigationResultData>();
    public ArrayList<SectionListData> listSubCategory = new ArrayList<SectionListData>();

    /**
     * Set in setMainHomeUI from the banner state. mHeaderHeight sizes the header placeholder row
     * and is added by getScrollY; mMinHeaderTranslation, the negated minimum height, is the lowest
     * translation onScrolled gives the header.
     */
    private int mMinHeaderHeight;
    private int mHeaderHeight;

    private int mMinHeaderTranslation;
    private OnDetectScrollListener onDetectScrollListener;

    private MainHomeClass mMainHomeClass;

    private LinearLayout llZoneFrame;
    private LinearLayout[] llZone;

    // 무료쿠폰
    private LinearLayout ll_giftcoupon;
    private RelativeLayout rl_giftcoupon_msg, rl_giftcoupon_box;
    private TextView tv_giftcoupon_new;
    /**
     * Counts finished shake cycles of the gift box after a zoom-in; the message bubble fades out
     * when it reaches 3.
     */
    private int nAniCount;
    private TextView[] tvTop;

    private MyInterestClass mMyInterestClass;

    /**
     * Marks the next home build as the first, so setMainHomeUI may show server popups for it.
     */
    public void setFirst() {
        isFirstStart = true;
    }

    public void setReload(boolean isReload) {
        isInitReload = isReload;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_main, container, false);

        ll_giftcoupon = (LinearLayout) view.findViewById(R.id.ll_giftcoupon);
        ll_giftcoupon.setVisibility(View.GONE);

        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);

        rl_giftcoupon_msg = (RelativeLayout) view.findViewById(R.id.rl_giftcoupon_msg);
        rl_giftcoupon_box = (RelativeLayout) view.findViewById(R.id.rl_giftcoupon_box);
        // Opens the gift screen with the gift link. CLEAR_TOP is added only when the host's back
        // title equals the given literal, so an existing instance on the back stack is reused
        // instead of stacking a new one.
        rl_giftcoupon_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubNativeActivity.class);
                intent.putExtra("native_subtitle", "myfavorite");
                intent.putExtra("link", mContext.getString(R.string.myfavorite_gift));
                if (NativeBaseActivity.getBackTitle().equals("내관심")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
            }
        });
        tv_giftcoupon_new = (TextView) view.findViewById(R.id.tv_giftcoupon_new);
        rl_giftcoupon_msg.setVisibility(View.GONE);
        tv_giftcoupon_new.setVisibility(View.GONE);

        rlMain = (RelativeLayout) view.findViewById(R.id.rl_fragment_native_main);
        mTop = (LinearLayout) view.findViewById(R.id.ll_fragment_native_main_top);
        rvFrame = (RecyclerView) view.findViewById(R.id.rv_native_main);
        rlHeader = (RelativeLayout) view.findViewById(R.id.rl_fragment_native_main_header);
        llBottom = (LinearLayout) view.findViewById(R.id.ll_fragment_native_main_bottom);
        llHeader = (LinearLayout) view.findViewById(R.id.ll_fragment_native_main_header);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sr_fragment_recyclerview);
        swipeRefreshLayout.setOnRefreshListener(this);
        ivEvent = (ImageView) view.findViewById(R.id.iv_fragment_native_main_event);
        // Follows the current mini-popup link and shows its toast text if present. With no link it
        // hides the icon through setLinkEvent(false), which also clears mHomeLinkData.
        ivEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHomeLinkData != null && !TextUtils.isEmpty(mHomeLinkData.getLink())) {
                    Util.loadLink(mActivity, mContext, mHomeLinkData.getLink(), "");
                    if(!TextUtils.isEmpty(mHomeLinkData.getToast_text())) {
                        Util.showCustomToast(mActivity, mHomeLinkData.getToast_text(), 0);
                    }
                } else {
                    setLinkEvent(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (NativeBaseActivity) getActivity();
        mMainActivity = (MainNativeActivity) getActivity();
        mContext = getContext();
        mScrollTabHolder = this;
        onDetectScrollListener = this;

        metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mLayoutManager = new LinearLayoutManager(mContext);
        rvFrame.setLayoutManager(mLayoutManager);
        rvFrame.setHasFixedSize(true);
        rvFrame.setItemViewCacheSize(10);
        // Every list scroll goes through OnScroll, which forwards to onScrolled and to the up/down
        // detection below.
        rvFrame.addOnScrollListener(new OnScroll());

        initLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads fixed pixel sizes, adds the swipe banner to the header and loads every animation with
     * this fragment as listener. Must run after metrics is filled, because the banner height is
     * derived from widthPixels.
     */
    private void initLayout() {
        mActivity.setStatusBarColor(mActivity, ContextCompat.getColor(mActivity, android.R.color.transparent));
        device_width = metrics.widthPixels;
        nTabButtonHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.main_buttons_size_half);
        nActionBarHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        nMainButtonHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.main_buttons_size_half_banner);
        // On API 21 and later the action-bar height includes the status-bar height. setMainHomeUI
        // later sets it to 0 when the fragment is added.
        if (Build.VERSION.SDK_INT >= 21) {
            nActionBarHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.actionbar_height) + mActivity.getStatusBarHeight();
        }
        llHeader.measure(0, 0);

        vSwipeBannerView = new SwipeBannerView(mContext, mActivity, CATEGORY);
        // Banner height is the screen width divided by Constant.MAIN_BANNER, truncated to int;
        // setMainHomeUI and the bottom banner use the same width-over-ratio rule.
        vSwipeBannerView.setBannerHeight((int) (device_width / Constant.MAIN_BANNER));
        vSwipeBannerView.setOnSwipeBannerClickListener(new SwipeBannerView.OnSwipeBannerClickListener() {
            @Override
            public void onDefaultImageClick() {

            }

            @Override
            public void onNumberClick() {
                Util.loadLink(mActivity, mContext, "dalvatix://event", "");
            }
        });
        llHeader.addView(vSwipeBannerView);

        // Two animations come from the same resource twice (zoom-in and event) on purpose:
        // onAnimationStart and onAnimationEnd branch on instance identity, so the gift coupon
        // needs its own instances. Sharing one instance would run the event-icon branches for the
        // coupon.
        ani_zoomin = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_zoomin_alpha);
        ani_zoomout = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_zoomout_alpha);
        ani_event = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_event);

        ani_freecoupon_zoomin = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_zoomin_alpha);
        ani_freecoupon_event = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_event);

        ani_alpha_show = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_alpha_show);
        ani_alpha_hide = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_alpha_hide);

        ani_event.setAnimationListener(this);
        ani_zoomin.setAnimationListener(this);
        ani_zoomout.setAnimationListener(this);

        ani_freecoupon_zoomin.setAnimationListener(this);
        ani_freecoupon_event.setAnimationListener(this);

        ani_alpha_show.setAnimationListener(this);
        ani_alpha_hide.setAnimationListener(this);
    }

    /**
     * Posted to the banner view so the random pick runs on the UI thread after the contents just
     * set in setMainHomeUI have been applied. isFirst is true only for fresh API data.
     */
    public void setRandomBanner(final boolean isFirst) {
        if(vSwipeBannerView != null) {
            vSwipeBannerView.post(new Runnable() {
                @Override
                public void run() {
                    vSwipeBannerView.setRandomCurrentItem(isFirst);
                }
            });
        }
    }

    // 팝업 표시
    public void showReloadPopup() {
        isInitReload = false;
        if (mActivity != null && !mActivity.isFinishing()) {
            if (!isReloadPopup) {
                isReloadPopup = true;
                new AlertClass(mContext, mActivity, Util.getReloadDialog(), new AlertClass.AlertButtonListener() {
                    @Override
                    public void onClickListener(int position, List<ViewerAlertButtonArray> array) {
                        if (array.get(position).getBtn_type().equals("1")) {
                            isReloadPopup = false;
                            setData();
                        } else {
                            isReloadPopup = false;
                            mActivity.goMyPocket(true);
                        }
                    }
                });
            }
        }
    }

    private void showEventIcon() {
        if (mHomeLinkData != null && !TextUtils.isEmpty(mHomeLinkData.getLink())) {
            // Converts the screen to dp for the random placement. The icon is 80dp square. The
            // left margin is random in [0, width-100) dp and the bottom margin in [60, height-300)
            // dp. A screen narrower than 100dp or shorter than 360dp uses a modulus of 1, giving a
            // zero offset.
            int nowWidth = (int) (metrics.widthPixels / metrics.density);
            int nowHeight = (int) (metrics.heightPixels / metrics.density);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(Util.getDptoPx(mContext, 80), Util.getDptoPx(mContext, 80));
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Worked example: on a screen 640 dp tall the modulus is 280, so the extra offset is 0
            // to 279 dp, and the bottom margin ends up 60 to 339 dp.
            int tmpHeight = Util.getDptoPx(mContext, ((new Random().nextInt(999999999)) % Math.max(1, nowHeight - 360)));
            rlParams.setMargins(Util.getDptoPx(mContext, ((new Random().nextInt(999999999)) % Math.max(1, nowWidth - 100))), 0, 0, tmpHeight + Util.getDptoPx(mContext, 60));
            ivEvent.setLayoutParams(rlParams);
            // Posted so the new layout params apply before the zoom-in starts; onAnimationStart
            // makes the icon visible, and onAnimationEnd starts the looping event animation.
            ivEvent.post(new Runnable() {
                @Override
                public void run() {
                    ivEvent.startAnimation(ani_zoomin);
                }
            });
        }
    }

    /**
     * When the zoom-out ends, onAnimationEnd sets the icon INVISIBLE, the state onUpScrolling
     * checks before showing it again.
     */
    private void hideEventIcon() {
        ivEvent.startAnimation(ani_zoomout);
    }

    /**
     * Hidden when logged out. When logged in, the message bubble starts hidden and the "new" mark
     * shows only if GIFT_BOX_COUNT is above 0. The zoom-in's start makes the container visible,
     * and its end starts the shake and message chain in onAnimationEnd.
     */
    private void showFreeCouponDisplay() {
        ll_giftcoupon.setVisibility(Util.isLogin(mContext) ? View.VISIBLE : View.GONE);
        if (Util.isLogin(mContext)) {
            rl_giftcoupon_msg.setVisibility(View.GONE);
            tv_giftcoupon_new.setVisibility(Constant.GIFT_BOX_COUNT > 0 ? View.VISIBLE : View.GONE);

            ll_giftcoupon.post(new Runnable() {
                @Override
                public void run() {
                    ll_giftcoupon.startAnimation(ani_freecoupon_zoomin);
                }
            });
        }
    }

    /**
     * isCache is true when the data came from the cached home file. Cached data does not make the
     * banner start on a fresh random item and does not trigger popup requests. The refresh spinner
     * stops and the loading overlay hides even when the data is null.
     */
    private void setMainHomeUI(boolean isCache, MainHomeData mainHomeData) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        boolean isHomePopupData = false;
        if (mainHomeData != null && mainHomeData.getResult() != null && llHeader != null) {
            MainHomeResultData result = mainHomeData.getResult();

            FlickingsData flickingsData = result.getFlickings();
            // The banner is removed on every build and added back at index 0 only when flickings
            // are open, so rebuilds never stack two banners in the header.
            llHeader.removeView(vSwipeBannerView);
            if(isAdded()) {
                nMainButtonHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.main_buttons_size_half_banner);
                // Worked example with the action-bar term at 0: if the banner is 540 px and
                // nMainButtonHeight is 120 px, mMinHeaderHeight is 540, mHeaderHeight 660 and
                // mMinHeaderTranslation -540, so the header can slide up by the banner's height.
                // Without a banner all three come out as 0, 120 and 0, and the header stays put.
                nActionBarHeight = 0;
            }
            if (flickingsData != null && flickingsData.getItems() != null && flickingsData.is_open()) {
                mActivity.setStatusBarColor(mActivity, ContextCompat.getColor(mActivity, android.R.color.transparent));

                mMinHeaderHeight = (int)(device_width / Constant.MAIN_BANNER) - nActionBarHeight;
                mHeaderHeight = (int) (device_width / Constant.MAIN_BANNER) + nMainButtonHeight;
                mMinHeaderTranslation = -mMinHeaderHeight;

                List<FlickingImageData> listData = flickingsData.getItems();
                vSwipeBannerView.setBannerContents(listData);
                vSwipeBannerView.setSwipeBannerTouch(swipeRefreshLayout);
                llHeader.addView(vSwipeBannerView, 0);
                // Fresh API data passes true so the banner starts on a random item; cached data
                // passes false.
                setRandomBanner(!isCache);
                vSwipeBannerView.startAutoSlider();
            } else {
                mActivity.setStatusBarColor(mActivity, ContextCompat.getColor(mActivity, R.color.unit_color));

                mMinHeaderHeight = - nActionBarHeight;
                mHeaderHeight = nMainButtonHeight + nActionBarHeight;
                mMinHeaderTranslation = -mMinHeaderHeight;
            }

            // Banner 영역
            List<MainBannerData> mainBannerData = result.getBanner();
            // Each banner entry with items replaces llBottom's contents, so only the last
            // non-empty entry stays visible. Its first item is stored as the tag, and the click
            // handler reads the link back from the tag.
            if (mainBannerData != null && mainBannerData.size() > 0) {
                for (int i = 0; i < mainBannerData.size(); i++) {
                    MainBannerData data = mainBannerData.get(i);
                    if (data.getItems() != null && data.getItems().size() > 0) {
                        ImageView iv = new ImageView(mContext);
                        iv.setLayoutParams(new RelativeLayout.LayoutParams(device_width, (int)(device_width / Constant.BOTTOM_BANNER)));
                        if (!mActivity.isFinishing()) {
                            Glide.with(mContext)
                                    .load(data.getItems().get(0).getImage())
                                    .crossFade(50)
                                    .into(iv);
                        }
                        llBottom.removeAllViews();
                        llBottom.addView(iv);
                        llBottom.setTag(data.getItems().get(0));

                        llBottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ItemsData data = (ItemsData) v.getTag();
                                if (data != null && !TextUtils.isEmpty(data.getLink())) {
                                    Util.loadLink(mActivity, mContext, data.getLink(), "");
                                }
                            }
                        });
                    }
                }
            }

            // 기획전 영역
            arrData = new ArrayList<>();
            arrData.clear();

            // 상단 네비게이션
            ZoneMainData zoneMainData = new ZoneMainData("header", mHeaderHeight);
            arrData.add(zoneMainData);

            // If the preference was never saved, the login state is the default.
            boolean showAdult = UPreferences.getBoolean(mContext, "pref_adult_show", Util.isLogin(mContext));
            boolean isMonopoly = false; // 독점 무료 다음 회차 유무
            if (result.getSections() != null) {
                List<SectionData> sectionDatas = result.getSections();

                for (int i = 0; i < sectionDatas.size(); i++) {
                    String section_code = sectionDatas.get(i).getSection_code();

                    if (!TextUtils.isEmpty(section_code)) {
                        if (section_code.equals(TOMORROW_FREE)) { // 독점 다음회차 유무
                            isMonopoly = true;
                        }

                        // 내일도무료 항목을 3개가 될 때까지 무작위로 제거 (random이 아니면 첫 항목 유지)
                        if(section_code.indexOf(TOMORROW) > -1) {
                            boolean isRandom = section_code.equals(TOMORROW_RANDOM);
                            while (sectionDatas.get(i).getItems().size() > 3) {
                                Random r = new Random();
                                // Worked example: a random section with 5 items calls nextInt(5),
                                // so any index 0 to 4 may go, until 3 remain. A non-random section
                                // calls nextInt(4)+1, giving 1 to 4, so its first item is never
                                // removed. This trims the response's own item lists in place.
                                int nRandom = r.nextInt(sectionDatas.get(i).getItems().size() - (isRandom ? 0 : 1)) + (isRandom ? 0 : 1);
                                sectionDatas.get(i).getItems().remove(nRandom);
                            }
                        }
                    }
                    String section_type = sectionDatas.get(i).getSection_type();
                    // When adult content is hidden, only sections of type22 and type23 are kept.
                    if (showAdult || section_type.equals("type22") || section_type.equals("type23")) {
                        ZoneMainData sectionData = new ZoneMainData(section_type, sectionDatas.get(i));
                        arrData.add(sectionData);
                    }
                }
            }
            if (showAdult) {
                // 19 기획전 삽입
                if (result.getBanner_half() != null && result.getBanner_half().getItems() != null && result.getBanner_half().getItems().size() > 0) {
                    // The half banner goes in at index 1, just after the header, unless a monopoly
                    // section exists and a later row's code equals section_next_code; then it goes
                    // at that row's index, just before it. Example: [header, A, B] with B matching
                    // gives [header, A, half, B]. A 0 index becomes 1 so the header stays first.
                    int nIndex = 1;

                    String section_type = result.getBanner_half().getSection_type();
                    String section_next_code = result.getBanner_half().getSection_next_code();

                    if (isMonopoly && !TextUtils.isEmpty(section_next_code)) {
                        for (int i = 0; i < arrData.size(); i++) {
                            if (arrData.get(i).getSectionData() != null && !TextUtils.isEmpty(arrData.get(i).getSectionData().getSection_code()) && arrData.get(i).getSectionData().getSection_code().equals(section_next_code)) {
                                nIndex = i;
                                break;
                            }
                        }
                    }
                    if (nIndex >= arrData.size()) {
                        nIndex = arrData.size();
                    } else if (nIndex == 0) {
                        nIndex = 1;
                    }
                    ZoneMainData sectionData = new ZoneMainData(section_type, result.getBanner_half());
                    arrData.add(nIndex, sectionData);
                }
                // 실시간 차트
                int nIndex = 1;
                for (int i = 0; i < arrData.size(); i++) {
                    if (arrData.get(i).getSectionData() != null && arrData.get(i).getSectionData().getSection_code() != null && arrData.get(i).getSectionData().getSection_code().equals("section.home.index.eventsale")) {
                        nIndex = i;
                        break;
                    }
                }
                arrData.add(nIndex, new ZoneMainData(null, "realtime"));
            }
            // TNK 광고
            if (result.getTnk_banner() != null) {
                arrData.add(new ZoneMainData("type13", result.getTnk_banner()));
            }

            // Adapter
            mAdapter = new MainAdapter(mActivity, mContext, arrData, new MainViewClass.onItemTabClickListener() {
                @Override
                public void onClick(String tab, int position) {
                    int index = 0;
                    for (int i = 0; i < rvFrame.getChildCount(); ++i) {
                        if (i + mLayoutManager.findFirstVisibleItemPosition() == position) {
                            index = i;
                            break;
                        }
                    }
                    if (isAdded()) {
                        nTabButtonHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.main_buttons_size_half);
                    }
                    int scroll = rvFrame.getChildAt(index).getTop() - nTabButtonHeight;
                    if (TextUtils.isEmpty(tab)) {
                        rvFrame.scrollBy(0, scroll);
                    } else {
                        rvFrame.smoothScrollBy(0, scroll);
                    }
                }
            });
            rvFrame.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            // Popup
            if (Util.isLogin(mContext) && isFirstStart && result.getPopup() != null && result.getPopup().size() > 0) {
                for (int i = 0; i < result.getPopup().size(); i++) {
                    if (!mActivity.isFinishing() && result.getPopup().get(i).getItems() != null && result.getPopup().get(i).getItems().size() > 0) {
                        new Handler(Looper.getMainLooper()).postDelayed(new MainPopupHandlerClass(mActivity, mContext, result.getPopup().get(i)), 50);
                        isHomePopupData = true;
                    }
                }
            }
            isFirstStart = false;
        }

        // Runs only for API data with no server popup and a non-empty member number. The home
        // popup shows once today, compared as an integer, reaches the saved hide-until date. The
        // mini popup, which drives the event icon, is requested each time this block runs.
        if(!isCache && !isHomePopupData && !TextUtils.isEmpty(Util.getAPIs_mb_no(mContext))) {
            int now_date = Util.getInteger(Util.getMoveDate(0));
            int preference_date = Util.getInteger(UPreferences.getString(mContext, "home_popup_date"));
            if(now_date >= preference_date) {
                // 홈팝업 info 표시
                sendHomePopup();
            }

            // 이벤트 아이콘 data 갱신
            sendHomePopupMini();
        }

        // Loading Hide
        if(rl_loading != null) {
            rl_loading.setVisibility(View.GONE);
        }
    }

    // 무료이용권 count
    private void getGiftCount() {
        // The count is written to the static Constant.GIFT_BOX_COUNT, then the host's gift UI and
        // this fragment's badge are refreshed. A failed call or incomplete data leaves the
        // previous count in place.
        mMyInterestClass = new MyInterestClass(mActivity, mContext);
        mMyInterestClass.getGiftBox(Util.getMB_NO(mContext), 0, "1", new MyInterestClass.onGiftBoxComlpetedListener() {
            @Override
            public void onComplete(GiftBoxData giftBoxData, int nDummyId) {
                if (giftBoxData != null && giftBoxData.getResult() != null && giftBoxData.getResult().getGift_boxes() != null && giftBoxData.getResult().getInfo() != null) {
                    Constant.GIFT_BOX_COUNT = Util.getInteger(giftBoxData.getResult().getInfo().getIs_get_cnt());
                    mActivity.setGiftBoxUi();
                    showFreeCouponDisplay();
                }
            }

            @Override
            public void onFailure(int dummyId) {

            }
        });
    }

    // 데이터 세팅
    private void setData() {
        // Starts two requests that don't wait for each other: navigation rebuilds the tab strips,
        // and the page-update stamp picks cache or API for the home data. Their callbacks may
        // arrive in either order.
        mMainHomeClass = new MainHomeClass(mActivity, mContext);

        // 네비게이션 호출
        mMainHomeClass.getMainNavigationData(new MainHomeClass.onNavigationDataComlpetedListener() {
            @Override
            public void onComplete(MainNavigationData data) {
                if(mActivity != null && !mActivity.isFinishing()) {
                    if (data != null) {
                        // The old zone strip and top tabs are removed and listTop is cleared
                        // before rebuilding, since getTopNavigation appends to listTop and the
                        // header would otherwise get a second strip.
                        if (llZoneFrame != null) {
                            llHeader.removeView(llZoneFrame);
                        }
                        if (listTop != null) {
                            listTop.clear();
                        } else {
                            listTop = new ArrayList<NavigationResultData>();
                        }
                        // Must come before getTopNavigation and getZoneNavigationDepth, both of
                        // which read Util.listGrobalNavigation.
                        Util.setGlobalNavigation(data.getResult());
                        if (mTop != null) {
                            mTop.removeAllViews();
                            mTop.addView(getTopNavigation());
                        }

                        // If building the depth strip, setting actions or setting the crash-report
                        // user id throws, the exception is caught here and only reported as an
                        // analytics event, so the screen keeps its top tabs.
                        try {
                            llHeader.addView(getZoneNavigationDepth(Util.getDepthList().size() > 0));
                            Util.setActions(mActivity, mContext, mMainActivity, null);
                            FirebaseCrashlytics.getInstance().setUserId(Util.getDevicesUUID(mContext));
                        } catch (Exception e) {
                            // Crashlytics
                            Util.sendTracker(mActivity.mFirebaseAnalytics, "Crashlytics", "click", "FragmentMain_ID:" + Util.getDevicesUUID(mContext));
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                showReloadPopup();
            }
        });

        // Read before the request, because the callback overwrites the stored value with the new
        // stamp before comparing.
        String strLastUpdate = UPreferences.getString(mContext, "intro");
        mMainHomeClass.getPageUpdate("index", new MainHomeClass.onPageUpdateComlpetedListener() {
            @Override
            public void onComplete(PageUpdateResultData pageUpdateData) {
                if (pageUpdateData.getResult() != null) {
                    PageUpdateResultData.InfoData infoData = pageUpdateData.getResult().getInfo();
                    String strUpdate = infoData != null ? infoData.date_last : "";
                    UPreferences.setString(mContext, "intro", strUpdate);
                    // An unchanged stamp loads from the cached file; a changed stamp, a missing
                    // result or a failed request goes to the API. A missing info block counts as
                    // the empty string.
                    if (strUpdate.equals(strLastUpdate)) {
                        setData(false);
                    } else {
                        setData(true);
                    }
                } else {
                    setData(true);
                }
            }

            @Override
            public void onFailure() {
                setData(true);
            }
        });
    }

    // 데이터 설정
    private void setData(boolean isAPI) {
        // isAPI false tries the HOME_MAIN temp file first and falls back to the network when the
        // file is empty, does not parse as JSON, or reading throws. isLoad ends true in each of
        // those cases and false only when a parsed object was built.
        boolean isLoad = false;
        MainHomeData mainHomeData = null;
        if (!isAPI) {
            try {
                byte[] buf = UFile.readFile(UFile.getTempDirectory(mContext), "HOME_MAIN");
                if (buf != null && buf.length > 0) {
                    JSONObject object = UJson.createJsonObject(new String(buf));
                    if (object != null) {
                        mainHomeData = new MainHomeData(UJson.createJsonObject(new String(buf)));
                    }
                    if (object == null) {
                        isLoad = true;
                    } else {
                        isLoad = false;
                    }
                } else {
                    isLoad = true;
                }
            } catch (Exception e) {
                isLoad = true;
            }
        } else {
            isLoad = true;
        }

        if (isLoad) {
            mMainHomeClass.getMainHomeData(new MainHomeClass.onDataComlpetedListener() {
                @Override
                public void onComplete(MainHomeData homeData) {
                    setMainHomeUI(false, homeData);
                }

                @Override
                public void onFailure() {
                    // On failure the refresh spinner stops here, because setMainHomeUI will not
                    // run to stop it, and the reload dialog offers a retry.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    showReloadPopup();
                }
            });
        } else {
            setMainHomeUI(true, mainHomeData);
        }

        // Runs on every call, whether the data came from the cache or the API.
        Util.postFcmID(mContext);
    }

    // 홈 팝업
    private void sendHomePopup() {
        // Builds the gift popup from the result's info and items. Any exception inside is
        // swallowed, so a bad response just shows no popup. The close-for-N-days button writes the
        // date that setMainHomeUI checks before asking again.
        mMainHomeClass = new MainHomeClass(mActivity, mContext);

        mMainHomeClass.getHomePopupData(new MainHomeClass.onHomePopupComlpetedListener() {
            @Override
            public void onComplete(HomePopupResultData data) {
                if (data != null && data.getResult() != null &&
                        data.getResult().getItem() != null && data.getResult().getItem().size() > 0) {
                    try {
                        // An earlier popup still on screen is closed before a new dialog replaces
                        // the field.
                        if (popupDialog != null && popupDialog.isShowing()) {
                            popupDialog.dismiss();
                        }

                        popupDialog = new Dialog(mContext);
                        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        popupDialog.setContentView(R.layout.dialog_gift_box_sub);

                        TextView tv_title = (TextView) popupDialog.findViewById(R.id.tv_gift_box_sub_title);
                        TextView tv_content = (TextView) popupDialog.findViewById(R.id.tv_gift_box_sub_content);
                        ImageView iv_gift_cancel = (ImageView) popupDialog.findViewById(R.id.iv_gift_box_sub_cancel);
                        iv_gift_cancel.setVisibility(View.GONE);

                        LinearLayout ll_gift_box_sub_items = (LinearLayout) popupDialog.findViewById(R.id.ll_gift_box_sub_items);
                        LinearLayout ll_gift_box_button = (LinearLayout) popupDialog.findViewById(R.id.ll_gift_box_button);
                        ll_gift_box_button.setVisibility(View.VISIBLE);
                        LinearLayout ll_gift_box_sub_get = (LinearLayout) popupDialog.findViewById(R.id.ll_gift_box_sub_get);
                        TextView tv_gift_box_sub_get = (TextView) popupDialog.findViewById(R.id.tv_gift_box_sub_get);
                        tv_gift_box_sub_get.setText("무료이용권 받고 작품보기");
                        ImageView iv_gift_box_sub_arrow = (ImageView) popupDialog.findViewById(R.id.iv_gift_box_sub_arrow);
                        iv_gift_box_sub_arrow.setVisibility(View.VISIBLE);

                        TextView tv_gift_button_left = (TextView) popupDialog.findViewById(R.id.tv_gift_box_button_left);
                        TextView tv_gift_button_right = (TextView) popupDialog.findViewById(R.id.tv_gift_box_button_right);

                        HomePopupResultData.InfoData infoData = data.getResult().getInfo();
                        // The close-day value is used for the button label and as the number of
                        // days the popup stays hidden.
                        int nHideDay = Util.getInteger(infoData.getCloseday());
                        tv_gift_button_left.setText(nHideDay + "일간 보지 않기");
                        tv_title.setText(!TextUtils.isEmpty(infoData.getPopup_title()) ? infoData.getPopup_title() : "");
                        tv_content.setVisibility(View.GONE);

                        // Only items of gift type "A" get a row. The dialog is shown and the
                        // buttons wired inside this loop, once for each such item.
                        for (HomePopupResultData.HomeGiftPopupData item : data.getResult().getItem()) {
                            if (!TextUtils.isEmpty(item.getGift_type()) && item.getGift_type().equals("A")) {
                                LinearLayout ll = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_gift_box_type_a, null);
                                ImageView iv_gift_box_typea = (ImageView) ll.findViewById(R.id.iv_gift_box_typea);
                                TextView tv_gift_box_typea_booktitle = (TextView) ll.findViewById(R.id.tv_gift_box_typea_booktitle);
                                TextView tv_gift_box_typea_writer = (TextView) ll.findViewById(R.id.tv_gift_box_typea_writer);
                                TextView tv_gift_box_typea_d_day = (TextView) ll.findViewById(R.id.tv_gift_box_typea_d_day);
                                TextView tv_gift_box_typea_is_get = (TextView) ll.findViewById(R.id.tv_gift_box_typea_is_get);
                                tv_gift_box_typea_is_get.setVisibility(View.GONE);
                                tv_gift_box_typea_d_day.setVisibility(View.GONE);
                                LinearLayout ll_gift_box_typea_back = (LinearLayout) ll.findViewById(R.id.ll_gift_box_typea_back);
                                TextView tv_gift_box_typea_sub_title = (TextView) ll.findViewById(R.id.tv_gift_box_typea_sub_title);
                                TextView tv_gift_box_typea_sub_date = (TextView) ll.findViewById(R.id.tv_gift_box_typea_sub_date);
                                ImageView iv_gift_box_typea_adult = (ImageView) ll.findViewById(R.id.iv_gift_box_typea_adult);
                                ImageView iv_gift_box_typea_booktype = (ImageView) ll.findViewById(R.id.iv_gift_box_typea_booktype);
                                LinearLayout ll_gift_box_typea_festival = (LinearLayout) ll.findViewById(R.id.ll_gift_box_typea_festival);
                                ImageView iv_gift_box_typea_festival = (ImageView) ll.findViewById(R.id.iv_gift_box_typea_festival);

                                if (item.getBook_info() != null && !TextUtils.isEmpty(item.getGift_type()) && item.getGift_type().equals("A")) {
                                    Util.setDefaultImage(mContext, item.getBook_info().getImg(), iv_gift_box_typea);
                                    tv_gift_box_typea_booktitle.setText(item.getBook_info().getTitle());
                                    tv_gift_box_typea_writer.setText(item.getBook_info().getN_name());

                                    if (!TextUtils.isEmpty(item.getBook_info().getAdult()) && item.getBook_info().getAdult().equals("Y")) {
                                        iv_gift_box_typea_adult.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_gift_box_typea_adult.setVisibility(View.GONE);
                                    }

                                    // An empty book type hides both badges. week, genre_free and
                                    // monopoly each pick a type icon, gong shows a festival badge
                                    // chosen by zone, and any other type hides both.
                                    if (TextUtils.isEmpty(item.getBook_info().getType())) {
                                        ll_gift_box_typea_festival.setVisibility(View.GONE);
                                        iv_gift_box_typea_booktype.setVisibility(View.GONE);
                                    } else {
                                        // 정주행
                                        if (item.getBook_info().getType().equals("week")) {
                                            ll_gift_box_typea_festival.setVisibility(View.GONE);
                                            iv_gift_box_typea_booktype.setVisibility(View.VISIBLE);
                                            iv_gift_box_typea_booktype.setImageResource(R.drawable.ic_serials);
                                        }
                                        // 전체 무료
                                        else if (item.getBook_info().getType().equals("genre_free")) {
                                            ll_gift_box_typea_festival.setVisibility(View.GONE);
                                            iv_gift_box_typea_booktype.setVisibility(View.VISIBLE);
                                            iv_gift_box_typea_booktype.setImageResource(R.drawable.ic_free_txt);
                                        }
                                        // 독점 무료
                                        else if (item.getBook_info().getType().equals("monopoly")) {
                                            ll_gift_box_typea_festival.setVisibility(View.GONE);
                                            iv_gift_box_typea_booktype.setVisibility(View.VISIBLE);
                                            iv_gift_box_typea_booktype.setImageResource(R.drawable.ic_mnpoly);
                                        }
                                        // 공전
                                        else if (item.getBook_info().getType().equals("gong")) {
                                            iv_gift_box_typea_booktype.setVisibility(View.GONE);
                                            // 로맨스
                                            if (item.getBook_info().getZone().equals("romance")) {
                                                ll_gift_box_typea_festival.setVisibility(View.VISIBLE);
                                                iv_gift_box_typea_festival.setImageResource(R.drawable.ic_festa_rom);
                                            }
                                            // 판타지
                                            else if (item.getBook_info().getZone().equals("fantasy")) {
                                                ll_gift_box_typea_festival.setVisibility(View.VISIBLE);
                                                iv_gift_box_typea_festival.setImageResource(R.drawable.ic_festa_fan);
                                            }
                                            // BL
                                            else if (item.getBook_info().getZone().equals("bl")) {
                                                ll_gift_box_typea_festival.setVisibility(View.VISIBLE);
                                                iv_gift_box_typea_festival.setImageResource(R.drawable.ic_festa_bl);
                                            } else {
                                                ll_gift_box_typea_festival.setVisibility(View.GONE);
                                            }
                                        } else {
                                            ll_gift_box_typea_festival.setVisibility(View.GONE);
                                            iv_gift_box_typea_booktype.setVisibility(View.GONE);
                                        }
                                    }

                                    // Date-code lists are preferred. Otherwise the expiry is
                                    // parsed as "yyyy-MM-dd HH:mm:ss" and shown as "yyyy.MM.dd";
                                    // if parsing fails, the raw string is shown.
                                    if (item.getDate_code() != null && item.getDate_code().size() > 0) {
                                        tv_gift_box_typea_sub_date.setText(Util.fromHtml(Util.getDualColorText(item.getDate_code())));
                                    } else {
                                        try {
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date dateExpire = format.parse(item.getDate_expire());
                                            SimpleDateFormat format_2 = new SimpleDateFormat("yyyy.MM.dd");
                                            tv_gift_box_typea_sub_date.setText("유효기간 : " + format_2.format(dateExpire));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            tv_gift_box_typea_sub_date.setText("유효기간 : " + item.getDate_expire());
                                        }
                                    }
                                }
                                // Sub-codes become two-colour HTML text when present; otherwise
                                // the sub-titles are joined with "/".
                                if (item.getSub_code() != null && item.getSub_code().size() > 0) {
                                    tv_gift_box_typea_sub_title.setText(Util.fromHtml(Util.getDualColorText(item.getSub_code())));
                                } else {
                                    tv_gift_box_typea_sub_title.setText(Util.fromHtml(Util.getSubTitle(item.getSub_titles(), "/")));
                                }
                                ll_gift_box_sub_items.addView(ll);
                            }

                            if (!mActivity.isFinishing()) {
                                popupDialog.show();
                            }

                            // Final copy for the listener, which saves the date this many days
                            // ahead into home_popup_date; setMainHomeUI does not request the popup
                            // again until today reaches that date.
                            final int tmpHideDay = nHideDay;
                            tv_gift_button_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UPreferences.setString(mContext, "home_popup_date", Util.getMoveDate(tmpHideDay));
                                    if (popupDialog != null && popupDialog.isShowing()) {
                                        popupDialog.dismiss();
                                    }
                                }
                            });
                            tv_gift_button_right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (popupDialog != null && popupDialog.isShowing()) {
                                        popupDialog.dismiss();
                                    }
                                }
                            });
                            // Closes the popup and opens the gift screen, with CLEAR_TOP so an
                            // existing instance is reused.
                            ll_gift_box_sub_get.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (popupDialog != null && popupDialog.isShowing()) {
                                        popupDialog.dismiss();
                                    }
                                    Intent intent = new Intent(mActivity, SubNativeActivity.class);
                                    intent.putExtra("native_subtitle", "myfavorite");
                                    intent.putExtra("link", mContext.getString(R.string.myfavorite_gift));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mActivity.startActivity(intent);
                                }
                            });
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Link data from the latest mini-popup response. It is read by the icon click and by
     * showEventIcon; null means there is no event to show.
     */
    private HomeLinkData mHomeLinkData;
    /**
     * With true, it loads the link image as a bitmap, skipping both the memory and the disk cache,
     * and shows the icon 50 ms later; with no image URL it uses the bundled drawable. With false
     * it drops the link data, cancels running animations and sets the icon GONE. onUpScrolling
     * shows the icon again only from INVISIBLE, so it stays hidden until the next enabled call.
     */
    private void setLinkEvent(boolean isEnabled) {
        if(isEnabled) {
            if(mHomeLinkData != null && !TextUtils.isEmpty(mHomeLinkData.getImage())) {
                Glide.with(mActivity).load(mHomeLinkData.getImage()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(ivEvent != null) {
                            ivEvent.setImageBitmap(bitmap);
                            ivEvent.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showEventIcon();
                                }
                            }, 50);
                        }
                    }
                });
            } else {
                if(ivEvent != null) {
                    ivEvent.setImageResource(R.drawable.ic_event_ani);
                    ivEvent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEventIcon();
                        }
                    }, 50);
                }
            }
        } else {
            mHomeLinkData = null;
            if (ivEvent != null) {
                ivEvent.clearAnimation();
                // ViewPropertyAnimator exists only from API 14, hence the version check.
                if (Build.VERSION.SDK_INT >= 14) {
                    ivEvent.animate().cancel();
                }
                ivEvent.setVisibility(View.GONE);
            }
        }
    }

    private void sendHomePopupMini() {
        // Any response with a result replaces mHomeLinkData, and the icon is enabled only if that
        // link is non-empty; a failed request hides the icon.
        mMainHomeClass = new MainHomeClass(mActivity, mContext);

        mMainHomeClass.getHomePopupMiniData(new MainHomeClass.onHomePopupMiniComlpetedListener() {
            @Override
            public void onComplete(HomePopupMiniResultData homePopupMiniResultData) {
                if(homePopupMiniResultData != null && homePopupMiniResultData.getResult() != null) {
                    boolean isAniStart = false;
                    mHomeLinkData = homePopupMiniResultData.getResult().getLink_data();
                    if(mHomeLinkData != null && !TextUtils.isEmpty(mHomeLinkData.getLink())) {
                        isAniStart = true;
                    }
                    setLinkEvent(isAniStart);
                }
            }

            @Override
            public void onFailure() {
                setLinkEvent(false);
            }
        });
    }

    private View getZoneNavigationDepth(boolean isDepth) {
        // Builds the second tab strip, from the tap depth list when isDepth is set or from global
        // navigation zones otherwise. The frame is also kept in llZoneFrame so the next navigation
        // response can remove it from the header.
        llZoneFrame = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_native_main_zonenavigation, null);
        int height = mActivity.getResources().getDimensionPixelSize(R.dimen.main_buttons_size_half);
        llZoneFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        llZoneFrame.setGravity(Gravity.CENTER);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
        horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pull-to-refresh is disabled while the tab strip is being dragged and restored on
                // ACTION_UP or ACTION_CANCEL.
                swipeRefreshLayout.setEnabled(false);
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    swipeRefreshLayout.setEnabled(true);
                }
                return false;
            }
        });

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundResource(R.drawable.bg_gradient_tab);

        int width = 0;

        boolean isTomorrow = false; // 내일도무료 유무
        StringBuffer buffer = new StringBuffer();

        // Counts the tabs and joins their titles for measuring. In zone mode the buffer stays
        // empty, so the measured text length is 0 and scroll mode applies only if the spacing
        // alone is wider than the screen.
        if(isDepth) {
            for (DepthListData depthListData : Util.getTapDepthList()) {
                width++;
                buffer.append(depthListData.getDepth_title());

                // Spaces are removed before comparing with the literal, so titles that differ only
                // in spacing still match.
                if(depthListData.getDepth_title().replaceAll(" ", "").equals("내일도무료")) {
                    isTomorrow = true;
                }
            }
        } else {
            for (int i = 0; i < Util.listGrobalNavigation.size(); i++) {
                if (!TextUtils.isEmpty(Util.listGrobalNavigation.get(i).getZone_code())) {
                    width++;
                }
            }
        }

        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 15));
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        float nLengthText = StaticLayout.getDesiredWidth(buffer.toString(), textView.getPaint()) + (isTomorrow ? Util.getDptoPx(mContext, 19) : 0);
        // Scroll mode turns on when the titles' width is more than the screen width minus 15+8
        // text-size units of spacing per tab. Example: if that spacing comes to 69 px, 5 tabs
        // reserve 345 px of a 1080 px screen, so 800 px of titles switches to a wrap-content strip
        // inside the HorizontalScrollView.
        boolean isAuto = device_width - (Util.getDptoPx(mContext, Util.getTextSize(mContext, 15)) * width + Util.getDptoPx(mContext, Util.getTextSize(mContext, 8)) * width) < nLengthText;

        if (isAuto) {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.TOP);
        } else {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.TOP);
        }

        // The array is sized by the count from above. In zone mode, position i reads
        // Util.listGrobalNavigation at i directly.
        llZone = new LinearLayout[width];
        for (int i = 0; i < width; i++) {
            String depth_title = "";
            String depth_title_color = "";
            String link = "이동";

            if(isDepth) {
                DepthListData depthListData = Util.getTapDepthList().get(i);
                depth_title = depthListData.getDepth_title();
                depth_title_color = depthListData.getColor();
                link = depthListData.getLink();
            } else {
                depth_title = Util.listGrobalNavigation.get(i).getZone_name();
            }

            boolean isTomorrowItem = depth_title.replaceAll(" ", "").equals("내일도무료");

            llZone[i] = new LinearLayout(mContext);
            llZone[i].setGravity(Gravity.CENTER);
            llZone[i].setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            if (isAuto) {
                llZone[i].setPadding(Util.getDptoPx(mContext, Util.getTextSize(mContext, 8)), 0, Util.getDptoPx(mContext, Util.getTextSize(mContext, 8)), 0);
                llZone[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // Weight is 1 plus (length - 2) / 5, so a 2-character title gets 1.0, a
                // 7-character one 2.0 and a 1-character one 0.8; wider titles get a larger share
                // of the fixed-width strip.
                float weight = (float) (depth_title.length() - 2) / 5.0f;
                llZone[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1 + weight));
            }

            TextView textViewStore = new TextView(mContext);
            textViewStore.setGravity(Gravity.CENTER);
            textViewStore.setMaxLines(1);
            if (!TextUtils.isEmpty(depth_title_color)) {
                textViewStore.setTextColor(Util.getColor(depth_title_color));
                textViewStore.setShadowLayer(3, 2, 2, Color.parseColor("#000000"));
            } else {
                textViewStore.setTextColor(ContextCompat.getColor(mContext, R.color.font_main));
            }
            textViewStore.setTypeface(textViewStore.getTypeface(), Typeface.BOLD);
            textViewStore.setText(depth_title);
            // The tab's index goes into the tag; the click handler reads the list again at click
            // time and checks the index against its current size.
            llZone[i].setTag(i);

            textViewStore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 15));
            // Without a link the title is greyed and the text view itself is made non-clickable.
            if (TextUtils.isEmpty(link)) {
                textViewStore.setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                textViewStore.setClickable(false);
            }

            llZone[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are ignored while a refresh runs. A depth entry whose link type is
                    // web opens its link; any other depth entry opens SubCategoryActivity with its
                    // depth code. Each path logs the tapped title.
                    if (!swipeRefreshLayout.isRefreshing()) {
                        String logTag = "";
                        int nDepth = (int) view.getTag();
                        if(isDepth) {
                            Util.setFileNavigation(mContext);
                            if (Util.getTapDepthList().size() > nDepth) {
                                DepthListData depthListData = Util.getTapDepthList().get(nDepth);
                                if (depthListData != null) {
                                    if(!TextUtils.isEmpty(depthListData.getLink_type()) &&
                                            depthListData.getLink_type().equals("web") &&
                                            !TextUtils.isEmpty(depthListData.getLink())) {
                                        Util.loadLink(mActivity, mContext, depthListData.getLink(), depthListData.getDepth_title());
                                    } else {
                                        Intent intent = new Intent(mActivity, SubCategoryActivity.class);
                                        intent.putExtra("navigation_zone_code", "");
                                        intent.putExtra("navigation_zone_title", "");
                                        intent.putExtra("navigation_subcategory_title", Util.getDepthTitle());
                                        intent.putExtra("navigation_subcategory_code", depthListData.getDepth_code());
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mActivity.startActivity(intent);
                                    }
                                    logTag = depthListData.getDepth_title();
                                }
                            }
                        } else {
                            if (Util.listGrobalNavigation.size() > nDepth) {
                                NavigationResultData resultData = Util.listGrobalNavigation.get(nDepth);
                                if(resultData != null) {
                                    Intent intent = new Intent(mActivity, ZoneMainActivity.class);
                                    intent.putExtra("navigation_zone_code", resultData.getZone_code());
                                    intent.putExtra("navigation_zone_title", resultData.getZone_name());

                                    if (listSubCategory != null) {
                                        listSubCategory.clear();
                                    } else {
                                        listSubCategory = new ArrayList<>();
                                    }
                                    // The zone's section list is copied into the reused field and
                                    // passed as an intent extra.
                                    listSubCategory.addAll(resultData.getSection_list());
                                    intent.putExtra("navigation_subcategory_list",  listSubCategory);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mActivity.startActivity(intent);
                                    logTag = resultData.getZone_name();
                                }
                            }
                        }
                        sendLog(logTag);
                    }
                }
            });

            // A thin grey divider goes before every tab except the first.
            if (i > 0) {
                View view = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.getDptoPx(mContext, 1.3f), LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, Util.getDptoPx(mContext, 14), 0, Util.getDptoPx(mContext, 14));
                view.setBackgroundColor(Color.parseColor("#AAAAAA"));
                view.setLayoutParams(params);
                linearLayout.addView(view);
            }
            llZone[i].addView(textViewStore);

            // Adds an alarm icon 18 dp wide with a 1 dp margin. That 19 dp total is what the
            // measurement above adds when this item is present.
            if(isTomorrowItem) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.getDptoPx(mContext, 18), Util.getDptoPx(mContext, 18));
                lp.setMargins(Util.getDptoPx(mContext, 1), 0, 0, 0);

                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.ic_access_alarm_black_24dp);
                imageView.setColorFilter(ContextCompat.getColor(mContext, R.color.clock_2));
                imageView.setLayoutParams(lp);
                llZone[i].addView(imageView);
            }

            linearLayout.addView(llZone[i]);
        }

        if(isAuto) {
            horizontalScrollView.addView(linearLayout);
            llZoneFrame.addView(horizontalScrollView);
        } else {
            llZoneFrame.addView(linearLayout);
        }

        return llZoneFrame;
    }

    private View getTopNavigation() {
        // Builds the top strip: a fixed home tab followed by one tab per navigation zone that has
        // a zone code, with width starting at 1 to count the home tab. Every tab also gets an
        // entry appended to listTop, so the caller clears that list first.
        LinearLayout topLinearLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_native_main_zonenavigation, null);
        int height = mActivity.getResources().getDimensionPixelSize(R.dimen.main_buttons_size_half);
        topLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        topLinearLayout.setGravity(Gravity.CENTER);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
        horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                swipeRefreshLayout.setEnabled(false);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    swipeRefreshLayout.setEnabled(true);
                }
                return false;
            }
        });

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundResource(R.drawable.bg_gradient_tab);

        int width = 1;
        StringBuffer stringBuffer = new StringBuffer();
        if (Util.listGrobalNavigation != null) {
            for (int i = 0; i < Util.listGrobalNavigation.size(); i++) {
                if (!TextUtils.isEmpty(Util.listGrobalNavigation.get(i).getZone_code())) {
                    width++;
                    stringBuffer.append(Util.listGrobalNavigation.get(i).getZone_name());
                }
            }
        }
        stringBuffer.append("홈");

        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 15));
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        float nLengthText = StaticLayout.getDesiredWidth(stringBuffer.toString(), textView.getPaint());
        // Reserves 17 text-size units of spacing per tab, including home, before comparing with
        // the measured width of all titles.
        boolean isAuto = device_width - Util.getDptoPx(mContext, Util.getTextSize(mContext, 17)) * width < nLengthText;

        if (isAuto) {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.TOP);
        } else {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.TOP);
        }

        tvTop = new TextView[width];
        // j is a cursor into the navigation list, so each tab starts searching just after the
        // entry the last tab used. Example: zones [A with code, B without, C with code] give tabs
        // home, A, C and listTop [home, A, C].
        for (int i = 0, j = 0; i < width; i++) {
            String str = "";
            String link = "";
            if (i == 0) {
                str = "홈";
                listTop.add(new NavigationResultData(getString(R.string.unit_home), "통합홈", ""));
            } else {
                // 이전 탭 다음부터 zone_code가 있는 항목을 찾음
                int k = j;
                while (k < Util.listGrobalNavigation.size()) {
                    if (!TextUtils.isEmpty(Util.listGrobalNavigation.get(k).getZone_code())) {
                        str = Util.listGrobalNavigation.get(k).getZone_name();
                        link = "dalvatix://" + Util.listGrobalNavigation.get(k).getZone_code();
                        listTop.add(Util.listGrobalNavigation.get(k));
                        j = k + 1;
                        break;
                    } else {
                        k++;
                    }
                }
            }
            tvTop[i] = new TextView(mContext);
            tvTop[i].setGravity(Gravity.CENTER);
            tvTop[i].setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            if (isAuto) {
                tvTop[i].setPadding(Util.getDptoPx(mContext, Util.getTextSize(mContext, 8)), 0, Util.getDptoPx(mContext, 8), 0);
                tvTop[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // Same weight rule as the zone strip: 1 plus (length - 2) / 5.
                float weight = (float) (str.length() - 2) / 5.0f;
                tvTop[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1 + weight));
            }
            tvTop[i].setMaxLines(1);
            if (!TextUtils.isEmpty("")) {
                tvTop[i].setTextColor(Util.getColor(""));
                tvTop[i].setShadowLayer(3, 2, 2, Color.parseColor("#000000"));
            } else {
                tvTop[i].setTextColor(ContextCompat.getColor(mContext, R.color.font_main));
            }
            tvTop[i].setTypeface(tvTop[i].getTypeface(), Typeface.BOLD);
            tvTop[i].setText(str);
            tvTop[i].setTag(i);

            tvTop[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(mContext, 15));
            if (TextUtils.isEmpty(link)) {
                tvTop[i].setTextColor(ContextCompat.getColor(mContext, R.color.font_info));
                tvTop[i].setClickable(false);
            }

            tvTop[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!swipeRefreshLayout.isRefreshing()) {
                        String logTag = "";
                        int nTag = (int) view.getTag();
                        // The home tab only shows a toast. Other tags index into listTop, which
                        // getTopNavigation filled in the same order as the tabs.
                        if (nTag == 0) {
                            Util.showCustomToast(mActivity, "홈입니다.", 0, Gravity.BOTTOM);
                            logTag = "홈";
                        } else if (nTag < listTop.size()) {
                            NavigationResultData resultData = listTop.get(nTag);

                            if(resultData != null) {
                                Intent intent = new Intent(mActivity, ZoneMainActivity.class);
                                intent.putExtra("navigation_zone_code", resultData.getZone_code());
                                intent.putExtra("navigation_zone_title", resultData.getZone_name());
                                if (listSubCategory != null) {
                                    listSubCategory.clear();
                                } else {
                                    listSubCategory = new ArrayList<>();
                                }
                                listSubCategory.addAll(resultData.getSection_list());
                                intent.putExtra("navigation_subcategory_list", listSubCategory);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mActivity.startActivity(intent);
                            }

                            logTag = resultData.getZone_name();
                        }
                        sendLog(logTag);
                    }
                }
            });

            if (i > 0) {
                View view = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.getDptoPx(mContext, 1.3f), LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, Util.getDptoPx(mContext, 14), 0, Util.getDptoPx(mContext, 14));
                view.setBackgroundColor(Color.parseColor("#AAAAAA"));
                view.setLayoutParams(params);
                linearLayout.addView(view);
            }
            linearLayout.addView(tvTop[i]);
        }

        if(isAuto) {
            horizontalScrollView.addView(linearLayout);
            topLinearLayout.addView(horizontalScrollView);
        } else {
            topLinearLayout.addView(linearLayout);
        }

        return topLinearLayout;
    }


    /**
     * Exceptions from analytics are swallowed so a tab click never fails because of logging.
     */
    public void sendLog(String zone) {
        try {
            Util.sendTracker(mActivity.mFirebaseAnalytics, CATEGORY, "click", "[TAB] " + zone);
        } catch (Exception e) {

        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy, int pagePosition) {
        int scrollY = getScrollY(view);
        ViewHelper.setTranslationY(rlHeader, Math.max(-scrollY, mMinHeaderTranslation));
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }

    /**
     * Estimates the scroll offset by treating every row above as tall as the first visible child,
     * and adds mHeaderHeight once the header row has scrolled past. Example: first visible
     * position 3, child height 400, top -50 and header 660 give 50 + 1200 + 660 = 1910. Rows of
     * different heights make this an approximation.
     */
    public int getScrollY(RecyclerView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onUpScrolling(int dy) {
        if(metrics.heightPixels > getScrollY(rvFrame) && ivEvent.getVisibility() == View.INVISIBLE && !isShowAni) {
            showEventIcon();
        }
        if(!isAnimationShowStarting) {
            setBackgroundVisible(View.VISIBLE);
        }
        if(mMinHeaderTranslation < 0 && vSwipeBannerView.getBackgroundVisible() == View.VISIBLE && Math.abs(getScrollY(rvFrame)) < Math.abs(mMinHeaderTranslation)) {
            vSwipeBannerView.setBackgroundVisibleZoneMain(View.INVISIBLE);
        }
    }

    @Override
    public void onDownScrolling(int dy) {
        if(metrics.widthPixels < getScrollY(rvFrame) && ivEvent.getVisibility() == View.VISIBLE && !isHideAni) {
            hideEventIcon();
        }
        if(!isAnimationHideStarting) {
            // GONE slides the bottom banner out.
            setBackgroundVisible(View.GONE);
        }
        if(mMinHeaderTranslation < 0 && vSwipeBannerView.getBackgroundVisible() == View.INVISIBLE && Math.abs(dy) > Math.abs(mMinHeaderTranslation)) {
            vSwipeBannerView.setBackgroundVisibleZoneMain(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        if(arrData == null) {
            if(isInitReload) {
                showReloadPopup();
            } else {
                setData();
            }
        }
        getGiftCount();
        if(ivEvent.getVisibility() == View.VISIBLE) {
            showEventIcon();
        }
        if(vSwipeBannerView != null) {
            vSwipeBannerView.startAutoSlider();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if(vSwipeBannerView != null) {
            vSwipeBannerView.stopAutoSlider();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the slider even if onPause did not, so the banner does not keep cycling after its
        // view is destroyed.
        if(vSwipeBannerView != null) {
            vSwipeBannerView.stopAutoSlider();
        }
        super.onDestroyView();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if(animation == ani_zoomin) {
            isShowAni = true;
            isHideAni = false;
            ivEvent.setVisibility(View.VISIBLE);
        } else if(animation == ani_zoomout) {
            isShowAni = false;
            isHideAni = true;
        } else if(animation == ani_freecoupon_zoomin) {
            ll_giftcoupon.setVisibility(View.VISIBLE);
        } else if(animation == ani_alpha_show) {
            rl_giftcoupon_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation == ani_zoomin) {
            isShowAni = false;
            ivEvent.startAnimation(ani_event);
        } else if(animation == ani_zoomout) {
            isHideAni = false;
            ivEvent.setVisibility(View.INVISIBLE);
        } else if(animation == ani_event) {
            ivEvent.startAnimation(ani_event);
        } else if(animation == ani_freecoupon_event) {
            rl_giftcoupon_box.startAnimation(ani_freecoupon_event);

            nAniCount++;
            if(nAniCount == 3) {
                rl_giftcoupon_msg.startAnimation(ani_alpha_hide);
            }
        } else if(animation == ani_freecoupon_zoomin) {
            nAniCount = 0;
            if(rl_giftcoupon_box.getVisibility() == View.VISIBLE) {
                rl_giftcoupon_box.startAnimation(ani_freecoupon_event);

                if (Constant.GIFT_BOX_COUNT > 0) {
                    rl_giftcoupon_msg.startAnimation(ani_alpha_show);
                }
            }
        } else if(animation == ani_alpha_hide) {
            rl_giftcoupon_msg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * GONE slides the bottom banner from its place down by its own height; VISIBLE slides it from
     * one height below back to 0. fillAfter keeps the final position, and only when the slide ends
     * do visibility, clickability and focus change, so a hidden banner stops taking taps.
     */
    private void setBackgroundVisible(final int nVisible) {
        isAnimationHideStarting = nVisible == View.GONE;
        isAnimationShowStarting = nVisible == View.VISIBLE;

        TranslateAnimation _animation;
        _animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF,
                nVisible == View.GONE ? 0 : 1.0f, Animation.RELATIVE_TO_SELF,
                nVisible == View.GONE ? 1.0f : 0
        );
        _animation.setFillAfter(true);
        _animation.setDuration(300);
        _animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llBottom.setVisibility(nVisible);
                llBottom.setClickable(nVisible == View.VISIBLE);
                llBottom.setFocusable(nVisible == View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llBottom.startAnimation(_animation);
    }


    /**
     * Resets the subcategory list and runs the full navigation and home load again.
     */
    private void reFresh() {
        listSubCategory = new ArrayList<SectionListData>();
        setData();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        reFresh();
    }

    @Subscribe
    public void FinishLoad(final RefreshAllEvent event) {
        if(mContext == null) {
            mContext = getContext();
        }
        if(event != null && mContext != null) {
            // Loading Show
            if(rl_loading != null) {
                rl_loading.setVisibility(View.VISIBLE);
            }
            reFresh();
        }
    }

    /**
     * Turns RecyclerView scroll callbacks into the fragment's header movement and up/down events,
     * keeping the last first-child top and first position to compare against.
     */
    public class OnScroll extends RecyclerView.OnScrollListener {
        private int oldTop;
        private int oldFirstVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            ll_giftcoupon.setVisibility(View.GONE);

            // 스크롤이 멈추는 시점 예측
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                int nFirst = mLayoutManager.findFirstVisibleItemPosition();
                int nLast = mLayoutManager.findLastVisibleItemPosition();
                if (mAdapter != null && (mAdapter.getItemCount() - 1 == nLast || nFirst == 0)) {
                    showFreeCouponDisplay();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int deltaX, int deltaY) {
            int nFirst = mLayoutManager.findFirstVisibleItemPosition();
            if (mScrollTabHolder != null) {
                mScrollTabHolder.onScrolled(view, deltaX, deltaY, 0);
            }
            if (onDetectScrollListener != null) {
                onDetectedListScroll(view, nFirst);
            }
        }

        /**
         * Infers direction from the first child's top while the first visible item stays the same,
         * or from the first visible index when it changes. An unchanged top with the same item
         * fires nothing. The listener receives the child's top, not the scroll delta. Example: the
         * same item moving from top -100 to -150 counts as scrolling down.
         */
        private void onDetectedListScroll(RecyclerView view, int firstVisibleItem) {
            View c = view.getChildAt(0);
            int top = c == null ? 0 : c.getTop();
            if (firstVisibleItem == oldFirstVisibleItem) {
                if (top > oldTop) {
                    onDetectScrollListener.onUpScrolling(top);
                } else if (top < oldTop) {
                    onDetectScrollListener.onDownScrolling(top);
                }
            } else if (firstVisibleItem < oldFirstVisibleItem) {
                onDetectScrollListener.onUpScrolling(top);
            } else {
                onDetectScrollListener.onDownScrolling(top);
            }
            // Saved so the next call can compare against this one; both start at 0, so the first
            // call compares against position 0 with top 0.
            oldTop = top;
            oldFirstVisibleItem = firstVisibleItem;
        }
    }

}
