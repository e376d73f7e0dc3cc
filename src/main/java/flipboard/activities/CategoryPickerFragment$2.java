/*
 * Handles touches on the topic cloud. On a press, it hides the soft keyboard from the search bar's
 * window. If the search box holds no text, it also leaves search mode through resetSearch. It
 * returns false, so the touch is not consumed.
 */
package flipboard.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CategoryPickerFragment$2 implements View.OnTouchListener {
    final CategoryPickerFragment fragment;

    CategoryPickerFragment$2(CategoryPickerFragment categoryPickerFragment) {
        this.fragment = categoryPickerFragment;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_DOWN. The keyboard is always hidden, but search only closes if
        // the box is empty.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.fragment.getActivity() != null) {
            InputMethodManager keyboard = (InputMethodManager) this.fragment.getActivity().getSystemService("input_method");
            keyboard.hideSoftInputFromWindow(this.fragment.searchBar.getWindowToken(), 0);
            if (this.fragment.searchBar.getText().length() == 0) {
                this.fragment.resetSearch();
            }
        }
        return false;
    }
}
