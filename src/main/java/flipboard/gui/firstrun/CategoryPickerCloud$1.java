/*
 * Holds the cloud only for its context, and the search bar it brings up.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import flipboard.gui.FLSearchBar;

/**
 * The search hint was tapped: the search box takes the focus and the keyboard opens.
 */
public class CategoryPickerCloud$1 implements View.OnClickListener {
    final CategoryPickerCloud cloud;
    final FLSearchBar searchBar;

    public CategoryPickerCloud$1(CategoryPickerCloud cloud, FLSearchBar searchBar) {
        this.cloud = cloud;
        this.searchBar = searchBar;
    }

    @Override
    public void onClick(View view) {
        // The keyboard attaches to the focused view, so focus has to move before showSoftInput;
        // SHOW_IMPLICIT asks for it as a non-explicit request.
        searchBar.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) cloud.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
    }
}
