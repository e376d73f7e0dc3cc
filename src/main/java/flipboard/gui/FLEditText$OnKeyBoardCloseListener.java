/*
 * One callback, with no arguments, for when the back key closes the field's keyboard.
 */
package flipboard.gui;

/**
 * Told when the user closes the soft keyboard of an {@link FLEditText} with the back key.
 */
public interface FLEditText$OnKeyBoardCloseListener {
    void onKeyBoardClose();
}
