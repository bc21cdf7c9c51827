// Stand-in for a social provider's sign-in screen (the app's SNS login; no provider SDK is served or in the code):
// no provider is asked. The user types the account's e-mail and name; the screen answers as a provider would,
// with the provider's name, an access token for that account (made from the e-mail, the same each time) and the
// e-mail and name, as extras "provider", "provider_token", "provider_email", "provider_name".
package social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public class SocialSignInActivity extends Activity {

    private String provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provider = getIntent().getStringExtra("provider");
        if (TextUtils.isEmpty(provider)) provider = "naver";

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText(provider + " 계정으로 로그인");
        final EditText email = new EditText(this);
        email.setHint("이메일");
        email.setTag("email");
        final EditText name = new EditText(this);
        name.setHint("이름");
        name.setTag("name");
        Button ok = new Button(this);
        ok.setText("로그인");
        ok.setTag("OK");
        ok.setOnClickListener(v -> {
            String mail = email.getText().toString().trim();
            // Any non-empty e-mail is accepted with no password and no check of the account,
            // unlike a real provider sign-in, which confirms the account's credentials before it
            // answers with a token.
            if (TextUtils.isEmpty(mail)) return;
            Intent data = new Intent();
            data.putExtra("provider", provider);
            data.putExtra("provider_token", token(mail));
            data.putExtra("provider_email", mail);
            data.putExtra("provider_name", name.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        });
        root.addView(title);
        root.addView(email);
        root.addView(name);
        root.addView(ok);
        setContentView(root);
    }

    private String token(String mail) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((provider + ":" + mail.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 16; i++) b.append(String.format("%02x", h[i]));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
