/*
 * Uses the default locale's Collator, so labels sort by language rules rather than by raw char
 * codes.
 */
package flipboard.gui.dialog;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders share targets by their label, as the user's language sorts them.
 */
class ShareTargetComparator implements Comparator<ResolveInfo> {
    final ShareDialog dialog;
    private final PackageManager packageManager;
    private final Collator collator = Collator.getInstance();

    ShareTargetComparator(ShareDialog dialog, PackageManager packageManager) {
        this.dialog = dialog;
        this.packageManager = packageManager;
    }

    @Override
    public int compare(ResolveInfo left, ResolveInfo right) {
        // Labels are loaded again on every comparison; String.valueOf turns a null label into
        // "null", which sorts among the rest.
        return collator.compare(String.valueOf(left.loadLabel(packageManager)), String.valueOf(right.loadLabel(packageManager)));
    }
}
