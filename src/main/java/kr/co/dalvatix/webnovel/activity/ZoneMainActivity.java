/*
 * Hosts the zone home fragment and keeps the current zone code and title both in the base activity
 * and in its own intent. Intents arrive through onCreate or onNewIntent and go to handleIntent. A
 * data URI with no zone-code extra starts a navigation fetch; after it, the first zone is shown
 * and the link is reopened under the app scheme. Otherwise the extras pick the zone, optionally
 * followed by the subcategory screen. The activity registers with the event bus and as the base's
 * zone activity, and undoes both in onDestroy.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshDrawerEvents;
import kr.co.dalvatix.fragment.FragmentZoneMain;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.base.MainHomeClass;
import kr.co.dalvatix.webnovel.data.MainNavigationData;
import kr.co.dalvatix.webnovel.data.NavigationResultData;
import kr.co.dalvatix.webnovel.data.SectionListData;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 존 홈: FragmentZoneMain을 띄운다. 카테고리 오버레이의 resetZoneData, 딥링크(SchemeActivity)도 받는다.
 */
public class ZoneMainActivity extends NativeBaseActivity {

	/**
	 * Never null: resetZoneData turns a null into an empty string, and onResume pushes these
	 * values back to the base activity.
	 */
	private String zoneCode = "";
	private String zoneTitle = "";

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_native_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setZoneMainActivity(this);
		BusProvider.getInstance().register(this);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The stored intent must be replaced here because resetZoneData writes the zone extras
		// into getIntent(), not into the intent it was given.
		setIntent(intent);
		handleIntent(intent);
	}

	@SuppressWarnings("unchecked")
	private void handleIntent(final Intent intent) {
		final Uri uri = intent.getData();
		if (uri != null && TextUtils.isEmpty(intent.getStringExtra("navigation_zone_code"))) {
			// 딥링크: 내비게이션을 받은 뒤 첫 존을 띄우고, 링크는 앱 내부 링크(dalvatix://)로 넘긴다.
			new MainHomeClass(this, this).getMainNavigationData(new MainHomeClass.onNavigationDataComlpetedListener() {
				@Override
				public void onComplete(MainNavigationData data) {
					// Returns without doing anything if the activity is finishing or the
					// navigation list is null or empty, so get(0) below always has an element.
					if (isFinishing() || data.getResult() == null || data.getResult().isEmpty()) return;
					Util.setGlobalNavigation(data.getResult());
					NavigationResultData zone = data.getResult().get(0);
					resetZoneData(zone.getZone_code(), zone.getZone_name(), (ArrayList<SectionListData>) zone.getSection_list());
					String link = uri.toString();
					Util.loadLink(ZoneMainActivity.this, ZoneMainActivity.this, "dalvatix" + link.substring(link.indexOf("://")), "");
				}

				@Override
				public void onFailure() {
					finish();
				}
			});
			return;
		}
		// Extras may be missing. resetZoneData replaces a null code or title with an empty string,
		// but passes the subcategory list on as given, possibly null.
		resetZoneData(intent.getStringExtra("navigation_zone_code"), intent.getStringExtra("navigation_zone_title"),
				(ArrayList<SectionListData>) intent.getSerializableExtra("navigation_subcategory_list"));
		// Runs after the zone is set up, so the subcategory screen gets the normalised zoneCode
		// and zoneTitle, never null.
		if (intent.getBooleanExtra(Constant.KEY_SUBMAIN_GO_SUBCATEOGRY, false)) {
			Intent sub = new Intent(this, SubCategoryActivity.class);
			sub.putExtra("navigation_zone_code", zoneCode);
			sub.putExtra("navigation_zone_title", zoneTitle);
			sub.putExtra("navigation_subcategory_title", intent.getStringExtra("navigation_subcategory_title"));
			sub.putExtra("navigation_subcategory_code", intent.getStringExtra("navigation_subcategory_code"));
			sub.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(sub);
		}
	}

	public void resetZoneData(String zoneCode, String zoneTitle, ArrayList<SectionListData> subCategoryList) {
		this.zoneCode = zoneCode == null ? "" : zoneCode;
		this.zoneTitle = zoneTitle == null ? "" : zoneTitle;
		setZONECode(this.zoneCode);
		setZONETitle(this.zoneTitle);
		// Writing the values back means later reads of getIntent() see the zone now shown,
		// including one chosen by a deep link or the category overlay, not the zone that started
		// the activity.
		getIntent().putExtra("navigation_zone_code", this.zoneCode);
		getIntent().putExtra("navigation_zone_title", this.zoneTitle);
		getIntent().putExtra("navigation_subcategory_list", subCategoryList);
		// commitAllowingStateLoss avoids the exception that commit() throws once state is saved;
		// this can happen because this method also runs from the asynchronous navigation callback.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_drawer_navigation_main, FragmentZoneMain.newInstance(this.zoneCode, this.zoneTitle, subCategoryList))
				.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the registration and zone values on every resume, so the base holds this
		// activity's zone whenever it is in front.
		setZoneMainActivity(this);
		setZONECode(zoneCode);
		setZONETitle(zoneTitle);
	}

	@Subscribe
	public void FinishLoad(RefreshDrawerEvents mRefreshDrawerEvents) {
		// The drawer's side data is reloaded only while the drawer is open; a closed drawer
		// ignores the event.
		if (isDrawerOpen()) getAsideData();
	}

	@Override
	protected void onDestroy() {
		// Clears the base's reference only if it still points to this instance, so a newer zone
		// activity that registered itself is not removed.
		if (getZoneMainActivity() == this) removeZoneMainActivity();
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}
}
