package flipboard.util;

class SaveFailureToastRunnable implements Runnable {
    final SaveItemObserver parent;

    SaveFailureToastRunnable(SaveItemObserver saveItemObserver) {
        this.parent = saveItemObserver;
    }

    @Override
    public void run() {
        // The template receives the service name.
        String message = Format.format(parent.activity.getString(2131624547), parent.serviceName);
        parent.activity.getToast().showWithIcon(0, message);
    }
}
