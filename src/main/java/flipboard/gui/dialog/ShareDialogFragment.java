/*
 * Creates the share dialog and fills it with the activities that can receive a plain-text SEND
 * intent. The section and item are looked up from the fragment arguments and stored on the dialog,
 * together with the arguments themselves, for ShareTargetClickListener to read. The adapter and
 * click listener get the same sorted list, so a row's position is also its index in that list.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ShareDialogFragment extends FLDialogFragment {


    @Override
    public final Dialog onCreateDialog() {
        Context mActivity = getActivity();

        ShareDialog dialog = new ShareDialog(mActivity);
        dialog.extras = this.getArguments();
        // The item is looked up inside the section, so an item id alone is ignored when the
        // section id is missing or not found.
        String sectionId = this.getArguments().getString("extra_section_id");
        if (sectionId != null) {
            dialog.section = FlipboardManager.instance.user.findSection(sectionId);
        }
        String itemId = this.getArguments().getString("extra_current_item");
        if ((itemId != null) && (dialog.section != null)) {
            dialog.item = dialog.section.findItem(itemId);
        }
        Intent localIntent1 = new Intent("android.intent.action.SEND");
        localIntent1.setType("text/plain");
        localIntent1.addFlags(524288);
        PackageManager packageManager = dialog.getContext().getPackageManager();
        // Asks the package manager for every activity that handles a plain-text SEND intent.
        List aTargets = packageManager.queryIntentActivities(localIntent1, 0);
        Iterator localIterator = aTargets.iterator();

        String sZite = dialog.getContext().getString(R.string.share_to_zite);
        // The iterator's remove is used so that entries can be dropped while the list is being
        // walked; a target is dropped when its label equals the share_to_zite string.
        while (localIterator.hasNext())
        {
            ResolveInfo localResolveInfo = (ResolveInfo)localIterator.next();
            if (localResolveInfo.loadLabel(packageManager).equals(sZite)) {
                localIterator.remove();
            }
        }
        // Sorted before it is handed to the adapter and listener below, so both see the same
        // order.
        Collections.sort(aTargets, new ShareTargetComparator(dialog, packageManager));
        ShareDialog.targetList.setAdapter(new ShareTargetAdapter(dialog, aTargets));
        ShareDialog.targetList.setOnItemClickListener(new ShareTargetClickListener(dialog, aTargets));
        return dialog;
    }
}
