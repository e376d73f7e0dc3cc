/*
 * A settings row whose summary shows the app's version name and code after the about title, and
 * which opens the about screen.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import flipboard.app.R;
import flipboard.util.Format;

class SettingsFragment$2 extends SettingsFragment$RowItem {
    final SettingsFragment fragment;

    SettingsFragment$2(final SettingsFragment fragment, String text) {
            super(text);
            this.fragment = fragment;
        }

        @Override
        final String getSummary() {
            PackageManager packageManager;
            PackageInfo packageInfo;
            // These defaults are used if the package lookup fails: an empty name and code 0.
            String versionName = "";
            int versionCode = 0;
            try {
                packageManager = this.fragment.getActivity().getPackageManager();
                packageInfo = packageManager.getPackageInfo(this.fragment.getActivity().getPackageName(), 0);
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                    FlipboardActivity.log.error(e);
            }
            // Example: title T, name N and code 12 give "T N, 12". After a failed lookup the
            // summary is "T , 0".
            return Format.format("%s %s, %d", this.fragment.getString(R.string.aboutTitle), versionName, versionCode);
        }

        @Override
        public final void onClick() {
            this.fragment.startActivity(new Intent(this.fragment.getActivity(), AboutActivity.class));
    }

}
