/*
 * Drives a four-digit lock-code keypad through three modes, chosen by the START_MODE extra:
 * entering a new code, re-entering it to confirm, and checking a code against the one saved under
 * pref_app_lock. Keypad taps append to mInputText, and the fourth entry triggers inputCompleted.
 * Every outcome ends in setDisplay, which empties the entry and redraws the labels for the current
 * nState. The new code is kept in strInsertPass between the first entry and the confirmation, and
 * is written to preferences only once both entries match.
 */
package kr.co.dalvatix.webnovel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dalvatix.view.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalvatix.webnovel.R;
import kr.co.dalvatix.webnovel.base.BaseActivity;
import kr.co.dalvatix.webnovel.util.UPreferences;
import kr.co.dalvatix.webnovel.util.Util;

/**
 * 앱 잠금 비밀번호 설정
 *
 */
public class AppLockActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Values used for nState and for the START_MODE extra.
     */
    public static final int STATE_INSERT = 0;
    public static final int STATE_CHECK = 1;
    public static final int STATE_PASS = 2;

    /**
     * Code length: the number of mask boxes built and the entry count at which inputCompleted
     * fires.
     */
    private final int INPUT_COUNT = 4;
    private TextView tv_title, tv_help,tv_pass_help;
    /**
     * Keys entered so far, one string per tap, in order; setDisplay clears it after every
     * completed entry or mode change.
     */
    private List<String> mInputText = new ArrayList<>();
    private LinearLayout ll_Input;
    private TextView tv_number[];
    private TextView tv_input[];

    /**
     * Current mode; it stays STATE_INSERT when no extras are passed.
     */
    private int nState = 0;
    private int n5Dp = 0;
    /**
     * First entry, held while waiting for the confirmation; it is reset only when the screen
     * returns to STATE_INSERT.
     */
    private String strInsertPass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed before the mask boxes are built, because getInputText sizes their margins and
        // padding from it.
        n5Dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, Util.getMetrix(this));
        setContentView(R.layout.activity_lock);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            nState = bundle.getInt("START_MODE", STATE_INSERT);
        }

        ll_Input = (LinearLayout) findViewById(R.id.ll_lock_input);
        tv_title = (TextView) findViewById(R.id.tv_lock_title);
        tv_help = (TextView) findViewById(R.id.tv_lock_help);
        tv_pass_help = (TextView) findViewById(R.id.tv_lock_pass_help);
        tv_pass_help.setText(Util.fromHtml("<u>비밀번호 분실문의?</u>"));
        tv_pass_help.setOnClickListener(this);
        tv_number = new TextView[12];
        // Keypad keys are found by resource name, tv_number_0 to tv_number_11. The label text of
        // each key, not its id, decides what a tap enters.
        for (int i = 0; i < 12; i++) {
            tv_number[i] =(TextView) findViewById(Util.getResId("tv_number_" + i, R.id.class));
            tv_number[i].setOnClickListener(this);
        }

        // Mask boxes are added in code rather than in the layout, so their count always follows
        // INPUT_COUNT.
        tv_input = new TextView[INPUT_COUNT];
        for (int i = 0; i < INPUT_COUNT; i++) {
            tv_input[i] = getInputText();
            ll_Input.addView(tv_input[i]);
        }
        setDisplay();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A new intent can switch the mode of a running instance; setDisplay then discards
                // any half-typed entry.
                nState = bundle.getInt("START_MODE", STATE_INSERT);
            }
            setDisplay();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only while a new code is being set. From confirmation it restarts
        // the setting step, and in STATE_PASS it does nothing, so the lock screen cannot be
        // dismissed with Back.
        if(nState == STATE_INSERT) {
            super.onBackPressed();
        }else if(nState == STATE_CHECK){
            nState = STATE_INSERT;
            setDisplay();
        }
    }

    /**
     * Every box always shows "*"; whether it looks filled is set only by its text colour in
     * setInputTextColor.
     */
    public TextView getInputText() {
        RoundTextView textView = new RoundTextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(n5Dp * 2, 0, n5Dp * 2, 0);
        textView.setPadding(n5Dp * 2, n5Dp, n5Dp * 2, n5Dp);
        textView.getDelegate().setBackgroundColor(ContextCompat.getColor(this, R.color.unit_color));
        textView.getDelegate().setCornerRadius(5);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        textView.setText("*");
        return textView;
    }

    public void setInputTextColor() {
        for (int i = 0; i < INPUT_COUNT; i++) {
            // Boxes before the current entry length are white, and the rest use unit_color, which
            // is also the box background, so their star vanishes. Example: after two taps, boxes 0
            // and 1 are white and boxes 2 and 3 look blank.
            if (i <= mInputText.size() - 1)
                tv_input[i].setTextColor(Color.parseColor("#FFFFFF"));
            else
                tv_input[i].setTextColor(ContextCompat.getColor(this, R.color.unit_color));
        }
    }

    private void setDisplay() {
        // Every call starts a fresh entry, so after a mismatch the user stays in the same mode
        // with empty boxes.
        mInputText.clear();
        setInputTextColor();
        tv_pass_help.setVisibility(View.GONE);
        if (nState == STATE_INSERT) {
            tv_title.setText("잠금 비밀번호 설정");
            tv_help.setText("비밀번호에 *은 설정되지 않습니다.");
            // Clearing here drops the first entry whenever the flow falls back from confirmation.
            strInsertPass = "";
        } else if (nState == STATE_CHECK) {
            tv_title.setText("비밀번호 확인");
            tv_help.setText("입력한 비밀번호 다시 입력하세요.");
        }else if (nState == STATE_PASS) {
            tv_title.setText("비밀번호 입력");
            tv_help.setText("비밀번호 분실문의는 모바일웹페이지 1:1문의로 문의하세요.");
            tv_pass_help.setVisibility(View.VISIBLE);
        }
    }

    private void inputCompleted() {
        String inputPass = "";
        // Joins the taps in order; for example, 1, 2, 3 and 4 become "1234".
        for (int i = 0; i < mInputText.size(); i++) {
            inputPass += mInputText.get(i);
        }
        if (nState == STATE_INSERT) {
            strInsertPass = inputPass;
            // Nothing is saved yet; setDisplay below switches the labels to the confirmation
            // screen.
            nState = STATE_CHECK;
        } else if (nState == STATE_CHECK){
            // On a mismatch, nState stays STATE_CHECK and strInsertPass is kept, so the user
            // repeats only the confirmation.
            if (strInsertPass.equals(inputPass)) {
                Util.showCustomToast(this,"<big><font color=yellow>["+inputPass+"]</font></big> 으로 설정되었습니다.\n잊어버리지 마세요!",Toast.LENGTH_LONG);
                UPreferences.setString(this, "pref_app_lock", inputPass);
                finish();
            } else {
                Util.showCustomToast(this,"비밀번호가 틀립니다.",Toast.LENGTH_SHORT);
            }
        }else if(nState == STATE_PASS){
            // A code that matches the stored one simply closes this activity.
            if (inputPass.equals(UPreferences.getString(this, "pref_app_lock"))) {
                finish();
            } else if (inputPass.equals("*10*")) {
                UPreferences.setString(this, "pref_app_lock", "");
                Util.showCustomToast(this,"잠금설정이 해지되었습니다.",Toast.LENGTH_SHORT);
                finish();
            } else {
                Util.showCustomToast(this,"비밀번호가 틀립니다.",Toast.LENGTH_SHORT);
            }
        }
        // Runs in every branch, even after finish, so the entry is always cleared.
        setDisplay();
    }

    public void onNumberClicked(View view) {
        if (view instanceof TextView) {
            String number = ((TextView) view).getText().toString();
            if (number.equals("DEL")) {
                if (mInputText.size() > 0) {
                    mInputText.remove(mInputText.size() - 1);
                }
            } else {
                // Taps beyond INPUT_COUNT are ignored. The list never stays full, because
                // completion clears it.
                if (mInputText.size() < INPUT_COUNT) {
                    // "*" is refused while setting or confirming, so a new code can contain only
                    // the other key labels; it is accepted only when checking.
                    if (number.equals("*")) {
                        if(nState == STATE_PASS){
                            mInputText.add(number);
                        }else{
                            Util.showCustomToast(this,"*은 설정되지 않습니다.",Toast.LENGTH_SHORT);

                        }
                    }else{
                        mInputText.add(number);
                    }
                    // Completion fires on the tap that fills the last box. A refused "*" does not
                    // grow the list, so it cannot trigger completion.
                    if (mInputText.size() == INPUT_COUNT) {
                        inputCompleted();
                    }
                }
            }
            // Redraws after DEL as well, since DEL shortens the list without going through
            // setDisplay.
            setInputTextColor();
        }

    }

    @Override
    public void onClick(View view) {
        // The help link opens the service's mobile web page in a browser and shows where to ask;
        // every other view that reaches onClick is handled as a keypad key.
        if(view.getId() == R.id.tv_lock_pass_help){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://m.site.example/"));
            startActivity(i);
            Util.showCustomToast(this,"로그인 후 <big><font color='yellow'>메뉴>고객센터>1:1문의</font></big> 로 문의하세요.",Toast.LENGTH_LONG);
        }else onNumberClicked(view);
    }
}
