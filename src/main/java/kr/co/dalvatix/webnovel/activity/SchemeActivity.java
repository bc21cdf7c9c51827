/*
 * Forwards a deep link whose URI text starts with "bookpalweblink3" to ZoneMainActivity, reusing
 * an instance on top or clearing those above it, and closes itself for every URI.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import kr.co.dalvatix.webnovel.base.BaseActivity;

public class SchemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // String.valueOf turns a missing URI into "null", so the check fails without throwing.
        if (String.valueOf(uri).startsWith("bookpalweblink3")) {
            Intent intSchemeMainActivity = new Intent(this, MainNativeActivity.class);
            Intent intZone = new Intent(this, ZoneMainActivity.class);
            intZone.setData(uri);
            intZone.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intZone);
        }
        finish();
    }
}
