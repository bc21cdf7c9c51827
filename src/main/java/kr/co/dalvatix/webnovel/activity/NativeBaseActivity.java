/*
 * Shared base for the native screens. It inflates the subclass layout, looks up the optional
 * toolbar, drawer and search views, and wires each one only when the layout has it. Zone, category
 * and back-title state are static fields that every screen reads and writes, so the last writer
 * wins. An application-wide lifecycle watcher counts started activities and asks for the lock code
 * when the app returns from the background. Subclasses register on the bus themselves and call
 * getAsideData to redraw the drawer.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshAllEvent;
import kr.co.dalvatix.eventbus.RefreshDrawerEvents;
import kr.co.dalvatix.fragment.FragmentSearch;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.BaseActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.data.AsideData;
import kr.co.dalvatix.webnovel.data.MemberInfoData;
import kr.co.dalvatix.webnovel.data.SignoutData;
import kr.co.dalvatix.webnovel.data.WriterHomeResultData;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 네이티브 화면 공통 부모: 툴바, 드로어(aside), 검색바, 존/카테고리 상태, 앱 잠금.
 * 레이아웃에 툴바/드로어가 없는 화면(뷰어 등)에서는 각 메서드가 아무것도 하지 않는다.
 * 버스 등록은 하위 클래스가 직접 한다.
 */
public abstract class NativeBaseActivity extends BaseActivity {

	/**
	 * These are static across all screens. Every setter turns null into an empty string, so the
	 * getters never return null.
	 */
	private static String backTitle = "";
	private static String zoneCode = "";
	private static String zoneTitle = "";
	private static String subCategoryCode = "";
	private static String subCategoryTitle = "";
	/**
	 * Static references to one live screen of each type, kept until the matching remove call
	 * clears them.
	 */
	private static ZoneMainActivity zoneMainActivity;
	private static SubNativeActivity subNativeActivity;
	private static SubCategoryActivity subCategoryActivity;
	/**
	 * Recorded in onCreate and cleared in onDestroy only while it still points at that instance. A
	 * newer transparent screen's reference therefore survives the destruction of an older one.
	 */
	private static TransparentActivity transparentActivity;
	// 앱이 백그라운드로 갔다가 돌아올 때 잠금 화면을 띄우기 위한 표시 (앱의 모든 화면을 센다)
	private static Application lockApp;
	/**
	 * Number of the app's activities currently started. The lock is checked only when this count
	 * rises from 0.
	 */
	private static int startedCount = 0;
	/**
	 * Armed when the app goes to the background with a lock code stored; the next start from a
	 * count of 0 then shows the lock screen.
	 */
	private static boolean needLock = false;

	/**
	 * Subclasses set this on the search page itself. The search button and the back key then act
	 * on that page's search fragment instead of opening a new screen.
	 */
	protected boolean isSearch = false;
	protected LinearLayout llSearchUI;
	/**
	 * Any of these view fields is null when the layout lacks the view, and each use checks for
	 * that first.
	 */
	private DrawerLayout dlDrawer;
	private View llDrawer;
	private TextView tvToolbarTitle, tvGiftBox, tvDrawerNick, tvDrawerRuby, tvDrawerLogin;
	private LinearLayout llDrawerMenus;
	private EditText etSearch;

	protected abstract int getLayoutResourceId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the lifecycle watcher once per Application; later calls return at once.
		watchAppLock(getApplication());
		if (this instanceof TransparentActivity) transparentActivity = (TransparentActivity) this;
		setContentView(getLayoutResourceId());

		dlDrawer = (DrawerLayout) findViewById(R.id.dl_drawer);
		llDrawer = findViewById(R.id.ll_drawer);
		llSearchUI = (LinearLayout) findViewById(R.id.ll_search_ui);
		tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
		tvGiftBox = (TextView) findViewById(R.id.tv_toolbar_giftbox);
		tvDrawerNick = (TextView) findViewById(R.id.tv_drawer_nick);
		tvDrawerRuby = (TextView) findViewById(R.id.tv_drawer_ruby);
		tvDrawerLogin = (TextView) findViewById(R.id.tv_drawer_login);
		llDrawerMenus = (LinearLayout) findViewById(R.id.ll_drawer_menus);
		etSearch = (EditText) findViewById(R.id.et_search);

