/*
 * Base activity for the app's screens. onCreate registers a receiver for "APP_FINISH" and
 * "APP_HOME", and onDestroy unregisters it, so appFinish or appHome finishes every instance whose
 * receiver is still registered. It also sets up analytics, hides the title bar, and applies
 * FLAG_SECURE depending on a membership check. It offers helpers for an exit dialog, a message
 * that closes the screen, and opening a URL externally.
 */
package kr.co.dalvatix.webnovel.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.util.Util;

public class BaseActivity extends FragmentActivity {

    /**
     * Public so subclasses can log events through it; it stays null until onCreate runs.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 현재 액티비티에서 finish 처리를 위한 리시버 등록
        IntentFilter filter = new IntentFilter();
        filter.addAction("APP_FINISH");
        filter.addAction("APP_HOME");
        // Each live instance holds its own registration, so a single broadcast reaches all of
        // them.
        registerReceiver(mBroadcastReceiver, filter);
        super.onCreate(savedInstanceState);

        if( !Util.isDalvaTixMember(this) ) {
            //회원사가 아닌 경우만 캡처 방지 수행
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // A window feature must be requested before content is set, so subclasses must call
        // setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    // 외부 브라우저 열기
    public void openWebBrowser(String url)
    {
        try {
            // If no app handles the URI, startActivity throws; the catch only prints it, so the
            // call fails quietly.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pressing the menu opens this exit dialog instead of a menu, since returning false shows no
     * options menu. The positive button (R.string.btn_no) only dismisses the dialog, and the
     * negative one ends the whole process.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.app_close).setCancelable(true)
               .setPositiveButton(R.string.btn_no, null)
               .setNegativeButton(R.string.btn_yes,
                       new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               //App 완전 종료
                               moveTaskToBack(true);
                               // Killing the process ends it at once, so no lifecycle callbacks
                               // such as onDestroy run for open activities.
                               Process.killProcess(Process.myPid());
                               System.exit(0);
                           }
                       });

        builder.show();

        return false;
    }

    //메시지를 보여주고 확인 또는 취소 시 현재 액티비티를 종료하는 다이얼로그
    public void showFinishMsgBox(String strMsg)
    {
        // Both OK and cancel (back or touching outside) call finish, so any way of closing the
        // dialog ends the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(strMsg);
        builder.setTitle(R.string.title_noti)
                .setCancelable(true)
                .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                finish();
                            }
                        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        builder.show();
    }



//----------------------------------------------------------------------------
// 종료 리시버 처리
//----------------------------------------------------------------------------
    BroadcastReceiver mBroadcastReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only lets these two actions in, and both are handled the same way.
            if (intent.getAction().equals("APP_FINISH")||intent.getAction().equals("APP_HOME"))
            {
                finish();
            }
        }
    };

    public void appFinish()
    {
        Intent intent = new Intent();
        intent.setAction("APP_FINISH");
        // The sending activity is registered too, so it finishes along with the others.
        sendBroadcast(intent);
    }
    public void appHome()
    {
        Intent intent = new Intent();
        intent.setAction("APP_HOME");
        sendBroadcast(intent);
    }

    protected void onDestroy() {
        super.onDestroy();

        try{
            // This throws if the receiver is not registered; the empty catch swallows that.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e){

        }
    }
}
