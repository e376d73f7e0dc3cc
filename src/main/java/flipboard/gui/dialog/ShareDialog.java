/*
 * Builds the share dialog's view by inflating the share layout, setting the header to the "share
 * to" string and keeping its target list in a static field that ShareDialogFragment fills right
 * after constructing the dialog.
 */
package flipboard.gui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

public class ShareDialog extends FLAlertDialog {
    FlipboardActivity activity;
    FeedItem item;
    Section section;
    Bundle extras;
    /**
     * Static, so each new ShareDialog replaces the list reference held for any earlier one.
     */
    static ListView targetList;

    public ShareDialog(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context passed in is a FlipboardActivity.
        this.activity = (FlipboardActivity) context;
        this.contentView = View.inflate(context, R.layout.share_dialog, null);
        targetList = (ListView) this.contentView.findViewById(R.id.share_target_list);
        FLStaticTextView header = (FLStaticTextView)this.contentView.findViewById(R.id.flalert_dialog_title);
        header.setText(context.getString(R.string.share_to));
    }

}
