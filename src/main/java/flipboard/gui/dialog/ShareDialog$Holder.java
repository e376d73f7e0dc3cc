/*
 * Package-private fields that ShareDialog fills with a row's icon and label.
 */
package flipboard.gui.dialog;

import android.widget.ImageView;

import flipboard.gui.FLLabelTextView;

/**
 * The views of one share target row.
 */
class ShareDialog$Holder {
    ImageView icon;
    FLLabelTextView label;
}
