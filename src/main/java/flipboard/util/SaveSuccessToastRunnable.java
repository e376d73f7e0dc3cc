package flipboard.util;

class SaveSuccessToastRunnable implements Runnable {
    final SaveItemObserver parent;

    SaveSuccessToastRunnable(SaveItemObserver saveItemObserver) {
        this.parent = saveItemObserver;
    }

    @Override
    public void run() {
        // The template receives the service name.
        String message = Format.format(parent.activity.getString(2131624587), parent.serviceName);
        parent.activity.getToast().showWithIcon(0, message);
    }
}
