/*
 * Opens the activity's popup from a posted task, run after the image view reports its bitmap
 * loaded.
 */
package flipboard.gui.ImagePopup;

class ImagePopupActivity$3$1 implements Runnable {
    final ImagePopupActivity$3 listener;

    ImagePopupActivity$3$1(ImagePopupActivity$3 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.popupView.open();
    }
}
