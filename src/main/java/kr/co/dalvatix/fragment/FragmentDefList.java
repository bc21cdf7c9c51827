/*
 * Builds a scrolling list screen from its category argument: a sort or tab header, a filter bar
 * and two filter popups, with the actual page fetching left to subclasses through setInitDefData
 * and getItemList. Every load goes through setDefaultData, which resets paging state, refreshes
 * the filter badges and then calls the subclass hooks; it runs on creation for pages near the
 * selected one, on resume when nothing has loaded yet, on pull-to-refresh, on header taps and when
 * a popup closes with changed filters. Filter choices are written to SharedPreferences on every
 * tap, so each popup keeps a snapshot from when it opened and compares it with the stored values
 * on dismiss. getTapOption, getOnOff, getHashTag and getPreference read that stored state back for
 * subclass requests. List scrolling drives both the header translation and a slide animation of
 * the last-viewed-item bar.
 */
package kr.co.dalvatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvatix.view.DividerItemDecoration;
import com.dalvatix.view.RoundTextView;
import com.dalvatix.view.SwipeBannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.interfaces.OnDetectScrollListener;
import kr.co.dalvatix.interfaces.ScrollTabHolderRecyclerView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.activity.NativeBaseActivity;
import kr.co.dalvatix.webnovel.activity.SubNativeActivity;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.data.DepthListData;
import kr.co.dalvatix.webnovel.data.GenreLayout;
import kr.co.dalvatix.webnovel.data.OptionMenuData;
import kr.co.dalvatix.webnovel.data.RemoteData;
import kr.co.dalvatix.webnovel.data.RemoteGenreData;
import kr.co.dalvatix.webnovel.data.RemoteListData;
import kr.co.dalvatix.webnovel.data.RemoteSubGenre;
import kr.co.dalvatix.webnovel.data.SubGenreData;
import kr.co.dalvatix.webnovel.util.ProgressAlertClass;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * Acts as its own scroll-tab holder, refresh listener and scroll-direction listener;
 * onActivityCreated points those roles at this instance, so callbacks from OnScroll and the
 * SwipeRefreshLayout come back into the methods below.
 */
public abstract class FragmentDefList extends Fragment implements ScrollTabHolderRecyclerView , SwipeRefreshLayout.OnRefreshListener , OnDetectScrollListener {
	
	private String TAG = "FragmentDefList";
	protected ScrollTabHolderRecyclerView mScrollTabHolder;
	protected Context mContext;
	protected NativeBaseActivity mActivity;
	protected ProgressAlertClass mProgress;
	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;
	
	//SwipeRefreshLayout
	protected SwipeRefreshLayout swipeRefreshLayout;
	// RecyclerView
	protected RecyclerView rvFrame;
	/**
	 * Paging counters for subclasses; setDefaultData sets all three back to 0 before each
	 * first-page request.
	 */
	protected int totalCount =0;
	protected int preCount = 0;
	protected int count = 0;
	/**
	 * Page number kept as a string; setDefaultData resets it to "1" and passes it straight to
	 * getItemList.
	 */
	protected String mPage = "1";
	// LineraLayoutManager
	protected LinearLayoutManager mLayoutManager;
	/**
	 * Cleared by setDefaultData at the start of every fresh load.
	 */
	protected boolean isLastData;
	/**
	 * Set in onActivityCreated when the page already loaded there, and cleared by the first
	 * onInitResume, so only that one resume skips loading.
	 */
	private boolean isFirstResume = false;
	// DisplayMetrics
	protected DisplayMetrics metrics;
	// seting 화면 사이즈를 가져오기 위한 변수
	protected int device_width = 0;
	protected int firstVisibleItemIndex = 0;
	// 공통으로 쓰이는 variable
	protected int preLast = 0;
	/**
	 * True once setDefaultData has started a load, and while it stays true onInitResume does not
	 * reload; setReload lets outside code set it back to false to force a reload on the next
	 * resume.
	 */
	protected boolean isLoadData = false;
	// View 
	protected LinearLayout llError,llLoading;
	protected TextView tvError;
	protected LinearLayout llHeader;
	//    ★ 목록 + 배너
	protected LinearLayout llRemoteFrame,llRemoteGenre,llRemoteControl;
	protected View remoteLine;
	protected TextView tvRemoteGenre,tvRemoteControl;
	protected RoundTextView tvRemoteGenreOption,tvRemoteControlOption;
	protected ImageView ivBanner;
	protected LinearLayout llLastViewItem;
	protected TextView tvLastViewItemTitle,tvLastViewItemWriterName;
	protected ImageView ivLastViewItemCover;
	protected SwipeBannerView vSwipeBannerView;
	
	// 리스트 옵션 메뉴 : 기본...
	protected View viewOption;
	/**
	 * Category type split on "/"; setDefaultMenuData compares its first segment against prefix
	 * resources.
	 */
	protected String[] arrSubCategory;
	protected ArrayList<OptionMenuData> arrOptionMenu;
	private boolean isVisibleDisplay = false;
	/**
	 * Text views of the header currently built, in menu order, so index i matches arrOptionMenu
	 * entry i and the value of nOrderIndex.
	 */
	protected List<TextView> arrTextView = new ArrayList<>();
	
	// 기본 option 외 추가(카테고리 추가 데이타는 예외적인것..)
	protected List<View> arrBottomView = new ArrayList<>();
	/**
	 * Tab backgrounds and the underline views above are filled in step with arrTextView in tab
	 * mode only; option mode leaves both lists empty.
	 */
	protected List<RelativeLayout> arrBgView = new ArrayList<>();
	protected View viewTab;
	protected RelativeLayout rlHeaderLine;
	protected LinearLayout llHeaderLine; 
	protected boolean isRemoteControl ; // 옵션 온오프 On_Off
	protected boolean isSubGenreControl ; // 장르 온오프 On_Off
	protected boolean isNonMember ;
	
	/**
	 * Filled from the fragment arguments in onActivityCreated: "bid", the list position under
	 * "index" and the tab code under "tab".
	 */
	protected String strBid;
	protected String strCategoryType;
	protected int nPos;
	protected String TAB;
	/**
	 * Category type with the "all/" prefix removed, set in setDefaultMenuData.
	 */
	protected String strDepth; 
	protected String strSearchTxt;
	protected CategoryViewClass mCategoryViewClass;
	
	// Remote Control Menu
	protected View popupRemoteView;
	protected PopupWindow mPopupWindowRemote;
	private String strSaveRemoteSubGenre; // Non On_Off Default Data
	protected ArrayList<SubGenreData> arrRemoteSubGenre = new ArrayList<>(); // On_Off Default Data
	/**
	 * Snapshot of the five facet preferences taken when the filter popup opens; its dismiss
	 * listener compares them with the stored values to decide whether to reload.
	 */
	private String strSaveMonopoly,strSaveAdult,strSavePayFree,strSaveSerials,strSaveChapter;
	protected ArrayList<TextView> arrTvRemote = new ArrayList<>();
	
	protected LinearLayout llSubGenreFrame;
	
	// Remote Control Menu - ON(GENRE)
	private String strSaveSubGenre;
	protected View popupGenreView;
	protected PopupWindow mPopupWindowGenre;
	protected LinearLayout llSubGenreSubFrame; 
	/**
	 * Genre popup state: arrLayoutGenre holds one entry per grid cell, hidden padding cells
	 * included, in the order of the server list.
	 */
	protected ArrayList<SubGenreData> arrGenreSubGenre = new ArrayList<>();
	protected ArrayList<GenreLayout> arrLayoutGenre = new ArrayList<>();
	
	
	/**
	 * Three choices per facet in the filter popup; index 0 is the all choice, and the chosen index
	 * is stored as prefix plus index, for example "adult_2".
	 */
	protected TextView[] tvMonopoly = new TextView[3];
	protected TextView[] tvAudlt = new TextView[3];
	protected TextView[] tvPayfree = new TextView[3];
	protected TextView[] tvSerials = new TextView[3];
	protected TextView[] tvChapter = new TextView[3];
	/**
	 * Last requested direction of the last-viewed-item slide; they are not cleared when the
	 * animation ends, so a second scroll in the same direction does not start another animation.
	 */
	protected boolean isAnimationShowStarting = false;
	protected boolean isAnimationHideStarting = false;
//	★ 메뉴 선택
	protected int nOptionMenuType = 0;
//	★ 기본 아이템
	protected int nItemType = 0;
	/**
	 * Values for nOptionMenuType: OPTION_TAB builds a tab strip, any other value builds the row of
	 * option buttons.
	 */
	protected final int OPTION_ORDER = 0;    	//  정렬
	protected final int OPTION_TAB = 1;    		//  탭
	protected final int ITEM_DEFAULT = 0;		//  아이템 기본
	protected final int ITEM_BEST = 1;			//  아이템 베스트
	/**
	 * Index into arrOptionMenu of the chosen sort or tab; setDefaultMenuData resets it to 0, or to
	 * 1 for the age-tab presets.
	 */
	protected int nOrderIndex = 0; 
	/**
	 * Screen code passed to the analytics tracker on banner taps; setDefaultMenuData overrides it
	 * for some categories.
	 */
	protected String VIEW_CODE = "view";
	/**
	 * mHeaderHeight is added to the scroll estimate once row 0 is off screen, and
	 * mMinHeaderTranslation bounds how far onScrolled moves the header up; this class never
	 * assigns any of the three.
	 */
	protected int mMinHeaderTranslation;
	protected int mHeaderHeight;
	protected int mMinHeaderHeight;
	// 맨위, 맨아래 스크롤 체크 variable
	protected int visibleItemCount = 0;
	protected int totalItemCount = 0;
	
//	★ Scroll 이벤트 상하
	protected OnDetectScrollListener onDetectScrollListener;
	
