/*
 * Hosts one native fragment chosen from the subcategory code in the launching intent, inside the
 * drawer layout from NativeBaseActivity. onCreate reads the zone and subcategory extras, retitles
 * tag codes and sets the toolbar. It then tests the code against string resources in a fixed
 * order, with exact codes first, then free prefixes, then substring and prefix checks. The first
 * match wins, and no match finishes the activity. The instance stays on the Otto bus from onCreate
 * until onDestroy, so FinishLoad can reload drawer data.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshDrawerEvents;
import kr.co.dalvatix.fragment.FragmentAll;
import kr.co.dalvatix.fragment.FragmentCharacter;
import kr.co.dalvatix.fragment.FragmentNonMember;
import kr.co.dalvatix.fragment.FragmentPromotion;
import kr.co.dalvatix.fragment.FragmentRoom;
import kr.co.dalvatix.fragment.FragmentSearch;
import kr.co.dalvatix.fragment.FragmentSwipeFlickingView;
import kr.co.dalvatix.fragment.FragmentSwipeView;
import kr.co.dalvatix.fragment.FragmentWebToon;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.util.Util;

public class SubCategoryActivity extends NativeBaseActivity {

    private String TAG = SubCategoryActivity.class.getSimpleName();

    private Context mContext;
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    /**
     * True for two seconds after the first back press on the non-member home; a second press
     * inside that window exits the app.
     */
    private boolean bool_isBackbuttonTap = false;

    /**
     * Kept as a field for onBackPressed; onCreate replaces a null or empty value with an empty
     * string before any equals call on it.
     */
    private String category_code = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_native_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mActivity = this;
        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed activity.
        BusProvider.getInstance().register(this);

        Intent intent = getIntent();
        String zone_code = intent.getStringExtra("navigation_zone_code");
        String zone_title = intent.getStringExtra("navigation_zone_title");
        category_code = intent.getStringExtra("navigation_subcategory_code");
        String category_title = intent.getStringExtra("navigation_subcategory_title");

        // A missing sub extra becomes an empty string, so the fragments below never receive null
        // for it.
        String category_sub = intent.getStringExtra("navigation_subcategory_sub") != null ? intent.getStringExtra("navigation_subcategory_sub") : "";

        // Any code starting with the tag resource is shown under a fixed title with zone code
        // "tag", overriding the zone extras.
        if (category_code != null && category_code.startsWith(getString(R.string.tag))) {
            zone_title = "\ud0dc\uadf8\uac80\uc0c9";
            zone_code = "tag";
        }

        setToolbarTitle(zone_code, category_code, zone_title, category_title);

        // replace native fragment
        if (TextUtils.isEmpty(category_code)) { category_code = ""; }

        // Branch order decides the fragment, because later tests use startsWith and indexOf and
        // one code may pass several. For example, a code passing both the subgenre and toon_code
        // tests opens FragmentAll, since that test comes first.
        if (category_code.equals(getString(R.string.non_member))) {						// 비회원 홈
            FragmentNonMember mFragmentSub = new FragmentNonMember();
            mFragmentSub = FragmentNonMember.newInstance(category_code);
            replaceFragment(mFragmentSub, "NONMEMBER");
            // isSearch, held by the base class, is cleared here and set true only by the search
            // branch.
            isSearch = false;
        } else if (category_code.equals(getString(R.string.romance_monopoly)) ||						// 로맨스 독점연재
                category_code.equals(getString(R.string.fantasy_monopoly)) ||						// 판타지 독점연재
                category_code.equals(getString(R.string.bl_monopoly)) ||						// BL 독점연재
                category_code.equals(getString(R.string.romance_ranking)) ||						// 로맨스 실시간 독점구매순위
                category_code.equals(getString(R.string.fantasy_ranking)) ||						// 판타지 실시간 독점구매순위
                category_code.equals(getString(R.string.bl_ranking)) ||						// BL 실시간 독점구매순위
                category_code.equals(getString(R.string.ending_ranking)) ||						// 완결작 실시간 독점구매순위
                category_code.equals(getString(R.string.romance_adult_on)) ||						// 로맨스 성인
                category_code.equals(getString(R.string.romance_adult_off)) ||						// 로맨스 작품 더보기
                category_code.equals(getString(R.string.fantasy_adult_on)) ||						// 판타지 성인
                category_code.equals(getString(R.string.fantasy_adult_off)) ||						// 판타지 작품 더보기
                category_code.equals(getString(R.string.bl_adult_on)) ||						// BL 성인
                category_code.equals(getString(R.string.bl_adult_off)) ||						// BL 작품 더보기
                category_code.equals(getString(R.string.ranking_all)) ||						// 웹소설 전체 순위
                category_code.equals(getString(R.string.ranking_all_serials)) ||						// 웹소설 연재작 순위
                category_code.equals(getString(R.string.ranking_all_ending)) ||								// 웹소설 완결작 순위
                category_code.equals(getString(R.string.toon_ranking))) {							// 웹툰 순위
            // Exact ranking, exclusive and adult codes share the swipe view, which also gets the
            // sub value.
            FragmentSwipeView mFragmentSub = new FragmentSwipeView();
            mFragmentSub = mFragmentSub.newInstance(category_code, category_sub);
            replaceFragment(mFragmentSub);
        } else if (category_code.equals(getString(R.string.romance_serials)) ||		// 로맨스 연재
                category_code.equals(getString(R.string.fantasy_serials)) ||		// 판타지 연재
                category_code.equals(getString(R.string.bl_serials)) ||		// BL 연재
                category_code.equals(getString(R.string.serials))) {		// 작품 검색 전체 연재
            FragmentSwipeFlickingView mFragmentSub = new FragmentSwipeFlickingView();
            mFragmentSub = mFragmentSub.newInstance(category_code);
            replaceFragment(mFragmentSub);
        } else if (category_code.startsWith(getString(R.string.free)) ||		// 웹소설 무료작
                category_code.startsWith(getString(R.string.sfree)) ||		// 웹소설 무료작
                category_code.startsWith(getString(R.string.nfree)) ||		// 웹소설 무료작
                category_code.startsWith(getString(R.string.cfree))) {		// 웹소설 무료작
            // Free codes are matched by prefix, so the free string followed by any suffix lands
            // here, with the zone code passed as well.
            FragmentSwipeView mFragmentSub = new FragmentSwipeView();
            mFragmentSub = mFragmentSub.newInstance(zone_code, category_code, category_sub);
            replaceFragment(mFragmentSub);
        } else if (category_code.equals(getString(R.string.romance_characters)) ||	// 로맨스 캐릭터별
                category_code.equals(getString(R.string.fantasy_characters)) ||	// 판타지 캐릭터별
                category_code.equals(getString(R.string.bl_characters))) {	// BL 캐릭터별
            FragmentCharacter mFragmentSub = new FragmentCharacter();
            mFragmentSub = FragmentCharacter.newInstance(category_code);
            replaceFragment(mFragmentSub);
        } else if (category_code.equals(getString(R.string.romance_promotion)) ||		// 로맨스 프로모션
                category_code.equals(getString(R.string.fantasy_promotion)) ||		// 판타지 프로모션
                category_code.equals(getString(R.string.bl_promotion))) {		// BL 프로모션
            FragmentPromotion mFragmentSub = new FragmentPromotion();
            mFragmentSub = FragmentPromotion.newInstance(category_code);
            replaceFragment(mFragmentSub);
        } else if (category_code.indexOf(getString(R.string.subgenre)) >= 0) {
            FragmentAll mFragmentSub = new FragmentAll();
            mFragmentSub = FragmentAll.newInstance(true, category_code);
            replaceFragment(mFragmentSub);
        } else if (category_code.indexOf(getString(R.string.epub)) >= 0) {
            FragmentAll mFragmentSub = new FragmentAll();
            mFragmentSub = FragmentAll.newInstance(true, category_code);
            replaceFragment(mFragmentSub);
        } else if (category_code.indexOf(getString(R.string.ending_code)) >= 0) {
            FragmentAll mFragmentSub = new FragmentAll();
            mFragmentSub = FragmentAll.newInstance(true, category_code);
            replaceFragment(mFragmentSub);
        } else if (category_code.startsWith(getString(R.string.tag))) {
            FragmentAll mFragmentSub = new FragmentAll();
            mFragmentSub = FragmentAll.newInstance(true, category_code, category_sub);
            replaceFragment(mFragmentSub);
        } else if (category_code.indexOf(getString(R.string.toon_code)) >= 0) {
            FragmentWebToon mFragmentSub = new FragmentWebToon();
            mFragmentSub = FragmentWebToon.newInstance(true, category_code);
            replaceFragment(mFragmentSub);
        } else if (category_code.startsWith(getString(R.string.all))) {
            FragmentSearch mFragmentSearch = new FragmentSearch();
            replaceFragment(mFragmentSearch.newInstance(zone_code, category_code, category_sub), "SEARCH");
            isSearch = true;
        } else if (category_code.indexOf(getString(R.string.sms)) >= 0) {
            FragmentRoom mFragmentSub = new FragmentRoom();
            mFragmentSub = FragmentRoom.newInstance();
            replaceFragment(mFragmentSub);
        } else {
            // An unrecognised code closes the activity without adding any fragment.
            finish();
        }
    }

    /**
     * Convenience overload that uses an empty fragment tag.
     */
    public void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, "");
    }

    /**
     * Each call swaps the content of fl_drawer_navigation_main and records the swap on the back
     * stack; commitAllowingStateLoss lets it run after state has been saved.
     */
    public void replaceFragment(Fragment fragment, String fragTag) {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.fl_drawer_navigation_main, fragment, fragTag);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * An open drawer is closed first, then a visible search UI is hidden. Only with both closed
     * does the press exit or finish the screen.
     */
    @Override
    public void onBackPressed() {
        if(isDrawerOpen()){
            closeDrawer();
        }else if(llSearchUI.getVisibility() ==  View.GONE){
            // On the non-member home, a first press shows a toast and arms the flag, and a second
            // press within two seconds calls appFinish. For example, presses at 0 s and 1.5 s
            // exit, while presses at 0 s and 2.5 s show the toast twice.
            if(category_code.equals(getString(R.string.non_member))){
                if(bool_isBackbuttonTap){ appFinish(); }
                else {
                    Util.showCustomToast(mActivity, getString(R.string.exit_toast_msg),Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    bool_isBackbuttonTap = true;
                    // The Handler binds to the main thread's looper, so the flag is reset on the
                    // UI thread after 2000 ms.
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            bool_isBackbuttonTap = false;
                        }
                    }, 2000L);
                }
            }else { finish(); }
        }else { setSearchVisible(View.GONE); }
    }

    @Override
    protected void onDestroy() {
        // Undoes the setSubCategoryActivity call from onResume, and leaves the bus before
        // super.onDestroy runs.
        removeSubCategoryActivity();
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this instance to the base class on every resume, not only on creation.
        setSubCategoryActivity(this);
    }

    /**
     * Otto calls this for each posted RefreshDrawerEvents while the activity is registered; drawer
     * data is reloaded only while the drawer is open.
     */
    @Subscribe
    public void FinishLoad(RefreshDrawerEvents event) {
        if (isDrawerOpen() && event != null) { getAsideData(); }
    }

}
