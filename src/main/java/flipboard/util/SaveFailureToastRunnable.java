/*
 * Shows the save-failed toast, filled with the save service's display name and with icon 0, in the
 * activity that asked for the save; SaveItemObserver posts it on failure.
 */
package flipboard.util;

import flipboard.app.R;

class SaveFailureToastRunnable implements Runnable {
    final SaveItemObserver parent;

    SaveFailureToastRunnable(SaveItemObserver saveItemObserver) {
        this.parent = saveItemObserver;
    }

    @Override
    public void run() {
        String message = Format.format(parent.activity.getString(R.string.save_failed_format), parent.serviceName);
        parent.activity.getToast().showWithIcon(0, message);
    }
}
