/*
 * Marks the button as following before forwarding the tap to any listener set on the button, so
 * that listener runs after the change.
 */
package flipboard.gui;

import android.view.View;

/**
 * A tap on the label follows the section, then passes the click on.
 */
class FollowButton$1 implements View.OnClickListener {
    final FollowButton button;

    FollowButton$1(FollowButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        button.setFollowing(true);
        if (button.onClickListener != null) {
            button.onClickListener.onClick(view);
        }
    }
}
