/*
 * Reads the installed package's version name and code and shows them after the app name. For
 * example, version name 2.1 and code 210 give "name 2.1 (210)".
 */
package flipboard.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.util.Format;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base onCreate, no layout is set and no
        // views are read.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.about_activity);
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            log.error(e);
        }
        ((TextView) findViewById(R.id.about_version)).setText(Format.format("%s %s (%d)", getString(R.string.app_name), versionName, versionCode));
    }
}
