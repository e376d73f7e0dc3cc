package flipboard.gui.ImagePopup;

/**
 * States: 0 opened, 1 closed, 2 opening, 3 closing or dismiss drag started.
 */
interface ImagePopupActivity$PopupViewContainer$OnStateChangedListener {
    public void onStateChanged(ImagePopupActivity$PopupViewContainer container, int newState);
}
