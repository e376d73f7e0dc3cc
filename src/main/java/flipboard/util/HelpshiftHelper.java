/*
 * Opens help in one of two ways. An explicit link launches an ACTION_VIEW intent; otherwise the
 * Helpshift FAQ screen is shown, but only when the config's EnableHelpshift flag is set. If
 * neither applies, nothing happens.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.helpshift.Helpshift;

import flipboard.service.FlipboardManager;

/**
 * Opens help: a given help link in the browser, or else the help desk's questions and answers
 * (when the config allows the help desk).
 */
public class HelpshiftHelper {
    public static void showHelp(Activity activity, String helpLink) {
        if (helpLink != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helpLink)));
        } else if (FlipboardManager.instance.getConfigSetting().EnableHelpshift) {
            Helpshift.showFAQs(activity);
        }
    }
}
