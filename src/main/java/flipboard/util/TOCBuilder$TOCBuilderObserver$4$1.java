/*
 * Opens help from the activity of the observer behind the enclosing task, whichever button index
 * is pressed.
 */
package flipboard.util;

import android.content.DialogInterface;

/**
 * The help button of the build-failed dialog: opens the help pages.
 */
class TOCBuilder$TOCBuilderObserver$4$1 implements DialogInterface.OnClickListener {
    final TOCBuilder$TOCBuilderObserver$4 parentTask;

    TOCBuilder$TOCBuilderObserver$4$1(TOCBuilder$TOCBuilderObserver$4 parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and button arguments are ignored; null is passed as the second argument of
        // showHelp.
        HelpshiftHelper.showHelp(this.parentTask.observer.activity, null);
    }
}
