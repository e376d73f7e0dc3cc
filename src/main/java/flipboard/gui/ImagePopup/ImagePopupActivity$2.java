/*
 * Maps the popup's state codes to activity effects: the chrome fades in when the open animation
 * ends and fades out when a close or drag starts, and the activity finishes once closing
 * completes.
 */
package flipboard.gui.ImagePopup;

class ImagePopupActivity$2 implements ImagePopupActivity$PopupViewContainer$OnStateChangedListener {
    final ImagePopupActivity activity;

    ImagePopupActivity$2(ImagePopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(ImagePopupActivity$PopupViewContainer container, int newState) {
        // State 2, reported when opening starts, falls to default and changes nothing.
        switch(newState) {
            case 0: {
                // opened
                this.activity.chrome.animate().setDuration(150).alpha(1f);
                break;
            }
            case 1: {
                // closed
                this.activity.contentRoot.removeView(container);
                this.activity.popupView = null;
                this.activity.finish();
                // Passing zero for both animations shows no window transition after the popup's
                // own close animation.
                this.activity.overridePendingTransition(0, 0);
                break;
            }
            case 3: {
                // closing
                this.activity.chrome.animate().setDuration(150).alpha(0f);
                break;
            }
            default: {
                break;
            }
        }
    }
}
