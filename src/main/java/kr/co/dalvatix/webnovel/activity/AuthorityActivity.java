/*
 * Shows which app needs the listed permissions and where to change them in the phone's settings,
 * and reports RESULT_OK to its caller only after the NEXT button is tapped.
 */
package kr.co.dalvatix.webnovel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.BaseActivity;

public class AuthorityActivity extends BaseActivity {

    boolean isAuthority= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority);
        TextView tvName = (TextView)findViewById(R.id.tv_authority);
        TextView tvSetting = (TextView)findViewById(R.id.tv_app);
        getString(R.string.app_name);
        String appName = getString(R.string.app_name_bl);
        tvName.setText(appName+"APP에서 다음 권한들을 사용하여,");
        tvSetting.setText("휴대폰 설정 > "+appName);
    }

    @Override
    public void finish() {
        // Any close that goes through finish without NEXT reports RESULT_CANCELED, because
        // isAuthority stays false.
        if (isAuthority) setResult(RESULT_OK);
        else setResult(RESULT_CANCELED);
        super.finish();
    }

    public void onClicked(View view) {
        String tag = (String) view.getTag();
        if (!TextUtils.isEmpty(tag)) {
            // The flag is set before finish so that the result becomes RESULT_OK.
            if (tag.equals("NEXT")) {
                isAuthority = true;
                finish();
            }
        }
    }
}
