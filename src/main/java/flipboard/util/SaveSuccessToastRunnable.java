/*
 * Shows the save-succeeded toast, formatted with the service's display name and with icon 0, in
 * the activity that requested the save; SaveItemObserver posts it.
 */
package flipboard.util;

import flipboard.app.R;

class SaveSuccessToastRunnable implements Runnable {
    final SaveItemObserver parent;

    SaveSuccessToastRunnable(SaveItemObserver saveItemObserver) {
        this.parent = saveItemObserver;
    }

    @Override
    public void run() {
        String message = Format.format(parent.activity.getString(R.string.save_success_format), parent.serviceName);
        parent.activity.getToast().showWithIcon(0, message);
    }
}
