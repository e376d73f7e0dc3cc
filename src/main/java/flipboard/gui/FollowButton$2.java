/*
 * Calls setFollowing(false) and then forwards the same view to the button's own click listener, if
 * one is set; with none, only the state changes.
 */
package flipboard.gui;

import android.view.View;

/**
 * A tap on the heart unfollows the section (after confirmation), then passes the click on.
 */
class FollowButton$2 implements View.OnClickListener {
    final FollowButton button;

    FollowButton$2(FollowButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        button.setFollowing(false);
        if (button.onClickListener != null) {
            button.onClickListener.onClick(view);
        }
    }
}