		// setOnClick skips ids that the layout does not have.
		setOnClick(R.id.iv_toolbar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setOnClick(R.id.iv_toolbar_menu, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the drawer also refetches the aside data, so nickname, ruby and menus
				// are current each time.
				if (dlDrawer != null && llDrawer != null) {
					dlDrawer.openDrawer(llDrawer);
					getAsideData();
				}
			}
		});
		setOnClick(R.id.iv_toolbar_category, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The category screen gets the current zone and category state plus the shared
				// global navigation list.
				Intent intent = new Intent(NativeBaseActivity.this, CategoryNavigationActivity.class);
				intent.putExtra("navigation_zone_code", getZONECode());
				intent.putExtra("navigation_zone_title", getZONETitle());
				intent.putExtra("navigation_subcategory_code", getSubCategoryCode());
				intent.putExtra("navigation_subcategory_title", subCategoryTitle);
				intent.putExtra("navigation_grobal_list", Util.listGrobalNavigation);
				startActivity(intent);
			}
		});
		setOnClick(R.id.iv_toolbar_search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the search page this reruns the fragment's search and shows the bar.
				// Elsewhere it opens a new search screen carrying the current sub-category.
				if (isSearch) {
					Fragment f = getSupportFragmentManager().findFragmentByTag("SEARCH");
					if (f instanceof FragmentSearch) ((FragmentSearch) f).goSearch();
					setSearchVisible(View.VISIBLE);
				} else {
					Intent intent = new Intent(NativeBaseActivity.this, SubNativeActivity.class);
					intent.putExtra("native_subtitle", "search");
					intent.putExtra("navigation_subcategory_code", getSubCategoryCode());
					startActivity(intent);
				}
			}
		});
		setOnClick(R.id.tv_search_go, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSearch();
			}
		});
		if (etSearch != null) {
			etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						submitSearch();
						return true;
					}
					return false;
				}
			});
		}
		setOnClick(R.id.ll_toolbar_giftbox, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NativeBaseActivity.this, SubNativeActivity.class);
				intent.putExtra("native_subtitle", "myinterest");
				startActivity(intent);
			}
		});
		setOnClick(R.id.tv_drawer_login, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDrawer();
				// The same drawer item logs out when logged in. Otherwise it opens the login
				// screen with "drawer" recorded as the login path.
				if (Util.isLogin(NativeBaseActivity.this)) {
					onClickLogout();
				} else {
					Intent intent = new Intent(NativeBaseActivity.this, SubNativeActivity.class);
					intent.putExtra("native_subtitle", "login");
					intent.putExtra(Constant.KEY_LOGIN_PATH, "drawer");
					startActivity(intent);
				}
			}
		});
		setOnClick(R.id.tv_drawer_mypocket, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDrawer();
				goMyPocket(false);
			}
		});
		setOnClick(R.id.tv_drawer_event, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDrawer();
				Intent intent = new Intent(NativeBaseActivity.this, SubNativeActivity.class);
				intent.putExtra("native_subtitle", "event");
				startActivity(intent);
			}
		});
		setOnClick(R.id.tv_drawer_applock, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDrawer();
				Intent intent = new Intent(NativeBaseActivity.this, AppLockActivity.class);
				// The drawer opens AppLockActivity in STATE_INSERT mode, while the lock check in
				// startAppLock uses STATE_PASS.
				intent.putExtra("START_MODE", AppLockActivity.STATE_INSERT);
				startActivity(intent);
			}
		});
		// The gift box count is drawn from Constant.GIFT_BOX_COUNT here; later changes appear only
		// when setGiftBoxUi runs again.
		setGiftBoxUi();
	}

	private void setOnClick(int id, View.OnClickListener listener) {
		View v = findViewById(id);
		if (v != null) v.setOnClickListener(listener);
	}

	/**
	 * Does nothing unless a fragment tagged "SEARCH" is present. The go button and the keyboard
	 * search key therefore work only on screens that host FragmentSearch.
	 */
	private void submitSearch() {
		Fragment f = getSupportFragmentManager().findFragmentByTag("SEARCH");
		if (f instanceof FragmentSearch && etSearch != null) {
			((FragmentSearch) f).clickSearch(etSearch);
		}
	}

	/**
	 * 앱의 화면(뷰어, 잠금 화면 포함)이 모두 가려졌다가 다시 보이면 저장된 비밀번호를 묻는다.
	 * 앱에 처음 들어올 때(딥링크, 푸시)도 묻는다.
	 */
	private static void watchAppLock(Application app) {
		// Callbacks are registered once per Application object. Every later activity of the same
		// app returns here, so counting stays with that first registration.
		if (app == lockApp) return;
		lockApp = app;
		// A new Application counts from zero and arms the lock if a code is stored, so its first
		// started activity asks for the code.
		startedCount = 0;
		needLock = !TextUtils.isEmpty(UPreferences.getString(app, "pref_app_lock"));
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				// Every start is counted, but only the step from 0 to 1 can show the lock, and
				// never when the screen starting is the lock screen itself. Example: with a code
				// stored and a count of 0, the lock opens; a second screen starting on top finds a
				// count of 1 and passes.
				if (startedCount++ == 0 && needLock && !(activity instanceof AppLockActivity)) {
					startAppLock(activity);
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// When the count drops to 0, needLock is re-armed from the stored code. A drop
				// caused by finishing or by a configuration change does not arm it, so rotating
				// the only screen (stop, then start) asks for no code.
				if (--startedCount == 0 && !activity.isFinishing() && !activity.isChangingConfigurations()) {
					needLock = !TextUtils.isEmpty(UPreferences.getString(activity, "pref_app_lock"));
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/** 잠금이 설정되어 있으면 잠금 해제 화면을 띄운다. */
	static boolean startAppLock(Activity activity) {
		// needLock is cleared first so the watcher does not show a second lock on the same step to
		// the foreground. Returns false, and opens nothing, when no code is stored.
		needLock = false;
		if (TextUtils.isEmpty(UPreferences.getString(activity, "pref_app_lock"))) return false;
		Intent intent = new Intent(activity, AppLockActivity.class);
		intent.putExtra("START_MODE", AppLockActivity.STATE_PASS);
		activity.startActivity(intent);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (transparentActivity == this) transparentActivity = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back hides the search bar only when this is not the search page; on the search page it
		// leaves the screen.
		if (isDrawerOpen()) {
			closeDrawer();
		} else if (llSearchUI != null && llSearchUI.getVisibility() == View.VISIBLE && !isSearch) {
			setSearchVisible(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	//------------------------------------------------------------------------
	// 툴바
	//------------------------------------------------------------------------
	public void setToolbarBackTitle(String title) {
		// The back title is static, so getBackTitle still returns it after this screen closes.
		// Setting it also makes the back arrow visible.
		backTitle = title == null ? "" : title;
		if (tvToolbarTitle != null) tvToolbarTitle.setText(backTitle);
		View back = findViewById(R.id.iv_toolbar_back);
		if (back != null) back.setVisibility(View.VISIBLE);
	}

	public void setToolbarBackTitle(String title, boolean search) {
		setToolbarBackTitle(title);
		if (search) setSearchVisible(View.VISIBLE);
	}

	public static String getBackTitle() {
		return backTitle;
	}

	/**
	 * Example: zone title A with category title B shows "A > B". A null or empty category title
	 * shows only A.
	 */
	protected void setToolbarTitle(String zoneCode, String categoryCode, String zoneTitle, String categoryTitle) {
		setZONECode(zoneCode);
		NativeBaseActivity.zoneTitle = zoneTitle == null ? "" : zoneTitle;
		setSubCategoryCode(categoryCode);
		subCategoryTitle = categoryTitle == null ? "" : categoryTitle;
		if (tvToolbarTitle != null) {
			tvToolbarTitle.setText(TextUtils.isEmpty(subCategoryTitle) ? NativeBaseActivity.zoneTitle
					: NativeBaseActivity.zoneTitle + " > " + subCategoryTitle);
		}
	}

	/**
	 * Hiding the bar also closes the soft keyboard of the search field; showing it leaves the
	 * keyboard as it is.
	 */
	public void setSearchVisible(int visibility) {
		if (llSearchUI == null) return;
		llSearchUI.setVisibility(visibility);
		if (visibility == View.GONE && etSearch != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		}
	}

	//------------------------------------------------------------------------
	// 드로어(aside)
	//------------------------------------------------------------------------
	public boolean isDrawerOpen() {
		// Returns false on layouts without a drawer, which turns closeDrawer and the drawer
		// branches of the back key into no-ops.
		return dlDrawer != null && llDrawer != null && dlDrawer.isDrawerOpen(llDrawer);
	}

	public void closeDrawer() {
		if (isDrawerOpen()) dlDrawer.closeDrawer(llDrawer);
	}

	/**
	 * Fetches the aside for the stored member number. On success the adult time settings are
	 * copied to preferences before the drawer is redrawn. A missing result changes nothing, and a
	 * failure is ignored.
	 */
	public void getAsideData() {
		new MainHomeClass(this, this).getAsideData(Util.getMB_NO(this), new MainHomeClass.onAsideComlpetedListener() {
			@Override
			public void onComplete(AsideData data) {
				if (data.getResult() == null) return;
				if (data.getResult().getA_time() != null) {
					UPreferences.setString(NativeBaseActivity.this, "pref_adult_use", data.getResult().getA_time().isA_time_yn() ? "Y" : "N");
					UPreferences.setString(NativeBaseActivity.this, "pref_adult_stime", data.getResult().getA_time().getA_stime());
					UPreferences.setString(NativeBaseActivity.this, "pref_adult_etime", data.getResult().getA_time().getA_etime());
				}
				setAsideUi(data.getResult());
			}

			@Override
			public void onFailure() {
			}
		});
	}

	private void setAsideUi(AsideData.ResultData result) {
		MemberInfoData member = result.getMember_info();
		// The drawer counts as logged in only when the local login state is set and the server
		// sent member info; otherwise it shows the guest texts.
		boolean login = Util.isLogin(this) && member != null;
		// Certification is refreshed from every aside answer.
		if (login) Util.setMB_Certified(this, member.is_memberCertified());
		if (tvDrawerNick != null) tvDrawerNick.setText(login ? member.getMb_nick() : getString(R.string.drawer_guest));
		if (tvDrawerRuby != null) tvDrawerRuby.setText(login ? member.getRuby() : "");
		if (tvDrawerLogin != null) tvDrawerLogin.setText(login ? R.string.drawer_logout : R.string.drawer_login);
		// Without a menu list the old menu rows stay as they are. With one, the rows are rebuilt
		// and closed menus are skipped.
		if (llDrawerMenus == null || result.getMenus() == null) return;
		llDrawerMenus.removeAllViews();
		for (final AsideData.MenusData menu : result.getMenus()) {
			if (!menu.is_open()) continue;
			TextView tv = new TextView(this);
			tv.setText(menu.getTitle());
			// 16 dp on the sides and 12 dp at top and bottom, converted to pixels for this
			// screen's density.
			tv.setPadding(Util.getDptoPx(this, 16), Util.getDptoPx(this, 12), Util.getDptoPx(this, 16), Util.getDptoPx(this, 12));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDrawer();
					// Each row opens its link and passes the menu title as the page title.
					Util.loadLink(NativeBaseActivity.this, NativeBaseActivity.this, menu.getLink(), menu.getTitle());
				}
			});
			llDrawerMenus.addView(tv);
		}
	}

	public void setGiftBoxUi() {
		if (tvGiftBox == null) return;
		tvGiftBox.setText(String.valueOf(Constant.GIFT_BOX_COUNT));
		// The badge is hidden when the count is 0 or less.
		tvGiftBox.setVisibility(Constant.GIFT_BOX_COUNT > 0 ? View.VISIBLE : View.GONE);
	}

	public void onClickLogout() {
		new MainHomeClass(this, this).getLogout(new MainHomeClass.onSignoutComlpetedListener() {
			@Override
			public void onComplete(SignoutData data) {
				// Logout clears the stored member fields and login type, then posts bus events so
				// other screens refresh. It refetches the aside to redraw this drawer as a guest.
				// A failed logout leaves the login state unchanged.
				Util.setMBInfo(NativeBaseActivity.this, "", "", "", "", "", "");
				Util.setLoginType(NativeBaseActivity.this, "", "");
				BusProvider.getInstance().post(new RefreshDrawerEvents());
				BusProvider.getInstance().post(new RefreshAllEvent());
				getAsideData();
				Util.showCustomToast(NativeBaseActivity.this, getString(R.string.msg_logout), Toast.LENGTH_SHORT, Gravity.BOTTOM);
			}

			@Override
			public void onFailure() {
			}
		});
	}

	public void goMyPocket(boolean b) {
		startActivity(new Intent(this, MyPocketBookActivity.class));
	}

	protected void getWriterHome() {
		new MainHomeClass(this, this).getWriterHome(new MainHomeClass.onWriterHomeComlpetedListener() {
			@Override
			public void onComplete(WriterHomeResultData data) {
				// The writer home page opens whether the call succeeds or fails, and the result is
				// not read.
				goWriterWebPage(getString(R.string.url_writerhome));
			}

			@Override
			public void onFailure() {
				goWriterWebPage(getString(R.string.url_writerhome));
			}
		});
	}

	protected void goWriterWebPage(String url) {
		Util.loadLink(this, this, url, getString(R.string.writer_home));
	}

	public void transparentFinish() {
		// Finishes the last transparent screen recorded, or does nothing once it has been
		// destroyed.
		if (transparentActivity != null) transparentActivity.finish();
	}

	//------------------------------------------------------------------------
	// 상태바
	//------------------------------------------------------------------------
	public int getStatusBarHeight() {
		// Reads the platform's status_bar_height dimension, giving 0 when that resource is not
		// found.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public void setStatusBarColor(Activity activity, int color) {
		// Coloring the status bar needs API 21, so older versions are left unchanged. The
		// translucent flag is cleared because it would override the color.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(color);
	}

	//------------------------------------------------------------------------
	// 존 / 카테고리 상태
	//------------------------------------------------------------------------
	public static String getZONECode() {
		return zoneCode;
	}

	public static void setZONECode(String code) {
		zoneCode = code == null ? "" : code;
	}

	public static String getZONETitle() {
		return zoneTitle;
	}

	static void setZONETitle(String title) {
		zoneTitle = title == null ? "" : title;
	}

	public static String getSubCategoryCode() {
		return subCategoryCode;
	}

	public static void setSubCategoryCode(String code) {
		subCategoryCode = code == null ? "" : code;
	}

	public static ZoneMainActivity getZoneMainActivity() {
		return zoneMainActivity;
	}

	static void setZoneMainActivity(ZoneMainActivity activity) {
		zoneMainActivity = activity;
	}

	static void removeZoneMainActivity() {
		zoneMainActivity = null;
	}

	public static void setSubNativeActivity(SubNativeActivity activity) {
		subNativeActivity = activity;
	}

	public static void removeSubNativeActivity() {
		subNativeActivity = null;
	}

	public static void setSubCategoryActivity(SubCategoryActivity activity) {
		subCategoryActivity = activity;
	}

	public static void removeSubCategoryActivity() {
		subCategoryActivity = null;
	}
}
