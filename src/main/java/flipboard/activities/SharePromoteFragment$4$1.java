/*
 * Posted to the main thread after a successful share; it finishes the activity hosting the dialog
 * fragment.
 */
package flipboard.activities;

class SharePromoteFragment$4$1 implements Runnable {
    final SharePromoteFragment$4 observer;

    SharePromoteFragment$4$1(SharePromoteFragment$4 observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        this.observer.fragment.finishHost();
    }
}
