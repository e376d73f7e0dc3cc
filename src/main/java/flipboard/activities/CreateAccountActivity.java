package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.app.R;

/**
 * Getting an account: signing up goes through the sign-in screen, whose service sign-ins create
 * the account when there is none yet, and this screen then ends with RESULT_OK. A user who already
 * has an account ends it with RESULT_CANCELED and "result" 101, which tells the caller to open
 * the sign-in. An invitation ("extra_invite") is mentioned on the screen.
 */
public class CreateAccountActivity extends FlipboardActivity {
    static final int RESULT_SIGN_IN = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.create_account_activity);
        setResult(RESULT_CANCELED);
        findViewById(R.id.create_account_invited).setVisibility(getIntent().hasExtra("extra_invite") ? View.VISIBLE : View.GONE);
        findViewById(R.id.create_account_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateAccountActivity.this, LoginActivity.class);
                intent.putExtra("in_first_launch", getIntent().getBooleanExtra("in_first_launch", false));
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.create_account_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, new Intent().putExtra("result", RESULT_SIGN_IN));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && !flipboardManager.user.isFlipboardAccountMissing()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