	/**
	 * Runs after onCreateView, so every view field it touches is already bound. It reads the page
	 * arguments, builds the header through setDefaultMenuData, starts loading only for pages
	 * within one position of the selected page, then configures the RecyclerView, builds both
	 * popups and attaches the handlers that open them.
	 */
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onDetectScrollListener = this;
		mContext = getContext();
		mActivity = (NativeBaseActivity) getActivity();
		metrics = new DisplayMetrics();
		// Only the screen width is kept, in device_width.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		device_width = metrics.widthPixels;
		// editor is shared by every method that writes filter state, and each write is followed by
		// commit.
		pref = mContext.getSharedPreferences(Constant.PREF_KEY_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			strCategoryType = bundle.getString("category_type");
			strBid = bundle.getString("bid");
			nPos = bundle.getInt("index");
			int nSelectedPos = bundle.getInt("start"); 
			TAB = bundle.getString("tab");
			// Runs before setDefaultData so the menu list, nOrderIndex and the filter-bar
			// visibility that getTapOption and getOnOff read are in place before the first load.
			setDefaultMenuData(strCategoryType);
			// Positions 0 and 1 near the selected page load right here, so the first onResume must
			// not load them a second time.
			if(nPos < 2 && Math.abs(nPos - nSelectedPos) < 2){
				isFirstResume = true;	
			}
			// 선택된 페이지와 가까운 페이지만 바로 불러온다
			boolean isNearPage;
			// Example: with start 3, index 2 or 4 gives a difference of 1 and loads now, while
			// index 5 gives 2 and is left for onResume to load.
			if(nPos > nSelectedPos){
				isNearPage = nPos - nSelectedPos < 2;
			}else{
				isNearPage = nSelectedPos - nPos < 2;
			}
			if(isNearPage){
				setDefaultData();	
			}
		}
		mCategoryViewClass = new CategoryViewClass(mActivity,mContext);
		mScrollTabHolder = this;
		mLayoutManager = new LinearLayoutManager(mContext);
		rvFrame.setLayoutManager(mLayoutManager);
		// Only the favourite, favourite-toon, readings and buy-list categories get row dividers
		// here; the discount category gets its divider in setDefaultMenuData.
		if(strCategoryType.equals(mContext.getString(R.string.myfavorite_favorite)) || strCategoryType.equals(mContext.getString(R.string.myfavorite_favorite_toon))
				|| strCategoryType.equals(mContext.getString(R.string.myfavorite_readings)) || strCategoryType.equals(mContext.getString(R.string.myfavorite_buylist))){
			rvFrame.addItemDecoration(new DividerItemDecoration(mActivity,mContext, 1, true));
		}
		rvFrame.setHasFixedSize(true);
		rvFrame.addOnScrollListener(new OnScroll());
		// The loading panel shows while the list and error panels start hidden.
		llLoading.setVisibility(View.VISIBLE);
		rvFrame.setVisibility(View.GONE);
		llError.setVisibility(View.GONE);
		// Both popups are built once here and reused; their contents are rebuilt from the server
		// each time one opens.
		setPopupWindowRemote();
		
