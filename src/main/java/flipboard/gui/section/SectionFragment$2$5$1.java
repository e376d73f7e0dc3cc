/*
 * Dialog listener for the missing-account prompt: a positive click opens the account creation
 * screen, passing the invite as a string extra, and starts it for a result through the fragment.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.Invite;

class SectionFragment$2$5$1 extends FLDialogAdapter {
    final FlipboardActivity activity;
    final Invite invite;
    final SectionFragment$2$5 parent;

    SectionFragment$2$5$1(SectionFragment$2$5 sectionFragment$2$5, FlipboardActivity flipboardActivity, Invite invite) {
        this.parent = sectionFragment$2$5;
        this.activity = flipboardActivity;
        this.invite = invite;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        Intent intent = new Intent(this.activity, CreateAccountActivity.class);
        intent.putExtra("extra_invite", this.invite.toString());
        // Starting from the fragment routes the result back to the fragment, matched by this
        // request code.
        this.parent.parent.section.startActivityForResult(intent, 7737);
    }
}
