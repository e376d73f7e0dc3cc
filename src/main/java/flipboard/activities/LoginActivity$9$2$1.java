/*
 * Reaches LoginActivity through the enclosing login observer and opens helpUrl, passed through
 * flipboardManager.resolveUrl, in a viewing app.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The help button of the login failure dialog: opens the account help page.
 */
class LoginActivity$9$2$1 implements DialogInterface.OnClickListener {
    final LoginActivity$9$2 outer;
    final String helpUrl;

    LoginActivity$9$2$1(LoginActivity$9$2 outer, String helpUrl) {
        this.outer = outer;
        this.helpUrl = helpUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginActivity activity = this.outer.observer.activity;
        // ACTION_VIEW lets the system pick the app that shows the page.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.flipboardManager.resolveUrl(this.helpUrl))));
    }
}
