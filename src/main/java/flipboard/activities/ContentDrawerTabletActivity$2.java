/*
 * Holds the tablet activity only to reach its editList, and scrolls it to position 0 when run.
 */
package flipboard.activities;

/**
 * Runs after the rail list was reloaded for a newly selected page: shows the list from the top.
 */
class ContentDrawerTabletActivity$2 implements Runnable {

    final ContentDrawerTabletActivity activity;

    @Override
    public void run() {
        activity.editList.setSelection(0);
    }

    ContentDrawerTabletActivity$2(ContentDrawerTabletActivity activity) {
        this.activity = activity;
    }
}
