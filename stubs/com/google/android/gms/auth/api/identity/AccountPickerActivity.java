// Stand-in for the Google account chooser that the real sign-in pending intent opens. It offers
// one test account; picking it returns that account's id token ("idtoken:" + email), which the
// backend stand-in accepts. Backing out returns no token, like a cancelled chooser.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class AccountPickerActivity extends Activity {
    public static final String EXTRA_ID_TOKEN = "stand_in_id_token";
    public static final String TEST_ACCOUNT = "test.user@example.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView account = new TextView(this);
        account.setText(TEST_ACCOUNT);
        account.setTextSize(18);
        account.setPadding(48, 48, 48, 48);
        account.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_ID_TOKEN, "idtoken:" + TEST_ACCOUNT));
            finish();
        });
        setContentView(account);
    }
}
