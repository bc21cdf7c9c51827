/*
 * Hub screen for several reward offerwalls. onCreate sets the Adison user id, makes the status bar
 * transparent, and opens the Adison offerwall at once for logged-in users. onResume asks Adison
 * for the available reward and shows it in the label. onClicked dispatches on the clicked view's
 * string tag. Each of the four offerwall tags first requires a stored member id; without one, a
 * login prompt is raised and the screen closes. "FINISH" simply closes the screen.
 */
package kr.co.dalvatix.webnovel.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import co.adison.offerwall.Adison;

import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.style.ApStyleManager;
import com.ixvofen.naswall.NASWall;

import java.util.HashMap;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.data.ViewerAlertButtonArray;
import kr.co.dalvatix.webnovel.util.AlertClass;
import kr.co.dalvatix.webnovel.util.Util;

public class FreeChargeActivity extends AppCompatActivity {

    private TextView tv_ads;
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_charge);

        Adison.setUid(Util.getMB_ID(this));

        isFirst = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // Lays content under a transparent status bar; this runs only on API 21 and above,
            // where setStatusBarColor exists.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        tv_ads = findViewById(R.id.tv_ads);
        setTextAds(0);

        if (isFirst) {
            isFirst = false;
            if (Util.isLogin(this)) {
                showAdNotice();
                Adison.showOfferwall();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The integer from the reward callback is shown as the point count. Posting through the
        // view puts the label update on the UI thread, whichever thread the callback runs on.
        Adison.availableReward(new Adison.RewardCallback() {
            @Override
            public void onCalculated(String s, String s1, int i) {
                final int points = i;
                tv_ads.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextAds(points);
                    }
                });
            }
        });
    }

    private void setTextAds(int points) {
        // The text is parsed as HTML so that the point count renders in a smaller font inside the
        // parentheses.
        tv_ads.setText(Util.fromHtml("무료충전소1 <small>(+" + points + ")</small>"));

    }

    private void showAdNotice() {
        // The notice is shown only on API 30 and above; every offerwall branch calls it before
        // opening.
        if (Build.VERSION.SDK_INT >= 30) {
            Util.showCustomToast(this, "해당 단말기는 설치형인 경우 정상 적립이 안될 수 있습니다.\n참고하시기 바랍니다.", Toast.LENGTH_LONG);
        }
    }

    /**
     * The tag is set on the clicked view; an empty or missing tag does nothing.
     */
    public void onClicked(View view) {
        String type = (String) view.getTag();

        if (TextUtils.isEmpty(type)) return;

        if (type.equals("ADS") || type.equals("NAS") || type.equals("IGA") || type.equals("POINTPACK")) {
            if (TextUtils.isEmpty(Util.getMB_ID(this))) {
                // A login prompt where a button of type "1" opens the login page; the activity
                // finishes right after the prompt is created.
                new AlertClass(this, this, Util.getLoginDialogQ(), new AlertClass.AlertButtonListener() {
                    @Override
                    public void onClickListener(int index, List<ViewerAlertButtonArray> alertButtonArrays) {
                        if (alertButtonArrays.get(index).getBtn_type().equals("1")) {
                            Intent intent = new Intent(FreeChargeActivity.this, SubNativeActivity.class);
                            intent.putExtra("native_subtitle", "login");
                            intent.putExtra("login_path", "CategoryAllAdapter");
                            startActivity(intent);
                        }
                    }
                });
                finish();
                return;
            }
        }

        if (type.equals("ADS")) {
            showAdNotice();
            Adison.showOfferwall();
        } else if (type.equals("NAS")) {
            String memberId = Util.getMB_ID(this);

            // Without GET_ACCOUNTS the wall is not opened. The permission request is posted 200 ms
            // later with request code 9999 and a toast explains why, so the user must tap again
            // after granting.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(FreeChargeActivity.this, new String[]{Manifest.permission.GET_ACCOUNTS}, 9999);
                    }
                }, 200);

                Toast.makeText(this, "무료충전 이용시 주소록 권한허용이 필요합니다.", Toast.LENGTH_LONG).show();
            } else {
                showAdNotice();
                NASWall.init(this, false);
                NASWall.open(this, memberId);
            }
        } else if (type.equals("IGA")) {
            // The stored token is URL-encoded and used as the user id. An empty result shows a
            // re-login toast and closes the screen.
            String urlDecodeUmk = Util.getMB_TOKEN_ID(this);
            String encodeUmk = Util.urlEncode(urlDecodeUmk);
            if (TextUtils.isEmpty(encodeUmk)) {
                Toast.makeText(this, "재로그인이 필요합니다.", Toast.LENGTH_LONG).show();
                finish();
            } else {
                showAdNotice();
                IgawAdpopcorn.setUserId(this, encodeUmk);

                HashMap<String, Object> styleMap = new HashMap<>();
                // Custom style: white top-bar text and the screen title are applied before the
                // offerwall opens.
                styleMap.put("TOP_BAR_TEXT_COLOR", Color.parseColor("#FFFFFF"));

                String uiTitle = "무료충전소";
                styleMap.put("OFFERWALL_TITLE_TEXT", uiTitle);
                ApStyleManager.setCustomOfferwallStyle(styleMap);
                IgawAdpopcorn.openOfferWall(this);
            }
        } else if (type.equals("POINTPACK")) {
            showAdNotice();
            // Point exchange opens in SubNativeActivity, which receives the page link and drawer
            // title as extras.
            Intent intent = new Intent(this, SubNativeActivity.class);
            intent.putExtra("navigation_drawer", "포인트 교환");
            intent.putExtra("link", getString(R.string.url_webview_pointpack));
            startActivity(intent);
        } else if (type.equals("FINISH")) {
            finish();
        }

    }
}