		setPopupWindowGenre();
		// Follows the same branch as onCreateView: with a non-empty depth list the bar has
		// separate genre and filter buttons, otherwise a tap anywhere on the bar opens the filter
		// popup.
		if(!Util.getDepthList().isEmpty()){
			llRemoteGenre.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDefaultRemoteGenreDetailData(true);
				}
			});
			llRemoteControl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDefaultRemoteDetailData(true);
				}
			});	
		}else{
			llRemoteFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDefaultRemoteDetailData(true);
				}
			});
		}
		
		// The banner is made visible only for the non-member category, where a tap opens the
		// sign-up screen with the drawer login path.
		ivBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent signUp = new Intent(mContext, SubNativeActivity.class);
				signUp.putExtra("native_subtitle", "signup");
				signUp.putExtra("login_path", "drawer");
				mContext.startActivity(signUp);
				// Tracker errors are swallowed so a logging failure cannot undo the navigation
				// already started.
				try {
					Util.sendTracker(mActivity.mFirebaseAnalytics, VIEW_CODE, "click", "하단배너");
			}catch (Exception e){}
			}
		});
	}
	/**
	 * Binds the shared list layout. Which filter bar is looked up depends on whether
	 * Util.getDepthList() is empty; in the empty case the genre, control, line and badge fields
	 * stay null, which is why later code checks them for null.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_recyclerview, container, false);
		rvFrame = (RecyclerView) root.findViewById(R.id.rv_fragment_recyclerview);
		llLoading = (LinearLayout) root.findViewById(R.id.ll_contents_loading);
		llError = (LinearLayout) root.findViewById(R.id.ll_contents_error);
		tvError = (TextView) root.findViewById(R.id.tv_contents_error);
		llHeader = (LinearLayout) root.findViewById(R.id.ll_fragment_header);
		llHeader.setVisibility(View.VISIBLE);
		swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.sr_fragment_recyclerview);
		swipeRefreshLayout.setOnRefreshListener(this);
		if(!Util.getDepthList().isEmpty()){
			llRemoteFrame = (LinearLayout) root.findViewById(R.id.ll_fragment_remote_control);
			llRemoteGenre = (LinearLayout) root.findViewById(R.id.ll_remote_genre);
			llRemoteControl = (LinearLayout) root.findViewById(R.id.ll_remote_control);
			remoteLine = root.findViewById(R.id.v_remote_line);
			tvRemoteGenre = (TextView) root.findViewById(R.id.tv_remote_genre);
			tvRemoteControl = (TextView) root.findViewById(R.id.tv_remote_control);
			tvRemoteGenreOption = (RoundTextView) root.findViewById(R.id.tv_remote_genre_option);
			tvRemoteControlOption = (RoundTextView) root.findViewById(R.id.tv_remote_control_option);
			
		}else{
			llRemoteFrame = (LinearLayout) root.findViewById(R.id.ll_fragment_remote_control2);
		}
		// Hidden here; setDefaultMenuData shows it for the non-member category.
		ivBanner = (ImageView) root.findViewById(R.id.iv_banner);
		ivBanner.setVisibility(View.GONE);
		llLastViewItem = (LinearLayout) root.findViewById(R.id.ll_recyclerview_lastviewitem);
		tvLastViewItemTitle = (TextView) root.findViewById(R.id.tv_recyclerview_lastviewitem_title);
		tvLastViewItemWriterName = (TextView) root.findViewById(R.id.tv_recyclerview_lastviewitem_writername);
		ivLastViewItemCover = (ImageView) root.findViewById(R.id.iv_recyclerview_lastviewitem);
		return root;
	}
	/**
	 * onInitResume runs before super.onResume so a pending load starts as the page comes back.
	 */
	@Override
	public void onResume() {
		onInitResume();
		super.onResume();
	}
	/**
	 * Loads only when the fragment is attached, its activity is not finishing and the view exists.
	 * A load starts when none has run since creation or since setReload(false), except on the one
	 * resume after onActivityCreated already loaded; isFirstResume is cleared on every pass so
	 * later resumes are not skipped.
	 */
	public void onInitResume(){
		if(isAdded() && !mActivity.isFinishing()){
			if(swipeRefreshLayout!=null){
				if(!isLoadData){
					if(!isFirstResume){
						setDefaultData();	
					}
				}
				isFirstResume = false;
			}
		}
	}
	/**
	 * Does not load by itself; passing false makes the next onInitResume run setDefaultData with
	 * the new search text.
	 */
	public void setReload(boolean isLoadData, String strSearchTxt) {
		this.isLoadData = isLoadData;
		this.strSearchTxt = strSearchTxt;
	}
	/**
	 * Subclass hook run by setDefaultData after the shared paging state is reset and before
	 * getItemList requests the first page.
	 */
	protected abstract void setInitDefData();
	/**
	 * Subclass request for one page; setDefaultData always passes page "1" and category 0.
	 */
	protected abstract void getItemList(String page, final int category);
	/**
	 * Asks the fragment tagged "SEARCH", when it is a FragmentSearch, to reload as well, so a
	 * search screen follows filter changes made from this list.
	 */
	private void initReload(){
		FragmentManager fm = mActivity.getSupportFragmentManager();
		fm.beginTransaction();
		Fragment currentFragment = fm.findFragmentByTag("SEARCH");
		if(currentFragment instanceof FragmentSearch){
			FragmentSearch  f = (FragmentSearch) currentFragment;
			f.initReload();
		}
	}
	/**
	 * Maps the category type to the filter-bar flags, the item style, the header mode and a preset
	 * number, then fills arrOptionMenu from that preset and builds the header views. Example: the
	 * fantasy ranking type gives OPTION_TAB with preset 9, so two age tabs are built and the
	 * second is preselected.
	 */
	private void setDefaultMenuData(String type){
		// A null or empty type becomes "" so the split and replace below always have a string to
		// work on.
		if(TextUtils.isEmpty(type)) type = "";
		arrSubCategory = type.split("/");
		strDepth = type.replace("all/", "");
		int nValue = -1;
		// May be null when no depth entry exists; each branch that checks is_option_order treats
		// null as keeping its order menu.
		DepthListData depthlist = Util.getDepth(type);
		// Ranking types hide both filter controls and use tabs; only the fantasy ranking gets the
		// two-tab preset 9, the others the three-tab preset 8.
		if(type.equals(mContext.getString(R.string.ranking)) || type.equals(mContext.getString(R.string.bl_ranking)) || type.equals(mContext.getString(R.string.fantasy_ranking)) || type.equals(mContext.getString(R.string.romance_ranking))){
			isRemoteControl = false;
			isSubGenreControl = false;
			nItemType = ITEM_BEST;
			if(type.equals(mContext.getString(R.string.fantasy_ranking))){
				nValue = 9;
			}else{
				nValue = 8;
			}
			nOptionMenuType = OPTION_TAB;
		}else if(type.equals(mContext.getString(R.string.ending_ranking))){
			isRemoteControl = false;
			isSubGenreControl = false;
			// The ending ranking picks between the same two presets from the TAB argument rather
			// than from the type.
			if(TAB.equals(mContext.getString(R.string.fantasy_code))){
				nValue = 9;
			}else{
				nValue = 8;
			}
			nOptionMenuType = OPTION_TAB;
		}else if(type.equals(mContext.getString(R.string.all_bestpay))){
			isRemoteControl = false;
			isSubGenreControl = true;
			nOptionMenuType = OPTION_TAB;
			nValue = 8;
		}else if(type.equals(mContext.getString(R.string.all_bestfree))){
			isRemoteControl = false;
			isSubGenreControl = true;
			nItemType = ITEM_BEST;
			// When the depth entry turns ordering off, the preset becomes -1, which matches no
			// branch below and leaves arrOptionMenu empty, so no header is built.
			if(depthlist != null &&  depthlist.is_option_order() == false){
				nValue = -1;
			}else{
				nValue = 8;
			}
			nOptionMenuType = OPTION_TAB;
		}else if(type.equals(mContext.getString(R.string.all_listpopular))){
			isRemoteControl = true;
			isSubGenreControl = true;
			nValue = -1;
		}else if(type.equals(mContext.getString(R.string.all_listreview))){
			isRemoteControl = true;
			isSubGenreControl = true;
			nValue = -1;
		}else if(type.equals(mContext.getString(R.string.all_listfreedom))){
			isRemoteControl = true;
			isSubGenreControl = true;
			nValue = -1;
		}else if(type.equals(mContext.getString(R.string.all_listnext))){
			isRemoteControl = true;
			isSubGenreControl = true;
			nValue = -1;
		}else if(type.equals(mContext.getString(R.string.all_listnext_sfree))){
			isRemoteControl = true;
			isSubGenreControl = true;
			nValue = -1;
		}else if(type.equals(mContext.getString(R.string.all_listnext_cfree))){
			isRemoteControl = true;
			isSubGenreControl = true;
			nValue = -1;
		}else if(type.equals(mContext.getString(R.string.all_listend))){
			isRemoteControl = true;
			isSubGenreControl = true;
			if(depthlist != null &&  depthlist.is_option_order() == false){
				nValue = -1;
			}else{
				nValue = 4;
			}
		}else if(type.equals(mContext.getString(R.string.all_listepisode))){
			isRemoteControl = false;
			isSubGenreControl = true;
			nValue = 11;
			VIEW_CODE = "EPUB_DISCOUNT_VIEW";
		}else if(type.equals(mContext.getString(R.string.all_listdiscount))){
			isRemoteControl = false;
			isSubGenreControl = true;
			nValue = 6;
			VIEW_CODE = "EPISODE_DISCOUNT_VIEW";
			// Discount rows get a divider here; the other divided categories get theirs in
			// onActivityCreated.
			rvFrame.addItemDecoration(new DividerItemDecoration(mActivity,mContext, 1, true));
		}else if(type.equals(mContext.getString(R.string.all_listsearch))){
			isRemoteControl = true;
			isSubGenreControl = true;
			nValue = 0;
		}else if(type.equals(mContext.getString(R.string.all_list_toonsearch))){
			nValue = -1;
		}else if(type.equals(mContext.getString(R.string.all))){
			isRemoteControl = true;
			nValue = 0;
		}else if(type.equals(mContext.getString(R.string.myfavorite_favorite))){
			nValue = 7;
		}else if(type.equals(mContext.getString(R.string.myfavorite_favorite_toon))){
			nValue = -1;
		}else if(type.equals("genreall")){
			if(depthlist != null &&  depthlist.is_option_order() == false){
				nValue = -1;
			}else{
				nValue = 3;
			}
		}else if(type.equals(mContext.getString(R.string.non_member))){
			isNonMember = true;
			isRemoteControl = false;
			isSubGenreControl = false;
			nValue = -1;
			VIEW_CODE = "NONMEMBERVIEW";
		}else if(!TextUtils.isEmpty(arrSubCategory[0]) && arrSubCategory[0].equals(getString(R.string.subgenre))){
			isRemoteControl = true;
			if(depthlist != null &&  depthlist.is_option_order() == false){
				nValue = -1;
			}else{
				nValue = 1;
			}
		}else if(!TextUtils.isEmpty(arrSubCategory[0]) && arrSubCategory[0].equals(getString(R.string.ranking_all))){
			isRemoteControl = false;
			isSubGenreControl = false;
			nOptionMenuType = OPTION_TAB;
			nValue = 8;
		}else if(type.startsWith(mContext.getString(R.string.toon_ranking))){
			nValue = -1;
		}else if(!TextUtils.isEmpty(arrSubCategory[0]) && arrSubCategory[0].equals(getString(R.string.toon_code))){
			isRemoteControl = false;
			isSubGenreControl = false;
			nValue = 12;
		}else if(type.startsWith(mContext.getString(R.string.tag))){
			nValue = -1;
		}else{
			// Any unmatched type falls back to preset 0, the "update", "good" and "hit" sorts.
			nValue = 0;	
		}
		// Reset on every call; presets 8 and 9 move it to 1 below so their second tab starts
		// selected.
		nOrderIndex = 0;
		arrOptionMenu = new ArrayList<OptionMenuData>();
		// Each preset adds request keys, returned later by getTapOption, with their display
		// labels; presets 3 and 7 and any other number such as -1 leave the list empty.
		if(nValue == 0){ 		// 전체
			arrOptionMenu.add(new OptionMenuData("update", "출간순"));
			arrOptionMenu.add(new OptionMenuData("good", "관작순"));
			arrOptionMenu.add(new OptionMenuData("hit", "조회순"));
		}else if(nValue == 1){	// 하위메뉴
			arrOptionMenu.add(new OptionMenuData("update", "업데이트순"));
			arrOptionMenu.add(new OptionMenuData("ranking_free", "무료랭킹"));
			arrOptionMenu.add(new OptionMenuData("ranking_pay", "유료랭킹"));
		}else if(nValue == 2){
			arrOptionMenu.add(new OptionMenuData("monopoly", "독점무료"));
			arrOptionMenu.add(new OptionMenuData("general", "일반무료"));
		}else if(nValue == 3 || nValue == 7){	// 옵션 메뉴 없음
			
		}else if(nValue == 4){
			arrOptionMenu.add(new OptionMenuData("end", "완결순"));
			arrOptionMenu.add(new OptionMenuData("good", "관작순"));
			arrOptionMenu.add(new OptionMenuData("update", "최신순"));
		}else if(nValue == 5){
			arrOptionMenu.add(new OptionMenuData("discount", "할인순"));
			arrOptionMenu.add(new OptionMenuData("regist", "등록순"));
			arrOptionMenu.add(new OptionMenuData("point", "인기순"));
		}else if(nValue == 6){	// 할인
			arrOptionMenu.add(new OptionMenuData("dis_start", "등록순"));
			arrOptionMenu.add(new OptionMenuData("dis_discount", "할인순"));
			arrOptionMenu.add(new OptionMenuData("dis_good", "관작순"));
			arrOptionMenu.add(new OptionMenuData("dis_end", "마감순"));
		}else if(nValue == 8){
			arrOptionMenu.add(new OptionMenuData("adult_none", "15세"));
			arrOptionMenu.add(new OptionMenuData("adult_nineteen", "19세"));
			arrOptionMenu.add(new OptionMenuData("adult_twentynine", "29세"));
			nOrderIndex = 1;
		}else if(nValue == 9){
			arrOptionMenu.add(new OptionMenuData("adult_none", "15세"));
			arrOptionMenu.add(new OptionMenuData("adult_nineteen", "19세"));
			nOrderIndex = 1;
		}else if(nValue == 10){
			arrOptionMenu.add(new OptionMenuData("ranking_pay", "랭킹순"));
			arrOptionMenu.add(new OptionMenuData("update", "업데이트순"));
			arrOptionMenu.add(new OptionMenuData("hit", "조회순"));
		}else if(nValue == 11){ // 회차별할인
			arrOptionMenu.add(new OptionMenuData("ranking_pay", "랭킹순"));
			arrOptionMenu.add(new OptionMenuData("update", "최신순"));
			arrOptionMenu.add(new OptionMenuData("hit", "조회순"));
		}else if(nValue == 12){ // 웹툰
			arrOptionMenu.add(new OptionMenuData("ranking_free", "인기순"));
			arrOptionMenu.add(new OptionMenuData("update", "출간순"));
		}else if(nValue == 13){
			arrOptionMenu.add(new OptionMenuData("ranking_day", "일간"));
			arrOptionMenu.add(new OptionMenuData("ranking_week", "주간"));
			arrOptionMenu.add(new OptionMenuData("ranking_month", "월간"));
		}
		// With neither control enabled the bar is hidden; with a non-empty depth list each enabled
		// control gets its own button, and the divider shows only when both do.
		if(!isRemoteControl && !isSubGenreControl){
			llRemoteFrame.setVisibility(View.GONE);
		}else{
			if(!Util.getDepthList().isEmpty()){
				llRemoteFrame.setVisibility(View.VISIBLE);
				llRemoteGenre.setVisibility(isSubGenreControl ? View.VISIBLE : View.GONE);
				llRemoteControl.setVisibility(isRemoteControl ? View.VISIBLE : View.GONE);
				if(isRemoteControl && isSubGenreControl){
					remoteLine.setVisibility(View.VISIBLE);
				}else{
					remoteLine.setVisibility(View.GONE);
				}
			}else{
				llRemoteFrame.setVisibility(View.VISIBLE);
			}
		}
		
		// Non-member pages swap the filter bar for a banner image loaded with neither disk nor
		// memory caching.
		if(isNonMember){
			llRemoteFrame.setVisibility(View.GONE);
			ivBanner.setVisibility(View.VISIBLE);
			Glide.with(mActivity)
			     .load(R.drawable.non_member)
			     .diskCacheStrategy(DiskCacheStrategy.NONE )
			     .skipMemoryCache( true )
			     .into(ivBanner);
		}


		// The header lists are rebuilt from scratch so their indexes stay aligned with the new
		// arrOptionMenu.
		arrTextView.clear();
		arrBottomView.clear();
		arrBgView.clear();
		if(arrOptionMenu.size() > 0){
			// 탭 메뉴
			if(nOptionMenuType == OPTION_TAB){
				LayoutInflater inflaterTab = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				viewTab = inflaterTab.inflate(R.layout.layout_options_tab, null);
				ViewGroup.LayoutParams layoutParamsTab = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				viewTab.setLayoutParams(layoutParamsTab);
				rlHeaderLine = (RelativeLayout) viewTab.findViewById(R.id.rl_view_line);
				
				for(int i=0; i<arrOptionMenu.size(); i++){
					// Tab views are looked up by name with the index appended, so the tab layout
					// must contain lay_options_tab_i, v_options_tab_i and tv_options_tab_i for
					// each index used; the presets that reach tab mode have at most three entries.
					RelativeLayout subRl = (RelativeLayout) viewTab.findViewById(Util.getResId("lay_options_tab_"+i, R.id.class));
					subRl.setVisibility(View.VISIBLE);
					arrBgView.add(subRl);
					//	하단 view
					View view = viewTab.findViewById(Util.getResId("v_options_tab_"+i, R.id.class));
					arrBottomView.add(view);
					TextView tv = (TextView) viewTab.findViewById(Util.getResId("tv_options_tab_"+i, R.id.class));
					tv.setText(arrOptionMenu.get(i).strText);
					arrTextView.add(tv);
					
					// Each tap stores its index, repaints the tabs and starts a fresh first-page
					// load with the new tab key.
					final int pos = i;
					arrBgView.get(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nOrderIndex = pos;
							setTabBackground(nOrderIndex, arrTextView, arrBottomView, arrBgView);
							setDefaultData();
						}
					});
				}
				setTabBackground(nOrderIndex, arrTextView, arrBottomView, arrBgView);
			// 옵션 메뉴
			}else{
				// Option mode uses a fixed row of three text views plus an optional fourth. The
				// first two are always filled, so this branch needs at least two menu entries,
				// which every non-empty preset has.
				LayoutInflater inflaterOption = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				viewOption = inflaterOption.inflate(R.layout.layout_options_categoryall, null);
				ViewGroup.LayoutParams layoutParamsOption = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				viewOption.setLayoutParams(layoutParamsOption);
				
				llHeaderLine = (LinearLayout) viewOption.findViewById(R.id.ll_view_line);
				TextView tvOption1 = (TextView) viewOption.findViewById(R.id.tv_options_categoryall_orderpublising);
				TextView tvOption2 = (TextView) viewOption.findViewById(R.id.tv_options_categoryall_orderfavorite);
				TextView tvOption3 = (TextView) viewOption.findViewById(R.id.tv_options_categoryall_orderview);
				tvOption1.setText(arrOptionMenu.get(0).strText);
				tvOption2.setText(arrOptionMenu.get(1).strText);
				
				arrTextView.add(tvOption1);
				arrTextView.add(tvOption2);
				
				if(arrOptionMenu.size() > 2){
					tvOption3.setText(arrOptionMenu.get(2).strText);
					arrTextView.add(tvOption3);
				}else{
					tvOption3.setVisibility(View.GONE);
				}
				
				// Only preset 6 has four entries and so shows the extra slot.
				if(arrOptionMenu.size() > 3){
					TextView tvOptionEtc1 = (TextView) viewOption.findViewById(R.id.tv_options_categoryall_etc0);
					LinearLayout llOptionsEtc = (LinearLayout) viewOption.findViewById(R.id.lay_options_categoryall_etc0);
					llOptionsEtc.setVisibility(View.VISIBLE);
					tvOptionEtc1.setText(arrOptionMenu.get(3).strText);
					arrTextView.add(tvOptionEtc1);
				}
				// Listeners are attached after all views are collected, so index i refers to the
				// same slot as arrOptionMenu entry i.
				for(int i=0; i< arrTextView.size(); i++){
					final int pos = i;
					arrTextView.get(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nOrderIndex = pos;
							setOptionBackground(nOrderIndex, arrTextView);
							setDefaultData();
						}
					});
				}
				setOptionBackground(nOrderIndex, arrTextView);
			}
		}
	}
	/**
	 * Decides whether popups are raised by the navigation-bar height: it uses the system
	 * config_showNavigationBar flag when that resource exists, otherwise the lack of back and home
	 * keys before Ice Cream Sandwich, or the hasPermanentMenuKey result on later versions.
	 */
	private boolean hasNavigationBar(Resources standardResources){
	     boolean hasNav = false;
	     int id = standardResources.getIdentifier("config_showNavigationBar", "bool", "android"); // id == 0 check navi bar
	     if (id > 0) { // not 0 or -1 so it has
	        hasNav = standardResources.getBoolean(id);
	     } else { // check hw buttons as 2.3.x does not have navi bar
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {   
	           boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	           boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
	           hasNav = (hasBackKey && hasHomeKey) ? false : true;
	        } else {
	           hasNav = ViewConfiguration.get(mContext).hasPermanentMenuKey();
	        }
	     }
	     return hasNav;
	}
	/**
	 * Marks one tab selected: its text is set selected and its underline and background turn
	 * white, while every other tab gets the default underline colour and a light grey background.
	 * The underline and background lists must be at least as long as arrTextView.
	 */
	protected void setTabBackground(int selected, List<TextView> arrTextView, List<View> bottomView, List<RelativeLayout> arrBgView){
		for(int i=0; i < arrTextView.size(); i++){
			// 텍스트 선택 상태 변경
			arrTextView.get(i).setSelected(selected == i);
			// 하단 view 색상
			bottomView.get(i).setBackgroundColor(selected == i ? 
					ContextCompat.getColor(mContext, android.R.color.white) : 
						ContextCompat.getColor(mContext,R.color.button_default_background));
			arrBgView.get(i).setBackgroundColor(selected == i ?
					ContextCompat.getColor(mContext, android.R.color.white) : 
						Color.parseColor("#F6F6F6"));
		}
	}
	/**
	 * The selected option gets white text on the unit colour, and the rest get info-coloured text
	 * on a transparent background.
	 */
	private void setOptionBackground(int selected, List<TextView> arrTextView){
		for(int i=0; i < arrTextView.size(); i++){
			arrTextView.get(i).setTextColor(ContextCompat.getColor(mContext, selected == i ? android.R.color.white : R.color.font_info));
			arrTextView.get(i).setBackgroundColor(ContextCompat.getColor(mContext,selected == i ? R.color.unit_color : android.R.color.transparent));
		}
	}
	/**
	 * Returns the key of the chosen entry only when position equals the current header mode,
	 * otherwise "". Example: in tab mode with preset 8 and nOrderIndex 1, getTapOption(OPTION_TAB)
	 * gives "adult_nineteen" and getTapOption(OPTION_ORDER) gives "". If the lookup throws, as it
	 * does with an empty menu, "bl" is returned.
	 */
	protected String getTapOption(int position){
		String strCategoryOrder = "";
		if(nOptionMenuType == position){
			try {
				strCategoryOrder = arrOptionMenu.get(nOrderIndex).strKey;
			} catch (Exception e) {
				strCategoryOrder = "bl";
			}
		}
		return strCategoryOrder;
	}
	/**
	 * Maps a stored facet choice to a request flag, but only while the filter control is on
	 * screen. The preference under on_off holds a value such as "monopoly_2": index 2 gives "on",
	 * index 1 gives "off", and index 0, a missing value or a hidden control give "".
	 */
	protected String getOnOff(String on_off){
		String strOnOff = "";
		boolean isRemoteData = false;
		// The separate control button exists only with a non-empty depth list, so only that case
		// also requires it to be visible; otherwise a visible bar is enough.
		if(llRemoteFrame != null && (!Util.getDepthList().isEmpty() ? llRemoteControl != null && llRemoteFrame.getVisibility() == View.VISIBLE && llRemoteControl.getVisibility() == View.VISIBLE : llRemoteFrame.getVisibility() == View.VISIBLE)){
			isRemoteData = true;
		}
		if(isRemoteData){
			String[] strMonopoly = pref.getString(on_off, "").split("_");
			int nMonopoly = getRemoteIndex(strMonopoly);
			if(nMonopoly == 1){
				strOnOff = "off";
			}else if(nMonopoly == 2){
				strOnOff = "on";	
			}	
		}
		return strOnOff;
	}
	/**
	 * Returns the comma-terminated sub-genre codes chosen in the filter popup, using the same
	 * visibility rule as getOnOff, or "" when the control is hidden.
	 */
	protected String getHashTag(){
		String strHashTag = "";
		boolean isRemoteData = false;
		if(llRemoteFrame != null && (!Util.getDepthList().isEmpty() ? llRemoteControl != null && llRemoteFrame.getVisibility() == View.VISIBLE && llRemoteControl.getVisibility() == View.VISIBLE : llRemoteFrame.getVisibility() == View.VISIBLE)){
			isRemoteData = true;
		}
		if(isRemoteData){
			String strSubGenre = pref.getString("category_all_sub", "");
			strHashTag = strSubGenre;	
		}
		return strHashTag;
	} 
	/**
	 * Returns the genre codes saved by the genre popup, in stored order, while the genre button is
	 * on screen. Empty segments are skipped, so a stored "A,B," gives A and B, and an empty value
	 * gives an empty list.
	 */
	protected List<String> getPreference(){ 
		List<String> arrList = new ArrayList<>();
		if(llRemoteFrame != null && llRemoteGenre != null && llRemoteFrame.getVisibility() == View.VISIBLE && llRemoteGenre.getVisibility() == View.VISIBLE){
			String[] strSubGenre = pref.getString("remove_subgenre_all", "").split(",");
			if(strSubGenre != null && strSubGenre.length > 0){
				for(int i=0; i< strSubGenre.length; i++){
					if(!TextUtils.isEmpty(strSubGenre[i])){
						arrList.add(strSubGenre[i]);
					}
				}
			}	
		}
		return arrList;
	}
	/**
	 * Starts a fresh first-page load: every paging and scroll counter goes back to 0 and the page
	 * to "1", both filter badges are refreshed from preferences, and then the subclass hooks run
	 * in order.
	 */
	protected void setDefaultData(){
		isLoadData = true;
		isLastData = false;
		count = 0;
		preCount =0;
		totalCount = 0;
		mPage = "1";
		
		visibleItemCount = 0;
		preLast = 0;
		totalItemCount = 0;
		firstVisibleItemIndex = 0;
		// The badges are refreshed before the request so they show the filters that are stored at
		// the moment the request starts.
		setGenreUI();
		setRemoteUI();
		setInitDefData();
		getItemList(mPage, 0);
	}
	/**
	 * Stores the new search text and reloads at once, unlike setReload.
	 */
	public void reload(String strSearchTxt){
		this.strSearchTxt = strSearchTxt;
		setDefaultData();
	}
	/**
	 * Pull-to-refresh keeps the spinner showing and restarts from page 1.
	 */
	@Override
	public void onRefresh() {
		swipeRefreshLayout.setRefreshing(true);
		setDefaultData();
	}
	/**
	 * Shared close path for both popups: the filter bar, made invisible when a popup opens, is
	 * restored, and the open guard is cleared even if the popup was already gone.
	 */
	private void popupWindowDismiss(PopupWindow popup){
		llRemoteFrame.setVisibility(View.VISIBLE);
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		isPopupWindown = false;
	}
	/**
	 * Guards both popups: it is set when one starts loading, so a second tap cannot start another
	 * request or open a second popup until a close or a failure clears it.
	 */
	protected boolean isPopupWindown = false;
	/**
	 * Counts the saved genre codes; the trailing comma written by saveGenre adds no extra element,
	 * so "A,B," counts 2 and "" counts 0.
	 */
	private int getGenreCount(){
		String strGenre = pref.getString("remove_subgenre_all", "");
		String[] strSubGenre = null;
		if(!TextUtils.isEmpty(strGenre)){
			strSubGenre = strGenre.split(",");
		}
		return strSubGenre != null ? strSubGenre.length: 0;
	}
	/**
	 * Builds the genre popup once. Toggles are saved on each tap, so on dismiss the stored string
	 * is compared with strSaveSubGenre, taken when the popup opened, and the lists reload only
	 * when the two differ.
	 */
	private void setPopupWindowGenre(){  
		popupGenreView = mActivity.getLayoutInflater().inflate(R.layout.layout_subgenre_control, null);  
		mPopupWindowGenre = new PopupWindow(popupGenreView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
        // 외부영역 선택히 PopUp 종료
		mPopupWindowGenre.setFocusable(true);
		mPopupWindowGenre.setOutsideTouchable(true);
		mPopupWindowGenre.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowGenre.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				String strSubGenre = pref.getString("remove_subgenre_all", "");
				popupWindowDismiss(mPopupWindowGenre);
				// Any change, a reset included, reloads the search screen and this list; closing
				// without a change does nothing more.
				if(!strSaveSubGenre.equals(strSubGenre)){
					initReload();
					setDefaultData();
				}
			}
		});
		
		LinearLayout llClose = (LinearLayout) popupGenreView.findViewById(R.id.ll_subgenre_control_close);
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowDismiss(mPopupWindowGenre);
			}
		});
		LinearLayout llReset = (LinearLayout) popupGenreView.findViewById(R.id.ll_subgenre_control_reset);
		llReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset clears the stored selection first, then marks every filled cell off;
				// padding cells have no tag and keep their look.
				editor.putString("remove_subgenre_all", "");
				editor.commit();
				for(int i=0; i<arrLayoutGenre.size(); i++){
					SubGenreData data = (SubGenreData) arrLayoutGenre.get(i).tv.getTag();
					if(data != null){
						data.setKey("off");
						arrLayoutGenre.get(i).tv.setTag(data);
					}
					setDefaultTextColorPopupWindowGenre(arrLayoutGenre.get(i));
				}
			}
		});
		// Container for the grid rows, emptied each time the popup opens.
		llSubGenreSubFrame =  (LinearLayout) popupGenreView.findViewById(R.id.ll_subgenre_control_frame);
	}
	/**
	 * Writes the genre code of every cell tagged on, each followed by a comma, for example "A,B,",
	 * replacing the whole stored value.
	 */
	private void saveGenre(){
		StringBuffer Buffer = new StringBuffer();
		for(int i=0; i<arrLayoutGenre.size() ; i++){
			SubGenreData data = (SubGenreData) arrLayoutGenre.get(i).tv.getTag();
			if(data != null){
				if(data.getKey().equals("on")){
					Buffer.append(data.getValue()+",");
				}
			}
		}
		editor.putString("remove_subgenre_all", Buffer.toString());
		editor.commit();
	}
	/**
	 * Fills one grid cell from server item position, or hides the cell when position is past the
	 * end of the list. The cell tag holds the state in its key, on when the item's key is among
	 * the saved codes, and the genre code in its value. Positions must arrive as 0, 1, 2 and so
	 * on, because the entry is inserted at index position of arrLayoutGenre.
	 */
	private void setGenreLayout(View background, RoundTextView tv, int position, List<SubGenreData> arrSubGenre, String[] strSubGenre){
		if(arrSubGenre.size() > position){
			tv.setText(arrSubGenre.get(position).getValue());
			boolean isGenre = false;
			if(strSubGenre!=null){
				for(int ii=0; ii< strSubGenre.length; ii++){
					if(arrSubGenre.get(position).getKey().equals(strSubGenre[ii])){
						isGenre = true;
						break;
					}
				}	
			}
			if(isGenre){
				tv.setTag(new SubGenreData("on", arrSubGenre.get(position).getKey()));
			}else{
				tv.setTag(new SubGenreData("off", arrSubGenre.get(position).getKey()));
			}
		}else{
			tv.setVisibility(View.INVISIBLE);
			background.setVisibility(View.INVISIBLE);
		}
		GenreLayout data = new GenreLayout(background,tv);
		// Inserting at position acts as an append only because cells are built in order into a
		// list that starts empty.
		arrLayoutGenre.add(position, data);
		setDefaultTextColorPopupWindowGenre(arrLayoutGenre.get(position));
		setOnClick(arrLayoutGenre.get(position).tv, "genrelayout");
	}
	/**
	 * Finds the cell for the tapped view, flips its tag between on and off, repaints it and saves
	 * the whole selection straight away.
	 */
	private void setGenreTextViewClick(TextView tv){
		GenreLayout genre = null;
		for(int i=0; i< arrLayoutGenre.size(); i++){
			if(arrLayoutGenre.get(i).tv.equals(tv)){
				genre = arrLayoutGenre.get(i);
				break;
			}
		}
		
		if(genre != null){
			SubGenreData data = (SubGenreData) genre.tv.getTag();
			if(data != null){
				if(data.getKey().equals("on")){
					data.setKey("off");
				}else{
					data.setKey("on");
				}
				genre.tv.setTag(data);
			}
			setDefaultTextColorPopupWindowGenre(genre);
		}
		// Runs even when no cell matched, which rewrites the current selection unchanged.
		saveGenre();
	}
	/**
	 * Selected cells get the highlight colours and hide their shadow view; unselected ones get the
	 * plain colours and show it. Cells without a tag, the padding cells, are left as they are.
	 */
	private void setDefaultTextColorPopupWindowGenre(GenreLayout data){
		boolean isGenre = false;
		SubGenreData tag = (SubGenreData) data.tv.getTag();
		if (tag != null && tag.getKey().equals("on")) {
			isGenre = true;
		}
		if(tag != null){
			if(isGenre){
				data.tv.setTextColor(Color.parseColor("#79D2D3"));
				data.tv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.viewer_theme5_background));
				data.tv.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.viewer_theme1_text));
				data.view.setVisibility(View.INVISIBLE);
			}else{
				data.tv.setTextColor(Color.parseColor("#FFFFFF"));
				data.tv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.font_bookinfo_title));
				data.tv.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.dialog_viewer_close_back));
				data.view.setVisibility(View.VISIBLE);
				
			}
		}
	}
	/**
	 * Opens the genre popup. It returns at once while another popup is pending, shows a toast
	 * while a progress dialog is still up, and otherwise takes the snapshot used on dismiss,
	 * fetches the genre list and builds the grid before showing the popup at the bottom of the
	 * screen.
	 */
	private void setDefaultRemoteGenreDetailData(final boolean isShow){
		if(isPopupWindown) return;
		if(mProgress == null || (mProgress != null && !mProgress.isShowing())){
			isPopupWindown = true;
			mProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server),true);
			mProgress.show();
			
			// Taken before the request, so the dismiss listener compares against the state from
			// when the popup was opened.
			strSaveSubGenre = pref.getString("remove_subgenre_all", ""); // 서브 데이타 저장
			llSubGenreSubFrame.removeAllViews();
			mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
			mCategoryViewClass.getRemoteGenreList(new CategoryViewClass.onRemoteGenreListener() {
				
				@Override
				public void onFailure() {
					if(mProgress!=null)mProgress.dismiss();
					isPopupWindown = false;
					if(isShow)Util.showCustomToast(mActivity, "데이터를 가져올 수 없습니다",Toast.LENGTH_LONG, Gravity.BOTTOM);
				}
				
				@Override
				public void onComplete(RemoteGenreData data) {
					// The dialog is dismissed only while the activity is still alive.
					if(!mActivity.isFinishing() && mProgress != null)
						mProgress.dismiss();
					
					// Fresh lists, so cells from an earlier opening are not reused.
					arrGenreSubGenre = new ArrayList<>();
					arrLayoutGenre = new ArrayList<>();
					if(data.getResult().getItems()!= null){
						if(data.getResult().getItems().size() > 0){
							List<SubGenreData> arrData = data.getResult().getItems();
							// Rows of three, rounded up: 7 items give 7 / 3 = 2 plus 1 for the
							// remainder, so 3 rows and 9 cells, with cells 7 and 8 hidden.
							int nRow = (arrData.size() % 3 == 0) ? 
									(arrData.size() / 3) :  (arrData.size() / 3) + 1;
							String[] strSubGenre = null;
							if(!TextUtils.isEmpty(strSaveSubGenre)){
								strSubGenre = strSaveSubGenre.split(",");	
							}
							int genreIndex =0;
							// Each row inflates three cells and advances genreIndex once per cell,
							// keeping it equal to the list size as setGenreLayout requires.
							for(int i=0; i<nRow ; i++){
								View view = mActivity.getLayoutInflater().inflate(R.layout.layout_subgenre_control_subgenre, null);
								View view1 = view.findViewById(R.id.view_shadow_0);
								RoundTextView tv1 = (RoundTextView) view.findViewById(R.id.tv_subgenre_control_title_0);
								
								setGenreLayout(view1,tv1, genreIndex,arrData, strSubGenre);
								genreIndex += 1;
								
								View view2 = view.findViewById(R.id.view_shadow_1);
								RoundTextView tv2 = (RoundTextView) view.findViewById(R.id.tv_subgenre_control_title_1);
								
								setGenreLayout(view2,tv2, genreIndex,arrData, strSubGenre);
								genreIndex += 1;

								View view3 = view.findViewById(R.id.view_shadow_2);
								RoundTextView tv3 = (RoundTextView) view.findViewById(R.id.tv_subgenre_control_title_2);
								setGenreLayout(view3,tv3, genreIndex,arrData, strSubGenre);
								genreIndex += 1;
								llSubGenreSubFrame.addView(view);
							}
						}
						// The bar is hidden while the popup covers it; popupWindowDismiss brings
						// it back.
						if(isShow){
							llRemoteFrame.setVisibility(View.INVISIBLE);
							if(!mActivity.isFinishing()){
								if(mPopupWindowGenre != null && !mPopupWindowGenre.isShowing()){
									final Resources resources = mContext.getResources();
									// With a navigation bar the popup is raised by
									// navigation_bar_height, read as a pixel size; if that
									// resource is missing or the lookup throws, the offset stays
									// 0.
									if(hasNavigationBar(resources)) {
										int heightDifference = 0;
										// status_bar_height은 항상 나오지만, navigation_bar_height은 항상 나오지 않음!
										try {
											int resourceIdSoftBar = resources.getIdentifier("navigation_bar_height", "dimen", "android" );
											if(resourceIdSoftBar > 0){
												heightDifference = resources.getDimensionPixelSize(resourceIdSoftBar);
											}
										} catch (Exception e) {}
										 mPopupWindowGenre.showAtLocation(popupGenreView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, heightDifference);
									}else{
										mPopupWindowGenre.showAtLocation(popupGenreView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);	
									}
								}
							}	
						}
					}else{
						// A response without an items list releases the guard so the button can be
						// tapped again.
						isPopupWindown = false;
						if(isShow){
							Util.showCustomToast(mActivity, "데이터를 가져올 수 없습니다",Toast.LENGTH_LONG, Gravity.BOTTOM);
						}
					}
				}
			});
		}else{
			// Reached while a progress dialog is still showing; only a toast is shown.
			if(isShow)Util.showCustomToast(mActivity, "데이터를 가져올 수 없습니다",Toast.LENGTH_LONG, Gravity.BOTTOM);
		}
	}
	/**
	 * Builds the filter popup once, binding its close and reset buttons and the three choices of
	 * each of the five facets; a tap on a choice stores it immediately.
	 */
	private void setPopupWindowRemote(){  
		popupRemoteView = mActivity.getLayoutInflater().inflate(R.layout.layout_remote_control, null);  
		mPopupWindowRemote = new PopupWindow(popupRemoteView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
        // 외부영역 선택히 PopUp 종료
		mPopupWindowRemote.setFocusable(true);
		mPopupWindowRemote.setOutsideTouchable(true);
		mPopupWindowRemote.setBackgroundDrawable(new BitmapDrawable());
		// Compares the six stored filter values with the snapshot from setDefaultRemoteDetailData
		// and reloads this list and the search screen when any one of them differs.
		mPopupWindowRemote.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				String strSaveSub = pref.getString("category_all_sub", "");
				String strSaveMonopolyBuffer = pref.getString("category_all_monopoly", "");
				String strSaveAdultBuffer = pref.getString("category_all_adult", "");
				String strSavePayfreeBuffer = pref.getString("category_all_payfree", "");
				String strSaveSerialsBuffer = pref.getString("category_all_serials", "");
				String strSaveChapterBuffer = pref.getString("category_all_chapter", "");
				popupWindowDismiss(mPopupWindowGenre);
				if(!strSaveRemoteSubGenre.equals(strSaveSub) || !strSaveMonopoly.equals(strSaveMonopolyBuffer) || !strSaveAdult.equals(strSaveAdultBuffer) || 
						!strSavePayFree.equals(strSavePayfreeBuffer) || !strSaveSerials.equals(strSaveSerialsBuffer) || !strSaveChapter.equals(strSaveChapterBuffer)){
					initReload();
					setDefaultData();
				}
				popupWindowDismiss(mPopupWindowRemote);
			}
		});
		
		LinearLayout llClose = (LinearLayout) popupRemoteView.findViewById(R.id.ll_remote_control_close);
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowDismiss(mPopupWindowRemote);
			}
		});
		LinearLayout llReset = (LinearLayout) popupRemoteView.findViewById(R.id.ll_remote_control_reset);
		llReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Full reset: all five facets go back to choice 0 and every sub-genre is turned
				// off, each written to preferences at once.
				setDefaultRemoteFirst();
				setDefaultRemoteDetailFirst();
			}
		});
		// Detail reset clears only the sub-genre selection.
		LinearLayout llResetDetail = (LinearLayout) popupRemoteView.findViewById(R.id.ll_remote_control_reset_details);
		llResetDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDefaultRemoteDetailFirst();
			}
		});
		// Without a depth list the monopoly row is hidden; its stored value is still read and
		// reset like the others.
		if(Util.getDepthList().size() == 0){
			LinearLayout llRemoteMonopoly = (LinearLayout) popupRemoteView.findViewById(R.id.ll_remote_control_monolopy);
			llRemoteMonopoly.setVisibility(View.GONE);
		}
		llSubGenreFrame =  (LinearLayout) popupRemoteView.findViewById(R.id.ll_remote_control_subgenre_frame);
		
		// Each setOnClick type ends in the choice index, which setOnClick parses back to pick the
		// view to highlight.
		tvMonopoly[0] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_monopoly_all);
		tvMonopoly[1] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_monopoly_off);
		tvMonopoly[2] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_monopoly_on);
		setOnClick(tvMonopoly[0], "monopoly_0");
		setOnClick(tvMonopoly[1], "monopoly_1");
		setOnClick(tvMonopoly[2], "monopoly_2");
		
		tvAudlt[0] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_adult_all);
		tvAudlt[1] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_adult_off);
		tvAudlt[2] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_adult_on);
		setOnClick(tvAudlt[0], "adult_0");
		setOnClick(tvAudlt[1], "adult_1");
		setOnClick(tvAudlt[2], "adult_2");
		
		tvPayfree[0] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_payfree_all);
		tvPayfree[1] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_payfree_pay);
		tvPayfree[2] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_payfree_free);
		setOnClick(tvPayfree[0], "payfree_0");
		setOnClick(tvPayfree[1], "payfree_1");
		setOnClick(tvPayfree[2], "payfree_2");
		
		tvSerials[0] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_serials_all);
		tvSerials[1] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_serials_serials);
		tvSerials[2] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_serials_finished);
		setOnClick(tvSerials[0], "serials_0");
		setOnClick(tvSerials[1], "serials_1");
		setOnClick(tvSerials[2], "serials_2");
		
		tvChapter[0] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_chapter_all);
		tvChapter[1] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_chapter_down);
		tvChapter[2] = (TextView) popupRemoteView.findViewById(R.id.tv_remote_control_chapter_up);
		setOnClick(tvChapter[0], "chapter_0");
		setOnClick(tvChapter[1], "chapter_1");
		setOnClick(tvChapter[2], "chapter_2");
		
	}
	/**
	 * True when any facet has a choice other than 0 or any sub-genre value is stored; setRemoteUI
	 * shows ON or OFF from this.
	 */
	private boolean isRemoteData(){
		String[] strMonopoly = pref.getString("category_all_monopoly", "").split("_");
		int nMonopoly = getRemoteIndex(strMonopoly);
		if(nMonopoly > 0) return true;
		
		String[] strAdult = pref.getString("category_all_adult", "").split("_");
		int nAdult = getRemoteIndex(strAdult);
		if(nAdult > 0) return true;
		
		String[] strPayFree = pref.getString("category_all_payfree", "").split("_");
		int nPayFree = getRemoteIndex(strPayFree);
		if(nPayFree > 0) return true;
		
		String[] strSerials = pref.getString("category_all_serials", "").split("_");
		int nSerials = getRemoteIndex(strSerials);
		if(nSerials > 0) return true;
		
		String[] strChapter = pref.getString("category_all_chapter", "").split("_");
		int nChapter = getRemoteIndex(strChapter);
		if(nChapter > 0) return true;
		
		String strSubGenre = pref.getString("category_all_sub", "");
		String[] strSubGenrePref = null;
		if(!TextUtils.isEmpty(strSubGenre)){
			strSubGenrePref = strSubGenre.split(",");
		}
		
		if(strSubGenrePref != null) return true;
		return false;
	}
	/**
	 * Rewrites category_all_sub from arrRemoteSubGenre: each entry keyed on adds its code followed
	 * by a comma.
	 */
	private void saveRemoteGenre(){
		StringBuffer Buffer = new StringBuffer();
		for(int i=0; i<arrRemoteSubGenre.size() ; i++){
			if(arrRemoteSubGenre.get(i).getKey().equals("on")){
				Buffer.append(arrRemoteSubGenre.get(i).getValue()+",");
			}
		}
		editor.putString("category_all_sub", Buffer.toString());
		editor.commit();
	}
	
	/**
	 * Choice 0 for every facet; setBackgroundPopupWindowRemote stores each one as well.
	 */
	private void setDefaultRemoteFirst(){
		setBackgroundPopupWindowRemote(tvMonopoly, 0);
		setBackgroundPopupWindowRemote(tvAudlt, 0);
		setBackgroundPopupWindowRemote(tvPayfree, 0);
		setBackgroundPopupWindowRemote(tvSerials, 0);
		setBackgroundPopupWindowRemote(tvChapter, 0);
	}
	/**
	 * Highlights each facet's stored choice when the popup opens. A missing value, or one without
	 * an index, becomes 0, the all choice, and is written back in that form.
	 */
	private void loadRemoteFirst(){    
		String strRemoveMonopoly = pref.getString("category_all_monopoly", "");
		String[] strMonopoly = strRemoveMonopoly.split("_");
		int nMonopoly = getRemoteIndex(strMonopoly);
		setBackgroundPopupWindowRemote(tvMonopoly, nMonopoly);

		String strRemoveAdult = pref.getString("category_all_adult", "");
		String[] strAdult = strRemoveAdult.split("_");
		int nAdult = getRemoteIndex(strAdult);
		setBackgroundPopupWindowRemote(tvAudlt, nAdult);
		
		String strRemovePayfree = pref.getString("category_all_payfree", "");
		String[] strPayfree = strRemovePayfree.split("_");
		int nPayfree = getRemoteIndex(strPayfree);
		setBackgroundPopupWindowRemote(tvPayfree, nPayfree);
		
		String strRemoveSerials = pref.getString("category_all_serials", "");
		String[] strSerials = strRemoveSerials.split("_");
		int nSerials = getRemoteIndex(strSerials);
		setBackgroundPopupWindowRemote(tvSerials, nSerials);
		
		String strRemoveChapter = pref.getString("category_all_chapter", "");
		String[] strChapter = strRemoveChapter.split("_");
		int nChapter = getRemoteIndex(strChapter);
		setBackgroundPopupWindowRemote(tvChapter, nChapter);
	}
	/**
	 * Clears every sub-genre toggle. Views and data are touched only when both lists have the same
	 * length, which holds when they were built together; the stored value is cleared in every
	 * case.
	 */
	private void setDefaultRemoteDetailFirst(){
		if(arrRemoteSubGenre.size() == arrTvRemote.size()){
			for(int i=0; i<arrRemoteSubGenre.size(); i++){
				SubGenreData data = new SubGenreData("off",arrRemoteSubGenre.get(i).getValue());
				arrRemoteSubGenre.set(i, data);
				arrTvRemote.get(i).setTag(data);
				setDefaultTextColorPopupWindowRemote(arrTvRemote.get(i));
			}
		}
		editor.putString("category_all_sub", "");
		editor.commit();
	}
	/**
	 * Parses the part after the first "_", so "chapter_2" gives 2; a value with no "_", ""
	 * included, gives 0, and the parsing itself is left to Util.getInteger.
	 */
	private int getRemoteIndex(String[] strRemote){
		int nRemote = 0;
		if(strRemote != null && strRemote.length > 1){
			nRemote = Util.getInteger(strRemote[1]);
		}
		return nRemote;
	}
	/**
	 * Opens the filter popup. With the same guards as the genre popup, it takes the six-value
	 * snapshot compared on dismiss, clears the old rows, fetches the remote list, builds one block
	 * per sub-genre group and shows the popup at the bottom of the screen.
	 */
	private void setDefaultRemoteDetailData(final boolean isShow){
		if(isPopupWindown) return;
		if(mProgress == null || (mProgress != null && !mProgress.isShowing())){
			isPopupWindown = true;
			mProgress = new ProgressAlertClass(mActivity, mContext, mActivity.getString(R.string.input_server),true);
			mProgress.show();
			strSaveMonopoly = pref.getString("category_all_monopoly", "");
			strSaveAdult = pref.getString("category_all_adult", "");
			strSavePayFree = pref.getString("category_all_payfree", "");
			strSaveSerials = pref.getString("category_all_serials", "");
			strSaveChapter = pref.getString("category_all_chapter", "");
			strSaveRemoteSubGenre = pref.getString("category_all_sub", "");
			
			// Old rows are removed before the request, so a failed request leaves the frame empty
			// until the next opening.
			llSubGenreFrame.removeAllViews();
			mCategoryViewClass = new CategoryViewClass(mActivity, mContext);
			mCategoryViewClass.getRemoteList(new CategoryViewClass.onRemoteListener() {
				@Override
				public void onFailure() {
					if(mProgress!=null)mProgress.dismiss();
					isPopupWindown = false;
					if(isShow)Util.showCustomToast(mActivity, "데이터를 가져올 수 없습니다",Toast.LENGTH_LONG, Gravity.BOTTOM);
				}
				@Override
				public void onComplete(RemoteData data) {
					if(!mActivity.isFinishing() && mProgress != null)
						mProgress.dismiss();
					
					// New lists for this opening; they grow in step, one entry per named genre.
					arrRemoteSubGenre = new ArrayList<>();
					arrTvRemote = new ArrayList<>();
					if(data.getResult().getSub_genre() != null){
						// Restores the five facet highlights before the sub-genre rows are built.
						loadRemoteFirst();
						String strSubGenre = pref.getString("category_all_sub", "");
						String[] strSubGenreBuffer = null;
						if(!TextUtils.isEmpty(strSubGenre)){
							strSubGenreBuffer = strSubGenre.split(",");	
						}
						
						for(int i=0; i<data.getResult().getSub_genre().size(); i++){
							LinearLayout layoutSubGenre = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_remote_control_subgenre, null);
							TextView tv = (TextView) layoutSubGenre.findViewById(R.id.tv_remote_control_subgenre_title);		
							LinearLayout ll1 = (LinearLayout) layoutSubGenre.findViewById(R.id.ll_remote_control_subgenre_list1);
							LinearLayout ll2 = (LinearLayout) layoutSubGenre.findViewById(R.id.ll_remote_control_subgenre_list2);
							boolean isTwoList = false;
							// Groups with more than 25 entries show a second scroll row and are
							// split between the two rows.
							if(((RemoteSubGenre) data.getResult().getSub_genre().get(i)).getList().size() > 25){
								HorizontalScrollView hs2 = (HorizontalScrollView) layoutSubGenre.findViewById(R.id.hs_remote_control_subgenre_list2);
								hs2.setVisibility(View.VISIBLE);
								isTwoList = true;
							}
							if(!TextUtils.isEmpty(((RemoteSubGenre) data.getResult().getSub_genre().get(i)).getParent_name())){
								tv.setText(((RemoteSubGenre) data.getResult().getSub_genre().get(i)).getParent_name());	
							}
							List<RemoteListData> subData = ((RemoteSubGenre) data.getResult().getSub_genre().get(i)).getList();
							// First-row count when split: half the list, rounded down. Example: 27
							// entries put 13 in the first row and 14 in the second, and 30 give 15
							// and 15.
							int nCount = isTwoList ? (subData.size() / 2) : subData.size();
							for(int ii=0; ii< subData.size(); ii++){
								if(ii < nCount){
									// Entries without a name are skipped in both lists, which
									// keeps arrRemoteSubGenre and arrTvRemote aligned index by
									// index.
									if(!TextUtils.isEmpty(subData.get(ii).getGenre_name())){
										arrRemoteSubGenre.add(new SubGenreData("off",subData.get(ii).getGenre_code()));
										// nPos is the current list size, so the add is an append.
										int nPos = arrTvRemote.size();
										arrTvRemote.add(nPos, (TextView) mActivity.getLayoutInflater().inflate(R.layout.layout_remote_control_subgenre_row, null));
										arrTvRemote.get(nPos).setText(subData.get(ii).getGenre_name());
										boolean isGenre = false;
										if(strSubGenreBuffer!=null){
											for(int iii=0; iii< strSubGenreBuffer.length; iii++){
												if(subData.get(ii).getGenre_code().equals(strSubGenreBuffer[iii])){
													isGenre = true;
													arrTvRemote.get(nPos).setTag(new SubGenreData("on", subData.get(ii).getGenre_code()));
													break;
												}
											}	
										}
										// Codes not in the stored list start off.
										if(!isGenre){
											arrTvRemote.get(nPos).setTag(new SubGenreData("off", subData.get(ii).getGenre_code()));
										}
										// Replaces the off entry added above with the tag object,
										// so stored selections show as on both on screen and in
										// arrRemoteSubGenre.
										setDefaultTextColorPopupWindowRemote(arrTvRemote.get(nPos));
										setOnClick(arrTvRemote.get(nPos), "textview");
										ll1.addView(arrTvRemote.get(nPos));
									}
								}else{
									// Same handling as the first row, for the entries from nCount
									// onward.
									if(!TextUtils.isEmpty(subData.get(ii).getGenre_name())){
										arrRemoteSubGenre.add(new SubGenreData("off",subData.get(ii).getGenre_code()));
										int nPos = arrTvRemote.size();
										arrTvRemote.add(nPos, (TextView) mActivity.getLayoutInflater().inflate(R.layout.layout_remote_control_subgenre_row, null));
										arrTvRemote.get(nPos).setText(subData.get(ii).getGenre_name());
										boolean isGenre = false;
										if(strSubGenreBuffer!=null){
											for(int iii=0; iii< strSubGenreBuffer.length; iii++){
												if(subData.get(ii).getGenre_code().equals(strSubGenreBuffer[iii])){
													isGenre = true;
													arrTvRemote.get(nPos).setTag(new SubGenreData("on", subData.get(ii).getGenre_code()));
													break;
												}
											}	
										}
										if(!isGenre){
											arrTvRemote.get(nPos).setTag(new SubGenreData("off", subData.get(ii).getGenre_code()));
										}
										setDefaultTextColorPopupWindowRemote(arrTvRemote.get(nPos));
										setOnClick(arrTvRemote.get(nPos), "textview");
										ll2.addView(arrTvRemote.get(nPos));
									}	
								}
							}
							llSubGenreFrame.addView(layoutSubGenre);
						}
						// The popup is shown only if it is not already showing, and it uses the
						// same offset rule as the genre popup.
						if(isShow){
							llRemoteFrame.setVisibility(View.INVISIBLE);
							if(!mActivity.isFinishing()){
								if(mPopupWindowRemote != null && !mPopupWindowRemote.isShowing()){
									final Resources resources = mContext.getResources();
									if(hasNavigationBar(resources)) {
										int heightDifference = 0;
										// status_bar_height은 항상 나오지만, navigation_bar_height은 항상 나오지 않음!
										try {
											int resourceIdSoftBar = resources.getIdentifier("navigation_bar_height", "dimen", "android" );
											if(resourceIdSoftBar > 0){
												heightDifference = resources.getDimensionPixelSize(resourceIdSoftBar);
											}
										} catch (Exception e) {}
										mPopupWindowRemote.showAtLocation(popupRemoteView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, heightDifference);
									}else{
										mPopupWindowRemote.showAtLocation(popupRemoteView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
									}
								}	
							}
						}
					}else{
						// A response without sub-genres releases the guard and, when asked to
						// show, reports the failure.
						isPopupWindown = false;
						if(isShow)Util.showCustomToast(mActivity, "데이터를 가져올 수 없습니다",Toast.LENGTH_LONG, Gravity.BOTTOM);
					}
				}
			});
		}else{
			if(isShow)Util.showCustomToast(mActivity, "데이터를 가져올 수 없습니다",Toast.LENGTH_LONG, Gravity.BOTTOM);
		}
	}
	/**
	 * Highlights choice position in one facet, tags each view on or off, and saves prefix plus "_"
	 * plus position under that facet's key. The facet is recognised by array identity, since
	 * equals on arrays compares references, so callers must pass one of the five field arrays.
	 */
	private void setBackgroundPopupWindowRemote(TextView tv[], int position){
		for(int i=0; i< tv.length; i++){
			if(i == position){
				tv[i].setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.black));
				tv[i].setTag("on");
			}else{
				tv[i].setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
				tv[i].setTag("off");
			}
		}
		if(tv.equals(tvMonopoly)){
			editor.putString("category_all_monopoly", "monopoly_"+position);
		}else if(tv.equals(tvAudlt)){
			editor.putString("category_all_adult", "adult_"+position);
		}else if(tv.equals(tvPayfree)){
			editor.putString("category_all_payfree", "payfree_"+position);
		}else if(tv.equals(tvSerials)){
			editor.putString("category_all_serials", "serials_"+position);
		}else if(tv.equals(tvChapter)){
			editor.putString("category_all_chapter", "chapter_"+position);
		}
		// Committed on every tap, so the dismiss listener sees the new value.
		editor.commit();
	}
	/**
	 * Toggles one sub-genre row: a new tag with the flipped state replaces the old one, the text
	 * colour follows, the first arrRemoteSubGenre entry with the same code gets the new object,
	 * and the whole selection is saved.
	 */
	private void setTextColorPopupWindowRemote(TextView tv){
		SubGenreData data = (SubGenreData) tv.getTag();
		if(data != null){
			if(tv.getTag() != null && data.getKey().equals("off")){
				SubGenreData data1 = new SubGenreData("on", data.getValue());
				tv.setTag(data1);
				tv.setTextColor(ContextCompat.getColor(mContext, android.R.color.holo_blue_light));
				for(int i=0; i<arrRemoteSubGenre.size(); i++){
					if(arrRemoteSubGenre.get(i).getValue().equals(data.getValue())){
						arrRemoteSubGenre.set(i, data1);
						break;
					}
				}
				
			}else if(tv.getTag() != null && data.getKey().equals("on")){
				SubGenreData data1 = new SubGenreData("off", data.getValue());
				tv.setTag(data1);
				tv.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
				for(int i=0; i<arrRemoteSubGenre.size(); i++){
					if(arrRemoteSubGenre.get(i).getValue().equals(data.getValue())){
						arrRemoteSubGenre.set(i, data1);
						break;
					}
				}
			}
		}
		saveRemoteGenre();
	}
	/**
	 * Colours a row by its tag, light blue for on and white for off, and copies the tag into the
	 * first arrRemoteSubGenre entry with the same code so the list and the views agree.
	 */
	private void setDefaultTextColorPopupWindowRemote(TextView tv){
		SubGenreData data = (SubGenreData) tv.getTag();
		if(data != null){
			if(tv.getTag() != null && data.getKey().equals("on")){
				tv.setTextColor(ContextCompat.getColor(mContext, android.R.color.holo_blue_light));
				for(int i=0; i<arrRemoteSubGenre.size(); i++){
					if(arrRemoteSubGenre.get(i).getValue().equals(data.getValue())){
						arrRemoteSubGenre.set(i, data);
						break;
					}
				}
			}else if(tv.getTag() != null && data.getKey().equals("off")){
				tv.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
				for(int i=0; i<arrRemoteSubGenre.size(); i++){
					if(arrRemoteSubGenre.get(i).getValue().equals(data.getValue())){
						arrRemoteSubGenre.set(i, data);
						break;
					}
				}
			}
		}
	}
	/**
	 * One listener for every popup control, with type choosing the action. For facet types the
	 * number after "_" is the choice, so "serials_1" picks choice 1; "textview" toggles a
	 * sub-genre row and "genrelayout" a genre cell.
	 */
	private void setOnClick(View view, final String type){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types without "_" leave position at 0, which the two toggle types ignore.
				String[] strType = type.split("_");
				int position = 0;
				if(strType != null && strType.length > 1){
					position = Util.getInteger(strType[1]);
				}
				if(type.startsWith("monopoly_")){
					setBackgroundPopupWindowRemote(tvMonopoly, position);	
				}else if(type.startsWith("adult_")){
					setBackgroundPopupWindowRemote(tvAudlt, position);
				}else if(type.startsWith("payfree_")){
					setBackgroundPopupWindowRemote(tvPayfree, position);
				}else if(type.startsWith("serials_")){
					setBackgroundPopupWindowRemote(tvSerials, position);
				}else if(type.startsWith("chapter_")){
					setBackgroundPopupWindowRemote(tvChapter, position);
				}else if(type.equals("textview")){
					setTextColorPopupWindowRemote((TextView) v);
				}else if(type.equals("genrelayout")){
					setGenreTextViewClick((TextView) v);
				}
			}
		});
	}
	/**
	 * Shows ON on the unit colour when any filter is stored, and OFF in black on white otherwise;
	 * the badge exists only with a non-empty depth list.
	 */
	private void setRemoteUI(){
		if(tvRemoteControlOption != null){
			if(isRemoteData()){
				tvRemoteControlOption.setText("ON");
				tvRemoteControlOption.setTextColor(Color.parseColor("#FFFFFF"));
				tvRemoteControlOption.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.unit_color));
			}else{
				tvRemoteControlOption.setText("OFF");
				tvRemoteControlOption.setTextColor(Color.parseColor("#000000"));
				tvRemoteControlOption.getDelegate().setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			tvRemoteControlOption.setVisibility(View.VISIBLE);	
		}
	}
	/**
	 * Shows the number of saved genre codes, or OFF when none are saved.
	 */
	private void setGenreUI(){
		if(tvRemoteGenreOption != null){
			if(getGenreCount() > 0){
				tvRemoteGenreOption.setText(""+getGenreCount());
				tvRemoteGenreOption.setTextColor(Color.parseColor("#FFFFFF"));
				tvRemoteGenreOption.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext,R.color.unit_color));
			}else{
				tvRemoteGenreOption.setText("OFF");
				tvRemoteGenreOption.setTextColor(Color.parseColor("#000000"));
				tvRemoteGenreOption.getDelegate().setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			tvRemoteGenreOption.setVisibility(View.VISIBLE);	
		}
	}
	/**
	 * Forwards every scroll to mScrollTabHolder and works out the scroll direction from the first
	 * visible row.
	 */
	public class OnScroll extends RecyclerView.OnScrollListener{
		//  스크롤 위치 저장 
		private int oldTop;
		private int oldFirstVisibleItem;
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			if (mScrollTabHolder != null)
				mScrollTabHolder.onScrolled(recyclerView, dx, dy, 0);
			if(onDetectScrollListener!=null){
				int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
				onDetectedListScroll(recyclerView,firstVisibleItem);
			}
		}
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {
		}
		/**
		 * Direction comes from the first visible row index and its top offset. Example: row 4 at
		 * top -30 and then row 4 at -10 means the content moved down, reported as up scrolling,
		 * while a move from row 4 to row 5 is down scrolling. Both old values start at 0.
		 */
		private void onDetectedListScroll(RecyclerView recyclerView, int firstVisibleItem){
			View view = recyclerView.getChildAt(0);
			int top = (view == null) ? 0 : view.getTop();
			if(firstVisibleItem == oldFirstVisibleItem){
				if(top > oldTop){
					onDetectScrollListener.onUpScrolling(top);
				}else if(top < oldTop){
					onDetectScrollListener.onDownScrolling(top);
				}
			}else{
				// A different first row decides by index alone; an unchanged top within the same
				// row reports nothing.
				if(firstVisibleItem < oldFirstVisibleItem){
					onDetectScrollListener.onUpScrolling(top);
				}else{
					onDetectScrollListener.onDownScrolling(top);
				}
			}
			// Saved after every call so the next comparison is against this frame.
			oldTop = top;
			oldFirstVisibleItem = firstVisibleItem;
		}
	}
	/********************************************************************************************************** NEW Header ****************************************************************************************************/
	
	private void setLineVisible(int visible){
		// Either line view may be null, depending on which header mode setDefaultMenuData built.
		if(rlHeaderLine != null){
			rlHeaderLine.setVisibility(visible);
		}
		if(llHeaderLine != null){
			llHeaderLine.setVisibility(visible);
		}
	}
	/**
	 * Scrolling up shows the last-viewed-item bar unless a show was already the last request.
	 */
	@Override
	public void onUpScrolling(int yOffSet) {
		if(!isAnimationShowStarting){
			setBackgroundVisible(View.VISIBLE);
		}
	}
	/**
	 * Scrolling down hides the bar unless a hide was already the last request.
	 */
	@Override
	public void onDownScrolling(int yOffSet) {
		if(!isAnimationHideStarting){
			setBackgroundVisible(View.GONE);
		}
	}
	/**
	 * Slides the last-viewed-item bar by its own height over 300 ms, down from 0 to 1.0 to hide
	 * and up from 1.0 to 0 to show; fillAfter keeps it at the end position.
	 */
	private void setBackgroundVisible(final int visiable){
		// Set before the animation, so further calls in the same direction are skipped by
		// onUpScrolling and onDownScrolling.
		isAnimationHideStarting = visiable == View.GONE;
		isAnimationShowStarting = visiable == View.VISIBLE;
		TranslateAnimation anim = null;
		anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 						// X축 값
				Animation.RELATIVE_TO_SELF, visiable == View.GONE ? 0.0f : 1.0f, Animation.RELATIVE_TO_SELF, visiable == View.GONE ? 1.0f  : 0.0f);   // Y축 값
		anim.setFillAfter(true);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			// At the end a hidden bar is also made gone and non-clickable, so it cannot take taps
			// while off screen; a shown bar becomes clickable again.
			@Override
			public void onAnimationEnd(Animation animation) {
				if(visiable == View.GONE){
					llLastViewItem.setVisibility(View.GONE);
					llLastViewItem.setClickable(false);
					llLastViewItem.setFocusable(false);
				}else{
					llLastViewItem.setClickable(true);
					llLastViewItem.setFocusable(true);
				}
			}
		});
		// The bar is made visible before sliding in only when it carries a tag; without one its
		// visibility is left as it is.
		if(visiable == View.VISIBLE && llLastViewItem.getTag() != null) llLastViewItem.setVisibility(View.VISIBLE);
		llLastViewItem.startAnimation(anim);
	}
	
	/**
	 * Positions the list to match a header scroll height. A zero height while the list is already
	 * past its first row is ignored, so a list the user has scrolled is not pulled back to the
	 * top.
	 */
	@Override
	public void adjustScroll(int scrollHeight) { 
        if (scrollHeight == 0 && ((LinearLayoutManager) rvFrame.getLayoutManager()).findFirstVisibleItemPosition() >= 1) {
            return;
        }
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager)rvFrame.getLayoutManager() ;
        
        mLinearLayoutManager.scrollToPositionWithOffset(1, scrollHeight);  // 상단 탭 안보여질때 부터 리스트가 표시되기 위함
    }

	/**
	 * Moves the header up by the list's scroll distance, stopping at mMinHeaderTranslation, and
	 * shows the header lines once scrollY passes mMinHeaderHeight. Example: with scrollY 770 and a
	 * limit of -300 the header sits at -300.
	 */
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy, int pos) {
		int scrollY = getScrollY(recyclerView);
			
		ViewHelper.setTranslationY(llHeader, Math.max(-scrollY, mMinHeaderTranslation));
		if (scrollY > mMinHeaderHeight) {
			setLineVisible(View.VISIBLE);
		} else {
			setLineVisible(View.GONE);
		}
		if (rlHeaderLine != null) {
			rlHeaderLine.setVisibility(scrollY > mMinHeaderHeight ? View.VISIBLE : View.GONE);
		}
	}	
	
	/**
	 * Estimates how far the list has scrolled, counting every row above as the same height as the
	 * first visible child and adding mHeaderHeight once row 0 is off screen. Example: first
	 * visible row 3, child height 200, top -50 and header 120 give 50 + 600 + 120 = 770. With no
	 * children it returns 0.
	 */
	public int getScrollY(RecyclerView recyclerView) { 
	    View c = recyclerView.getChildAt(0);
	    if (c == null) {
	        return 0;
	    }
		
		int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		int top = c.getTop();
		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}
		int scrollY = -top + firstVisiblePosition * c.getHeight() + headerHeight;
		return scrollY;
	}
}
