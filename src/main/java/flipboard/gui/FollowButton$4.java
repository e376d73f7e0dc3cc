/*
 * Positive-button handler for the unfollow confirmation shown by FollowButton.setFollowing. It
 * unfollows the captured section through the user, then reports an unsubscribe event via
 * FollowButton.reportUsage.
 */
package flipboard.gui;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

class FollowButton$4 extends FLDialogAdapter {
    final  FollowButton button;
    final  Section section;
    
     FollowButton$4(FollowButton followbutton, Section section1) {
        button = followbutton;
        section = section1;
    }
    
    @Override
    public final void onPositiveClick(DialogFragment dialogfragment) {
        FlipboardManager.instance.user.unfollowSection(section, false, null);
        button.reportUsage(false, section);
    }
}
