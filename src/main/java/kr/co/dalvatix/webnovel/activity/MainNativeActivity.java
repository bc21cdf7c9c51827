/*
 * Launch screen that puts the app behind a one-time permission screen. After that it starts the
 * lock check and the intro dialog. Only once the intro is dismissed does it place the home
 * fragment and act on any push data in the launching intent. The permission flag lives in shared
 * preferences, so AuthorityActivity runs only until it returns RESULT_OK once. A push that arrives
 * while the activity is alive comes through onNewIntent and takes the same handleNotification
 * path.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.util.List;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshDrawerEvents;
import kr.co.dalvatix.fragment.FragmentMain;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.data.PushAgreeData;
import kr.co.dalvatix.webnovel.data.ViewerAlertArray;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.dialog.IntroDialog;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 런처: 첫 실행 권한 안내, 앱 잠금, 인트로(토큰, 기기 등록, 버전 확인) 후 통합 홈(FragmentMain).
 */
public class MainNativeActivity extends NativeBaseActivity {

	/**
	 * Request code that links onActivityResult to the permission screen started in onCreate.
	 */
	private static final int REQUEST_AUTHORITY = 1001;

	/**
	 * Stays true for 2000 ms after the first back press at the root; a second press in that window
	 * exits the app.
	 */
	private boolean bool_isBackbuttonTap = false;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_native_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Raised here and lowered in onDestroy, so the flag follows this launcher's lifetime.
		Constant.isAppProcess = true;
		setHomeZone();
		BusProvider.getInstance().register(this);

		// On recreation the permission check and the intro are not run again.
		if (savedInstanceState != null) return;
		if (!getSharedPreferences(Constant.PREF_KEY_NAME, MODE_PRIVATE).getBoolean(Constant.PREF_APP_AUTHORITY, false)) {
			startActivityForResult(new Intent(this, AuthorityActivity.class), REQUEST_AUTHORITY);
		} else {
			startApp();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any other request code are left to super.
		if (requestCode != REQUEST_AUTHORITY) return;
		if (resultCode == RESULT_OK) {
			getSharedPreferences(Constant.PREF_KEY_NAME, MODE_PRIVATE).edit().putBoolean(Constant.PREF_APP_AUTHORITY, true).apply();
			startApp();
		} else {
			// Leaving the permission screen without RESULT_OK closes the launcher without starting
			// the app.
			finish();
		}
	}

