/*
 * Hosts one sub-screen chosen by the launching intent and shows an animated promotion overlay over
 * it. onCreate reads the intent extras once, sets the toolbar title and puts exactly one fragment
 * into the main container through replaceFragment. A web view is used when both a drawer title and
 * a link are passed; otherwise the "native_subtitle" value picks the fragment. Each onResume on a
 * native screen asks the server for the event book list; a qualifying book is shown through
 * show3DaysEvent, and the listener callbacks chain its animations. The activity stays registered
 * on the event bus from onCreate to onDestroy.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import kr.co.dalvatix.eventbus.ActivityResultEvent;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshDrawerEvents;
import kr.co.dalvatix.fragment.FragmentBookInfoMore;
import kr.co.dalvatix.fragment.FragmentEpubPreViewer;
import kr.co.dalvatix.fragment.FragmentEvent;
import kr.co.dalvatix.fragment.FragmentLogin;
import kr.co.dalvatix.fragment.FragmentNoticeView;
import kr.co.dalvatix.fragment.FragmentSearch;
import kr.co.dalvatix.fragment.FragmentSignupForm;
import kr.co.dalvatix.fragment.FragmentSwipeCharacterHome;
import kr.co.dalvatix.fragment.FragmentSwipeView;
import kr.co.dalvatix.fragment.FragmentView;
import kr.co.dalvatix.fragment.FragmentWebView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.CategoryViewClass;
import kr.co.dalvatix.webnovel.util.UJson;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubNativeActivity extends NativeBaseActivity implements
		Animation.AnimationListener {

	private String TAG = SubNativeActivity.class.getSimpleName();
	/**
	 * Both mActivity and mContext point to this activity, so the anonymous listeners and callbacks
	 * below can reach it.
	 */
	private Activity mActivity;
	private Context mContext;
	/**
	 * Set only on the "native_subtitle" path; onResume uses it being non-empty to decide whether
	 * to query the event.
	 */
	private String type;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private FragmentWebView fragmentWebView;

	// 3일 무료 이벤트
	private int nAniCount;
	private Animation ani_3day_event, ani_3day_zoomin;
	private Animation ani_alpha_show, ani_alpha_hide;
	private RelativeLayout rl_3days;
	private RelativeLayout rl_3days_box, rl_3days_msg;
	private ImageView iv_3dayCover;
	private TextView tv_3day_msg;
	/**
	 * Bid of the book currently offered by the overlay; empty means nothing to open, so the click
	 * handler does nothing.
	 */
	private String str3DayBid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mActivity = this;

		rl_3days = (RelativeLayout) findViewById(R.id.rl_3days);
		rl_3days.setVisibility(View.GONE);
		tv_3day_msg = (TextView) findViewById(R.id.tv_3day_msg);
		rl_3days_msg = (RelativeLayout) findViewById(R.id.rl_3day_msg);
		rl_3days_box = (RelativeLayout) findViewById(R.id.rl_3day_box);
		iv_3dayCover = (ImageView) findViewById(R.id.iv_3day_cover);

		// Tapping the box opens the offered book and hides the whole overlay; before send3Days has
		// found a book the tap has no effect.
		rl_3days_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(str3DayBid)) {
					Util.loadView(mContext, str3DayBid);
					rl_3days.setVisibility(View.GONE);
				}
			}
		});

		ani_3day_event = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_event);
		ani_3day_zoomin = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_zoomin_alpha);
		ani_alpha_show = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_alpha_show);
		ani_alpha_hide = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.ani_alpha_hide);
		// All four animations report to this activity, whose onAnimationStart/onAnimationEnd tell
		// them apart by reference and chain them.
		ani_3day_event.setAnimationListener(this);
		ani_3day_zoomin.setAnimationListener(this);
		ani_alpha_show.setAnimationListener(this);
		ani_alpha_hide.setAnimationListener(this);

		BusProvider.getInstance().register(this);

		Intent intent = getIntent();

		// A drawer title plus a non-empty link takes precedence over "native_subtitle";
		// fragmentWebView is set only here, which is what onBackPressed checks for web history.
		if(intent.getStringExtra("navigation_drawer") != null && !TextUtils.isEmpty(intent.getStringExtra("link"))) {
			setToolbarBackTitle(intent.getStringExtra("navigation_drawer"));

			fragmentWebView = new FragmentWebView();
			fragmentWebView = fragmentWebView.newInstance(intent.getStringExtra("link"));
			replaceFragment(fragmentWebView);
		} else {
			// With neither extra set, no fragment is added and type stays null, so onResume never
			// queries the event.
			if (Util.isNotNull(intent.getStringExtra("native_subtitle"))) {

				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

				type = intent.getStringExtra("native_subtitle");
				if (type.equals("epub_preview")) { //단행본 무료보기
					setToolbarBackTitle("단행본 무료보기");

					replaceFragment(FragmentEpubPreViewer.newInstance(intent.getStringExtra("cid"))); //cid
				} else if (type.equals("view")) {
					Util.setScreenTracker(mFirebaseAnalytics,this,"view");
					setToolbarBackTitle(" ");
					replaceFragment(FragmentView.newInstance(intent.getStringExtra("bid"))); //bid
				} else if (type.equals("login")) {
					Util.setScreenTracker(mFirebaseAnalytics,this,"signin");
					setToolbarBackTitle("로그인");
					replaceFragment(FragmentLogin.newInstance(intent.getStringExtra("login_path"), type));
				} else if (type.equals("signup")) { //회원가입
					Util.setScreenTracker(mFirebaseAnalytics,this,"signup:gate");
					setToolbarBackTitle("회원가입");
					replaceFragment(FragmentLogin.newInstance(intent.getStringExtra("login_path"), type));
				} else if (type.equals("signup_form")) {
					Util.setScreenTracker(mFirebaseAnalytics,this,"signup");
					setToolbarBackTitle("회원가입");
					replaceFragment(FragmentSignupForm.newInstance(intent.getStringExtra("login_path"), intent.getStringExtra("provider"), intent.getStringExtra("provider_token"), intent.getStringExtra("provider_email"), intent.getStringExtra("provider_name")));
				} else if (type.equals("characterhome")) {
					Util.setScreenTracker(mFirebaseAnalytics,this,"character_home");
					setToolbarBackTitle("등장인물 홈");
					replaceFragment(new FragmentSwipeCharacterHome().newInstance(intent.getStringExtra("id")));
				} else if (type.equals("search")) {
					Util.setScreenTracker(mFirebaseAnalytics,this,"search");
					setToolbarBackTitle("검색", true);
					// The search fragment is committed with the "SEARCH" tag so it can be looked
					// up by that tag, and isSearch marks this screen as a search screen.
					replaceFragment(new FragmentSearch().newInstance("", intent.getStringExtra("navigation_subcategory_code"), ""), "SEARCH");
					isSearch = true;
				} else if (type.equals("myinterest")) {  //내관심
					Util.setScreenTracker(mFirebaseAnalytics,this,"my_favorite");
					setToolbarBackTitle("내관심");
					replaceFragment(new FragmentSwipeView().newInstance(intent.getStringExtra("native_subtitle")));
				} else if (type.equals("myfavorite") && !TextUtils.isEmpty(intent.getStringExtra("link"))) {
					Util.setScreenTracker(mFirebaseAnalytics,this,"my_favorite");
					setToolbarBackTitle("내관심");
					replaceFragment(new FragmentSwipeView().newInstance("myinterest", intent.getStringExtra("link")));
				} else if (type.equals("event")) { //이벤트
					Util.setScreenTracker(mFirebaseAnalytics,this,"event");
					setToolbarBackTitle("이벤트");
					replaceFragment(FragmentEvent.newInstance(0, 0, "all/bl"));
				} else if (type.equals("bookinfomore")) {
					setToolbarBackTitle("작품 소개");
					replaceFragment(FragmentBookInfoMore.newInstance(intent.getStringExtra("youtube"), intent.getStringExtra("bid"), intent.getStringExtra("bookTitle"), intent.getStringExtra("descriptionContents"), intent.getStringExtra("IntentionContents"), intent.getStringExtra("willStopInfo"))); // 작품정보 더보기
				} else if (type.equals("notice_view")) {
					setToolbarBackTitle("[" + intent.getStringExtra("writername") + "]님의 작가공지");
					replaceFragment(FragmentNoticeView.newInstance(intent.getStringExtra("bid")));
				} else if (!type.equals("tstore")) {
					setToolbarBackTitle(type);
					replaceFragment(new FragmentSwipeView().newInstance(intent.getStringExtra("native_subtitle")));
				}
			}
		}


	}

	public void replaceFragment(Fragment fragment) {
		replaceFragment(fragment, "");
	}

	/**
	 * Replaces whatever is in the main container, tagging the new fragment with addStr ("" by
	 * default) and pushing the change on the back stack. commitAllowingStateLoss lets the commit
	 * go through even after the activity state has been saved, where a plain commit would throw.
	 */
	public void replaceFragment(Fragment fragment, String addStr) {
		mFragmentManager = getSupportFragmentManager();
		if (mFragmentManager != null) {
			mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.replace(R.id.fl_drawer_navigation_main, fragment, addStr);
			mFragmentTransaction.addToBackStack(null);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_native_sub;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Back is handled in this order: close an open drawer, then step back in web view history,
	 * then close a visible search UI, and only then finish; the fragment back stack is never
	 * popped here.
	 */
	@Override
	public void onBackPressed() {
		if(isDrawerOpen()) {
			closeDrawer();
		} else if(fragmentWebView !=null &&fragmentWebView.getWebView() != null && fragmentWebView.getWebView().canGoBack()) {
			fragmentWebView.getWebView().goBack();
		} else {
			if(llSearchUI.getVisibility() == View.GONE){
				finish();
			} else {
				setSearchVisible(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the bus before the base class tears down, pairing the register call in
		// onCreate.
		removeSubNativeActivity();
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks this activity as the current sub-native activity on every resume, so the mark is
		// restored when it returns to the foreground.
		setSubNativeActivity(this);

		// The event query runs on every resume of a native screen, not only the first one.
		if (!TextUtils.isEmpty(type)) {
			send3Days();
		}
	}

	/**
	 * Reloads the side menu data when a drawer refresh is posted, but only while the drawer is
	 * open.
	 */
	@Subscribe
	public void FinishLoad(RefreshDrawerEvents event) {
		if (isDrawerOpen() && event != null) {
			getAsideData();
		}
	}

	/**
	 * Called 1.5 s after the event response, so it checks isFinishing first. The overlay is shown
	 * only to logged-in users; the message is hidden here and faded in later by ani_alpha_show.
	 * The post defers the zoom until the view has been laid out.
	 */
	public void show3DaysEvent() {
		if (!mActivity.isFinishing()) {
			rl_3days.setVisibility(Util.isLogin(mContext) ? View.VISIBLE
					: View.GONE);
			if (Util.isLogin(mContext)) {
				rl_3days_msg.setVisibility(View.GONE);
				rl_3days.post(new Runnable() {
					@Override
					public void run() {
						rl_3days.startAnimation(ani_3day_zoomin);
					}
				});
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == ani_3day_zoomin) {
			rl_3days.setVisibility(View.VISIBLE);
		} else if (animation == ani_alpha_show) {
			rl_3days_msg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Chain: zoom-in end resets the counter and starts both the box bounce and the message
	 * fade-in. Each bounce end restarts the bounce, so it keeps looping, and counts it; on the
	 * sixth end the message fades out, and the fade-out end hides the message while the box keeps
	 * bouncing.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == ani_3day_event) {
			rl_3days_box.startAnimation(ani_3day_event);
			nAniCount += 1;
			if (nAniCount == 6)
				rl_3days_msg.startAnimation(ani_alpha_hide);
		} else if (animation == ani_3day_zoomin) {
			nAniCount = 0;
			if (rl_3days_box.getVisibility() == View.VISIBLE) {
				rl_3days_box.startAnimation(ani_3day_event);
				rl_3days_msg.startAnimation(ani_alpha_show);
			}
		} else if (animation == ani_alpha_hide) {
			rl_3days_msg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Fetches the event book list and keeps the first entry whose "last_view_cid" converts to 0
	 * and whose bid differs, compared as integers through Util.getInteger, from the bid stored
	 * under "3Day_Event_Bid". That bid and the current time are saved, so the same book is not
	 * offered again on the next resume. Example: if the list holds bids 10 and 20, both with cid
	 * 0, and 10 is stored, then 10 is skipped, 20 is chosen and saved. Any exception while parsing
	 * is caught and ignored, leaving the overlay untouched.
	 */
	private void send3Days() {
		CategoryViewClass novel = new CategoryViewClass(this, mContext);
		novel.getEvent3Days(new CategoryViewClass.onComlpetedListener() {
			@Override
			public void onComplete(byte[] response) {
				if (response != null) {
					String responseStr = new String(response);
					try {
						JSONObject result = new JSONObject(responseStr);
						Boolean status = UJson.getBoolean(result, "status",
								false);
						JSONObject resultObj = UJson.getJSONObject(result,
								"result");

						if (status) {
							JSONArray arrRecent = UJson.getJSONArray(resultObj,
									"bookList");
							if (arrRecent != null) {
								int nCid = 0;
								// Cleared before the scan so a previous offer is not reused when
								// no entry qualifies now.
								str3DayBid = "";
								String strThumbnailUrl = "";
								String strTitle = "";
								String strChapterCount = "";
								for (int i = 0; i < arrRecent.length(); i++) {
									JSONObject obj = arrRecent.getJSONObject(i);
									nCid = Util.getInteger(UJson.getString(obj,
											"last_view_cid"));
									if (nCid == 0) {
										str3DayBid = UJson.getString(obj, "bid");

										// 이미 안내한 작품이 아닐 때만 표시
										if (Util.getInteger(str3DayBid) != Util
												.getInteger(UPreferences
														.getString(mContext,
																"3Day_Event_Bid"))) {
											UPreferences.setString(mContext,
													"3Day_Event_Bid",
													str3DayBid);
											UPreferences.setLong(mContext,
													"3Day_Event_Time",
													System.currentTimeMillis());

											strThumbnailUrl = UJson.getString(obj,
													"cover");
											strTitle = UJson.getString(obj, "title");
											strChapterCount = UJson.getString(obj,
													"chapter_count_free");
											break;
										} else
											str3DayBid = "";
									}
								}
								if (!TextUtils.isEmpty(str3DayBid)) {
									Util.setDefaultImage(mContext,
											strThumbnailUrl, iv_3dayCover);
									tv_3day_msg
											.setText(Util
													.fromHtml("<big><b><font color='yellow'>'"
															+ strTitle
															+ "'</font></b></big>작품 "
															+ strChapterCount
															+ "회차를<br/>지금 무료로 보실 수 있습니다."));

									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											show3DaysEvent();
										}
									}, 1500);
								}
							}
						}

					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes each activity result on to the bus as an ActivityResultEvent, so subscribers such
		// as the fragments hosted here receive results delivered to the activity.
		BusProvider.getInstance().post(new ActivityResultEvent(requestCode, resultCode, data));
	}
}
