/*
 * When the search bar reports that its keyboard closed, this leaves search mode through
 * resetSearch. It does so only if the box is empty or holds only whitespace, so typed keywords
 * stay on screen.
 */
package flipboard.activities;

import flipboard.gui.FLEditText$OnKeyBoardCloseListener;

class CategoryPickerFragment$3 implements FLEditText$OnKeyBoardCloseListener {
    final CategoryPickerFragment fragment;

    CategoryPickerFragment$3(CategoryPickerFragment categoryPickerFragment) {
        this.fragment = categoryPickerFragment;
    }

    @Override // flipboard.gui.FLEditText$OnKeyBoardCloseListener
    public final void onKeyBoardClose() {
        if (this.fragment.searchBar.getText().toString().trim().length() == 0) {
            this.fragment.resetSearch();
        }
    }
}
