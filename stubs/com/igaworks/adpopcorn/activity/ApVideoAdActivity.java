// Stand-in for the IGAWorks Adpopcorn SDK's video ad screen (not served): no video plays; it shows the campaign's name and description with a link to its page and a close button.
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.AdpopcornConfig;
import com.igaworks.adpopcorn.cores.common.DensityUtil;

public class ApVideoAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String redirectUrl = intent.getStringExtra("redirectURL");
        Log.i("ApVideoAdActivity", "video ad " + intent.getStringExtra("cKey") + " (no video is played)");

        AdpopcornConfig texts = AdpopcornConfig.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        int pad = DensityUtil.dpToPx(this, 24);
        root.setPadding(pad, pad, pad, pad);

        TextView name = new TextView(this);
        name.setTextColor(Color.WHITE);
        name.setTextSize(18);
        name.setGravity(Gravity.CENTER);
        name.setText(intent.getStringExtra("campaignName"));
        root.addView(name);

        TextView description = new TextView(this);
        description.setTextColor(Color.LTGRAY);
        description.setGravity(Gravity.CENTER);
        description.setText(intent.getStringExtra("campaignDescription"));
        root.addView(description);

        if (!TextUtils.isEmpty(redirectUrl)) {
            Button more = new Button(this);
            more.setText(texts.participateText);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
                    } catch (Exception e) {
                        Log.w("ApVideoAdActivity", "no app opens " + redirectUrl);
                    }
                }
            });
            root.addView(more);
        }

        Button close = new Button(this);
        close.setText(texts.closeText);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);
    }
}
