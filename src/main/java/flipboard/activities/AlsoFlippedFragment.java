/*
 * Builds a list dialog from JSON strings in its arguments, keeping only items that parse and have
 * a title. A tap opens the tapped item's source link. Dismissal also closes the hosting share
 * screen, except while it is only being recreated.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import flipboard.app.R;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog after a flip: the items that people who flipped the same item also flipped
 * ("flipboard.extra.feeditem.result", each item as JSON). A tap opens the item's page. The
 * screen that shows the dialog closes with it.
 */
public class AlsoFlippedFragment extends FLDialogFragment {

    public static AlsoFlippedFragment newInstance() {
        return new AlsoFlippedFragment();
    }

    @Override
    public Dialog onCreateDialog() {
        // items and titles are filled side by side, so a tapped index points at the same item in
        // both lists.
        final List<FeedItem> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // With no arguments or no array, the dialog shows only its title and Cancel.
        String[] results = getArguments() != null ? getArguments().getStringArray("flipboard.extra.feeditem.result") : null;
        if (results != null) {
            for (String json : results) {
                FeedItem item = JsonSerializationWrapper.fromString(json, FeedItem.class);
                // Entries that fail to parse or lack a title are dropped from both lists at once,
                // which keeps the indexes aligned. For example, three strings with one untitled
                // give two rows.
                if (item != null && item.title != null) {
                    items.add(item);
                    titles.add(item.title);
                }
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.also_flipped_title)
                .setItems(titles.toArray(new String[titles.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An item without a source URL does nothing on tap, though the list dialog
                        // still closes.
                        if (items.get(which).sourceURL != null) {
                            AndroidUtil.openUrl(getActivity(), items.get(which).sourceURL);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // A configuration change also dismisses the dialog; this check keeps a rotation from
        // closing SharePromoteActivity.
        if (activity instanceof SharePromoteActivity && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}
