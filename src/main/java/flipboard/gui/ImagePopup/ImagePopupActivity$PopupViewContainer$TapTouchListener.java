/*
 * Closes the popup when a touch ends, and reports those release events as handled.
 */
package flipboard.gui.ImagePopup;

import android.view.MotionEvent;
import android.view.View;

class ImagePopupActivity$PopupViewContainer$TapTouchListener implements View.OnTouchListener {
    final ImagePopupActivity$PopupViewContainer container;

    private ImagePopupActivity$PopupViewContainer$TapTouchListener(ImagePopupActivity$PopupViewContainer container) {
        this.container = container;
    }

    /**
     * Forwards to the private constructor; the byte argument is not used.
     */
    ImagePopupActivity$PopupViewContainer$TapTouchListener(ImagePopupActivity$PopupViewContainer container, byte unused) {
        this(container);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            this.container.close();
            return true;
        }

        return false;
    }
}
