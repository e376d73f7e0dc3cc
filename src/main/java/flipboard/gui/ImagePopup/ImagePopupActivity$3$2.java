/*
 * Dismisses the activity's popup from a posted task after the image failed to load.
 */
package flipboard.gui.ImagePopup;

class ImagePopupActivity$3$2 implements Runnable {
    final ImagePopupActivity$3 listener;

    ImagePopupActivity$3$2(ImagePopupActivity$3 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.dismiss();
    }
}
