/*
 * Shows one illustration that is already stored on the device. The IMAGE_URL extra is used as the
 * key for UFile.getPocketIllustFile, and the screen closes at once when that extra is missing or
 * empty. The lookup is posted to the image view so that it runs after the layout is attached. The
 * image is loaded with Glide if the file exists; otherwise the view is hidden. The screen closes
 * without a transition animation.
 */
package kr.co.dalvatix.webnovel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.BaseActivity;
import kr.co.dalvatix.webnovel.util.UFile;

public class ImageViewerActivity extends BaseActivity {
    public ImageView iv_illustration;
    public String strEid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageviewer);

        iv_illustration = findViewById(R.id.iv_illustration);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strEid = extras.getString("IMAGE_URL", "");
        }

        if (TextUtils.isEmpty(strEid)) {
            finish();
        } else {
            iv_illustration.post(new Runnable() {
                @Override
                public void run() {
                    File illustFile = UFile.getPocketIllustFile(ImageViewerActivity.this, strEid);
                    if (illustFile.exists()) {
                        iv_illustration.setVisibility(View.VISIBLE);
                        Glide.with(ImageViewerActivity.this).load(illustFile).into(iv_illustration);
                    } else {
                        iv_illustration.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public void onFinishClicked(View view) {
        finish();
    }
}
