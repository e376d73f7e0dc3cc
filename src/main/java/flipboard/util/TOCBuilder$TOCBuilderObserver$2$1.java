/*
 * Dialog listener for the governor alert: the negative button, labelled more options by the parent
 * task, opens help at the alert link of the parent task's feed item.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;

class TOCBuilder$TOCBuilderObserver$2$1 extends FLDialogAdapter {
    final TOCBuilder$TOCBuilderObserver$2 parentTask;

    TOCBuilder$TOCBuilderObserver$2$1(TOCBuilder$TOCBuilderObserver$2 parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void onNegativeClick(DialogFragment dialogFragment) {
        super.onNegativeClick(dialogFragment);
        HelpshiftHelper.showHelp(parentTask.observer.activity, parentTask.item.alertLink);
    }
}
