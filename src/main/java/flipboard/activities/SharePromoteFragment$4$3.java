/*
 * Posted to the main thread when a share is cancelled; it finishes the activity hosting the dialog
 * fragment.
 */
package flipboard.activities;

class SharePromoteFragment$4$3 implements Runnable {
    final SharePromoteFragment$4 observer;

    SharePromoteFragment$4$3(SharePromoteFragment$4 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        SharePromoteFragment fragment = this.observer.fragment;
        fragment.finishHost();
    }
}
