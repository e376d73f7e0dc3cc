/*
 * Hosts the share dialogs. onResumeFragments picks a dialog from boolean extras, and the
 * share-magazine flag wins when both flags are set.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;
import flipboard.gui.dialog.FLDialogFragment;

/**
 * Shows either the share-promote or the also-flipped dialog, depending on the extras.
 */
public class SharePromoteActivity extends FlipboardActivity {
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_promote_activity);
        extras = getIntent().getExtras();
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        // If either tag is already present, a dialog was shown before (for example, restored after
        // recreation), so no second one is added.
        if (getSupportFragmentManager().findFragmentByTag("share_promote") != null
                || getSupportFragmentManager().findFragmentByTag("also_flipped") != null) {
            return;
        }
        if (extras.getBoolean("flipboard.extra.show.share.magazine", false)) {
            new SharePromoteFragment(extras).show(this, "share_promote");
        } else if (extras.getBoolean("flipboard.extra.show.also.flipped", false)) {
            // AlsoFlippedFragment receives the activity's extras as its arguments.
            FLDialogFragment dialog = AlsoFlippedFragment.newInstance();
            dialog.setArguments(extras);
            dialog.show(this, "also_flipped");
        }
    }
}
