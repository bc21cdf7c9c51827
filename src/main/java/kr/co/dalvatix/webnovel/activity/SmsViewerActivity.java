/*
 * Shows one FragmentSms, built from the rid and sid extras, under a custom toolbar whose back
 * control closes the screen. Without extras the activity finishes at once. onCreate must set
 * mInflater before initDisplay, because setCustomActionBar inflates the toolbar view with it.
 * setSupportActionBar must also run before the action bar is configured.
 */
package kr.co.dalvatix.webnovel.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kr.co.dalvatix.fragment.FragmentSms;
import kr.co.dalvatix.webnovel.R;

public class SmsViewerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private LayoutInflater mInflater;
    private TextView tvTitle;
    private LinearLayout llBack;

    private View mCustomToolbarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_viewer);

        Bundle extras = getIntent().getExtras();

        // getExtras is null when the launching intent carries no extras; a bundle missing either
        // key still proceeds, with null for that value.
        if (extras != null) {

            String rid = extras.getString("rid");
            String sid = extras.getString("sid");

            mInflater = LayoutInflater.from(this);

            initDisplay();
            selectFragment(rid,sid);

        } else {
            finish();
        }
    }

    private void initDisplay() {
        toolbar = (Toolbar) findViewById(R.id.tb_drawer_navigation);
        setSupportActionBar(toolbar);

        setCustomActionBar();
    }

    private void setCustomActionBar() {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Inflated without a parent; its layout parameters come from the setCustomView call that
        // follows.
        mCustomToolbarView = mInflater.inflate(R.layout.layout_native_smsviewer, null);
        getSupportActionBar().setCustomView(mCustomToolbarView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar) mCustomToolbarView.getParent()).setContentInsetsAbsolute(0, 0);

        tvTitle = (TextView) mCustomToolbarView.findViewById(R.id.tv_native_smsviewer_title);
        llBack = (LinearLayout) mCustomToolbarView.findViewById(R.id.ll_native_smsviewer_back);

        // The back control ends the activity rather than navigating up.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The fragment fills lay_content under the tag "SMSVIEWER"; commitAllowingStateLoss lets the
     * commit proceed after state has been saved, at the cost of the change being lost if the
     * activity is later restored.
     */
    private void selectFragment(String rid, String sid) {
        FragmentSms mFragmentSms;
        mFragmentSms = new FragmentSms();
        mFragmentSms = FragmentSms.newInstance(rid,sid);

        mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager != null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.lay_content, mFragmentSms, "SMSVIEWER");
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }
}
