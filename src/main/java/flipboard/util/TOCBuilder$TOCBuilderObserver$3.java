/*
 * Main-thread task run once a watched section finishes with items. It closes the setup progress
 * dialog, tells the manager the table of contents is built, and replaces the current activity with
 * the launch activity. It then notifies section observers that the TOC sections were created.
 */
package flipboard.util;

import android.content.Intent;

import flipboard.activities.LaunchActivity;
import flipboard.app.FlipboardApplication;
import flipboard.model.UsageEventV2;
import flipboard.model.UsageEventV2$EventAction;
import flipboard.model.UsageEventV2$EventCategory;
import flipboard.service.DialogHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;

class TOCBuilder$TOCBuilderObserver$3 implements Runnable {
    final TOCBuilder$TOCBuilderObserver observer;
    final FlipboardManager manager;

    TOCBuilder$TOCBuilderObserver$3(TOCBuilder$TOCBuilderObserver tocBuilderObserver, FlipboardManager flipboardManager) {
        this.observer = tocBuilderObserver;
        this.manager = flipboardManager;
    }

    public void run() {
        DialogHandler.dismissDialog(this.observer.activity, TOCBuilder.dialogTag);
        this.manager.onTocBuilt();
        Intent intent = LaunchActivity.createLaunchIntent(this.observer.activity);
        if (FlipboardApplication.instance.usesCategoryPicker) {
            // With the category picker, the launch intent also carries page 1.
            intent.putExtra("page", 1);
        }
        // The setup activity is finished before the launch activity starts, so the setup screen is
        // not left behind it.
        this.observer.activity.finish();
        this.observer.activity.startActivity(intent);
        this.manager.sectionsAndAccountObservable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.TOC_SECTIONS_CREATED, this.manager.user.sections);
        // finished is reset by each build entry point, so the finish callback and the activation
        // usage event fire at most once per build even if this task runs again for another
        // section.
        if (!TOCBuilder.finished) {
            TOCBuilder.finished = true;
            this.observer.onBuildFinished();
            new UsageEventV2(UsageEventV2$EventAction.activated, UsageEventV2$EventCategory.firstlaunch).submitNowInBackground();
        }
    }
}
