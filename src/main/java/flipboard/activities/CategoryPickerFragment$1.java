package flipboard.activities;

import android.view.MotionEvent;
import android.view.View;

import flipboard.app.R;

class CategoryPickerFragment$1 implements View.OnTouchListener {
    final CategoryPickerFragment fragment;

    CategoryPickerFragment$1(CategoryPickerFragment categoryPickerFragment) {
        this.fragment = categoryPickerFragment;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // Touching an empty search box enters search mode. The cloud is emptied, the hint is shown
        // and the done button and counter are hidden.
        if (this.fragment.searchBar.getText().length() == 0) {
            this.fragment.cloud.displayedTopics.clear();
            this.fragment.hintText.setVisibility(View.VISIBLE);
            this.fragment.hintText.setText(this.fragment.getResources().getString(R.string.cancel));
            this.fragment.doneButton.setVisibility(View.GONE);
            this.fragment.counterText.setVisibility(View.GONE);
        }
        // The touch is still passed on to the search bar's own handler.
        return this.fragment.searchBar.onTouch(v, event);
    }
}