	private void startApp() {
		// startAppLock clears needLock first, so the lifecycle watcher's check in
		// onActivityStarted does not open a second lock screen on this same start.
		startAppLock(this);
		final IntroDialog introDialog = new IntroDialog(this, this);
		introDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A dismissal that arrives while the activity is finishing places no fragment.
				if (isFinishing()) return;
				FragmentMain f = new FragmentMain();
				f.setFirst();
				// The intro's auth result is passed on to the home fragment.
				f.setReload(introDialog.isAuthFailed());
				// commitAllowingStateLoss lets the replace go through even when the dismissal
				// comes after the state was saved, where a plain commit would throw.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fl_drawer_navigation_main, f).commitAllowingStateLoss();
				// Push data from the launching intent is handled only after the home fragment is
				// in place.
				handleNotification(getIntent());
				// While no member has ever logged in on this device, a guest starts on the non-member home.
				if (Util.isFirstMember(MainNativeActivity.this) && !Util.isLogin(MainNativeActivity.this)) {
					Util.loadLink(MainNativeActivity.this, MainNativeActivity.this, "dalvatix://" + getString(R.string.non_member), "");
				}
			}
		});
		introDialog.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current. handleNotification then removes the push mark, so the
		// same push is never handled twice.
		setIntent(intent);
		handleNotification(intent);
	}

	/** NotificationActivity가 넘겨준 푸시 정보(링크, 클릭 집계) 처리 */
	private void handleNotification(Intent intent) {
		// Only intents marked as a push are handled. The mark is removed at once, so a later call
		// on the same intent returns here.
		if (intent == null || !intent.getBooleanExtra(Constant.NOTI_KEY_ISGCM, false)) return;
		intent.removeExtra(Constant.NOTI_KEY_ISGCM);
		String gid = intent.getStringExtra(Constant.NOTI_FCM_GID);
		// The click report goes out only when the push carried a gid; the link and the popup are
		// handled whether or not it did.
		if (!TextUtils.isEmpty(gid)) new MainHomeClass(this, this).sendFcmClick(this, gid);
		String link = intent.getStringExtra(Constant.NOTI_KEY_LINK_URL);
		if (!TextUtils.isEmpty(link)) Util.loadLink(this, this, link, "");
		if (intent.getBooleanExtra(Constant.NOTI_KEY_INITPOPUP, false)) showPushAgreePopup(intent);
	}

	/** The push's popup (title, text, image); agree / decline goes to the server, which stores the answer. */
	private void showPushAgreePopup(Intent intent) {
		// The buttons are built in the order decline, then agree. The server is told agree only
		// when the clicked button's btn_type is "1".
		List<ViewerAlertArray> popup = Util.getUserTwoDialog(intent.getStringExtra(Constant.NOTI_KEY_POPUP_TITLE),
				intent.getStringExtra(Constant.NOTI_KEY_POPUP_CONTENT), "거부", "동의");
		// The image is set on the first entry, which assumes getUserTwoDialog returned a non-empty
		// list.
		popup.get(0).setImg(intent.getStringExtra(Constant.NOTI_KEY_POPUP_IMAGE));
		new AlertClass(this, this, popup, new AlertClass.AlertButtonListener() {
			@Override
			public void onClickListener(int index, List<ViewerAlertButtonArray> buttons) {
				new MainHomeClass(MainNativeActivity.this, MainNativeActivity.this).sendPushAgree("1".equals(buttons.get(index).getBtn_type()),
						new MainHomeClass.onPushAgreeComlpetedListener() {
					@Override
					public void onComplete(PushAgreeData data) {
						// The toast echoes the answer and date the server returned, not the button
						// that was pressed; for example, push_yn "Y" shows the agree text.
						String answer = "Y".equals(data.getPush_yn()) ? "푸시 알림 수신에 동의했습니다." : "푸시 알림 수신을 거부했습니다.";
						Util.showCustomToast(MainNativeActivity.this, answer + " (" + data.getDate() + ")", Toast.LENGTH_SHORT, Gravity.BOTTOM);
					}

					// A failed send shows nothing.
					@Override
					public void onFailure() {
					}
				});
			}
		});
	}

	/**
	 * Sets the home zone: code "index" with the app name as title. The zone fields are static in
	 * NativeBaseActivity, so other screens overwrite them and onResume sets them back.
	 */
	private void setHomeZone() {
		setZONECode("index");
		setZONETitle(getString(R.string.app_name));
	}

	@Override
	protected void onResume() {
		super.onResume();
		setHomeZone();
	}

	/**
	 * Bus event handler. It refreshes the drawer only while it is open; a closed drawer loads
	 * fresh data the next time it opens.
	 */
	@Subscribe
	public void FinishLoad(RefreshDrawerEvents mRefreshDrawerEvents) {
		if (isDrawerOpen()) getAsideData();
	}

	@Override
	public void onBackPressed() {
		// Back-key order: close the drawer, then hide the search bar, then require a second press
		// within 2000 ms to exit. Unlike the base class, the bar is hidden here without checking
		// isSearch.
		if (isDrawerOpen()) {
			closeDrawer();
		} else if (llSearchUI != null && llSearchUI.getVisibility() == View.VISIBLE) {
			setSearchVisible(View.GONE);
		} else if (bool_isBackbuttonTap) {
			appFinish();
		} else {
			Util.showCustomToast(this, getString(R.string.exit_toast_msg), Toast.LENGTH_SHORT, Gravity.BOTTOM);
			bool_isBackbuttonTap = true;
			// The handler clears the flag after 2000 ms, and a press after that starts the
			// two-step exit again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bool_isBackbuttonTap = false;
				}
			}, 2000L);
		}
	}

	@Override
	protected void onDestroy() {
		Constant.isAppProcess = false;
		// Unregistered before super so no further bus event reaches this activity.
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}
}
