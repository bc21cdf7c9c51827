/*
 * Turns a tapped notification into the screen its link extra names, then closes itself. Only while
 * Constant.isAppProcess is true and the link extra is non-empty is the URL tested: first against
 * the view prefixes, then the viewer prefixes, then dalvatix favorite links, then any plain http
 * or https address. If none of these match, a home intent is built instead. The chosen intent
 * receives all of the notification's extras before it starts. appHome and appFinish announce
 * themselves by broadcast, and mBroadcastReceiver finishes the activity on either action.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.BaseActivity;
import kr.co.dalvatix.webnovel.base.Constant;
import kr.co.dalvatix.webnovel.util.Util;

public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            Intent intent = null;

            boolean existViewer = false;
            boolean existLink = false;

            // If the process flag is clear, or the extra is missing or empty, nothing below sets a
            // match and the home fallback is used.
            if (Constant.isAppProcess && !(TextUtils.isEmpty(getIntent().getStringExtra(Constant.NOTI_KEY_LINK_URL)))) {
                String url = getIntent().getStringExtra(Constant.NOTI_KEY_LINK_URL);

                List<String> link_view = new ArrayList<String>();
                link_view.add("dalvatix://view/");
                link_view.add("http://view/");
                link_view.add("https://view/");
                link_view.add("http://m.webnovel.example/view/");
                link_view.add("https://m.webnovel.example/view/");
                link_view.add("http://mf.webnovel.example/view/");
                link_view.add("https://mf.webnovel.example/view/");
                link_view.add("http://mbl.webnovel.example/view/");
                link_view.add("https://mbl.webnovel.example/view/");
                // The configured webview host is matched too, by appending the same path to the
                // base URL from Util.
                link_view.add(Util.getBaseWebviewUrl(getApplicationContext()) + "/view/");

                for (int i = 0; i < link_view.size(); i++) {
                    if (url.startsWith(link_view.get(i))) {
                        intent = getLinkData("view", url, link_view.get(i));
                        existViewer = true;
                        break;
                    }
                }

                List<String> link_viewer = new ArrayList<String>();
                link_viewer.add("dalvatix://viewer/");
                link_viewer.add("http://viewer/");
                link_viewer.add("https://viewer/");
                link_viewer.add("http://m.webnovel.example/viewer/");
                link_viewer.add("https://m.webnovel.example/viewer/");
                link_viewer.add("http://mf.webnovel.example/viewer/");
                link_viewer.add("https://mf.webnovel.example/viewer/");
                link_viewer.add("http://mbl.webnovel.example/viewer/");
                link_viewer.add("https://mbl.webnovel.example/viewer/");
                link_viewer.add(Util.getBaseWebviewUrl(getApplicationContext()) + "/viewer/");

                // This loop runs even after a view match; if a viewer prefix also matches, its
                // intent overwrites the view intent. Within each list the first matching prefix
                // wins through break.
                for (int i = 0; i < link_viewer.size(); i++) {
                    if (url.startsWith(link_viewer.get(i))) {
                        intent = getLinkData("viewer", url, link_viewer.get(i));
                        existViewer = true;
                        break;
                    }
                }

                // Favorite links are recognised only with the dalvatix scheme. The scheme is
                // stripped and the rest, starting with the resource string, is handed to the
                // favorite screen.
                if (!existViewer) {
                    if (url.startsWith("dalvatix://" + getApplicationContext().getString(kr.co.dalvatix.webnovel.R.string.myfavorite_favorite))
                            || url.startsWith("dalvatix://" + getApplicationContext().getString(kr.co.dalvatix.webnovel.R.string.myfavorite_readings))
                            || url.startsWith("dalvatix://" + getApplicationContext().getString(kr.co.dalvatix.webnovel.R.string.myfavorite_alram))
                            || url.startsWith("dalvatix://" + getApplicationContext().getString(kr.co.dalvatix.webnovel.R.string.myfavorite_gift))) {
                        url = url.replace("dalvatix://", "");
                        intent = Util.getLoadFavoriteIntent(getApplicationContext(), url);
                        existLink = true;
                    }
                }

                // Any other web address reaches this only when no view, viewer or favorite prefix
                // matched, and opens with the full URL unchanged.
                if (!existViewer && !existLink && (url.startsWith("http://") || url.startsWith("https://"))) {
                    intent = Util.getLoadHttpIntent(getApplicationContext(), "", url);
                    existLink = true;
                }
            }

            // Fallback home intent; the flags reuse an existing home activity and clear those
            // above it rather than stacking another copy.
            if (!existViewer && !existLink) {
                intent = Util.getLoadHomeNotExtra(this);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }

            if (intent != null) {
                // Copies every extra of the notification intent, the link URL included, onto the
                // target so the opened screen sees the same payload.
                intent.putExtras(getIntent());
                startActivity(intent);
            } else if (Util.loadHome(this)) {
                appHome();
            }

        } else {
            if (Util.loadHome(this))
                appHome();
        }

        // Runs on every path, so this activity does not stay in the back stack after routing.
        finish();
    }

    @Override
    public void appFinish() {
        Intent intent = new Intent();
        intent.setAction("APP_FINISH");
        sendBroadcast(intent);
    }

    @Override
    public void appHome() {
        Intent intent = new Intent();
        intent.setAction("APP_HOME");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception, such as the IllegalArgumentException Android throws for a receiver that
        // is not registered, is swallowed so onDestroy completes.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("APP_FINISH") || intent.getAction().equals("APP_HOME")) {
                finish();
            }
        }
    };

    /**
     * The view and viewer modes pass the URL with the matched prefix removed, webview passes the
     * full URL, and any other mode gives the home intent. In this class it is called only with
     * view and viewer.
     */
    private Intent getLinkData(String mode, String url, String link) {
        Intent i = null;
        if (mode.equals("view")) {
            i = Util.getLoadViewIntent(getApplicationContext(), url.replace(link, ""));
        } else if (mode.equals("viewer")) {
            i = Util.getLoadViewerIntent(getApplicationContext(), url.replace(link, ""));
        } else if (mode.equals("webview")) {
            i = Util.getLoadHttpIntent(getApplicationContext(), "", url);
        } else {
            i = Util.getLoadHome(getApplicationContext());
        }
        return i;
    }

}
