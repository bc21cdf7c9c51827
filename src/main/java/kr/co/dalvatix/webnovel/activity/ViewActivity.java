/*
 * Hosts a reader fragment for one item and ties it to the app's event bus. onCreate registers with
 * the bus and reads the intent extras. Only when "native_subtitle" passes Util.isNotNull and
 * equals "view" does it read the bid and epub extras, then put a FragmentView into the main
 * container. A back press first closes an open drawer. Otherwise it posts a RefreshFreeEvent for
 * the bid, removes the fragment and finishes. Activity results are re-posted on the bus, and the
 * bus registration lasts from onCreate until onDestroy.
 */
package kr.co.dalvatix.webnovel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import kr.co.dalvatix.eventbus.ActivityResultEvent;
import kr.co.dalvatix.eventbus.BusProvider;
import kr.co.dalvatix.eventbus.RefreshDrawerEvents;
import kr.co.dalvatix.eventbus.RefreshFreeEvent;
import kr.co.dalvatix.fragment.FragmentView;
import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * FragmentView 표시
 */
public class ViewActivity extends NativeBaseActivity {
    private Context mContext;
    private Activity mActivity;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;


    private String TAG = "ViewActivity";
    private String type;

    /**
     * Starts empty, so onBackPressed skips the refresh post when no view was opened.
     */
    private String BID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // This registration is undone in onDestroy, so FinishLoad only receives events while this
        // activity exists.
        BusProvider.getInstance().register(this);


        Intent intent = getIntent();
        if (Util.isNotNull(intent.getStringExtra("native_subtitle"))) {
            type = intent.getStringExtra("native_subtitle");
            // Any other type leaves the container empty and BID still empty.
            if (type.equals("view")) {
                setToolbarBackTitle(" ");
                BID = intent.getStringExtra("bid");
                boolean isEpub = intent.getBooleanExtra("epub", false);
                FragmentView mFragment = new FragmentView();
                // The instance built on the line above is only used to call newInstance, and the
                // fragment that call returns is the one placed.
                replaceFragment(mFragment.newInstance(BID, isEpub));
            }
        }

    }

    public void replaceFragment(Fragment fragment) {
        mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager != null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            // The "VIEW" tag is what onBackPressed looks up to remove this fragment.
            mFragmentTransaction.replace(R.id.fl_drawer_navigation_main, fragment, "VIEW");
            mFragmentTransaction.addToBackStack(null);
            // commitAllowingStateLoss lets the replace run even after state has been saved, and
            // that change may then be lost on restore.
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, one press only closes it, and a second press runs the finish path.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            if (!TextUtils.isEmpty(BID)) {
                BusProvider.getInstance().post(new RefreshFreeEvent(BID));
            }

            // mFragmentManager is set only in replaceFragment, so if no fragment was placed it is
            // null and removal is skipped.
            if (mFragmentManager != null){
                Fragment fragment = mFragmentManager.findFragmentByTag("VIEW");
                if (fragment != null)
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void FinishLoad(RefreshDrawerEvents event) {
        // An event that arrives while the drawer is closed is ignored.
        if (isDrawerOpen() && event != null)
            getAsideData();

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_native_sub;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result delivered to this activity is forwarded, so bus subscribers can react to
        // it.
        BusProvider.getInstance().post(new ActivityResultEvent(requestCode, resultCode, intent));
    }
}
