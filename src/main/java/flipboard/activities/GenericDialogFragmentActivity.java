/*
 * Hosts a dialog-styled fragment chosen by the integer fragment_type extra; only type 0, the
 * create-magazine form, is handled. The activity starts with a cancelled result. When the form
 * reports a created magazine, it records the magazine's remote id as an OK result and asks whether
 * to share. Accepting shows a progress dialog, requests a share link and, on success, opens an
 * email share before closing. Declining or cancelling the progress closes the activity through
 * onBackPressed, and so does a failure while the activity is in the foreground.
 */
package flipboard.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.model.FLObject;
import flipboard.model.Magazine;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.util.SocialHelper;
import flipboard.service.Flap$JSONResultObserver;

/**
 * Easy way to show a dialog fragment, like Create Magazine.
 */
public class GenericDialogFragmentActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra gives -1, which matches no case, so fragment stays null.
        int fragmentType = getIntent().getIntExtra("fragment_type", -1);
        super.onCreate(savedInstanceState);

        // Any exit before a magazine is created reports RESULT_CANCELED to the caller;
        // onMagazineCreated replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.generic_dialog_fragment_activity);

        Fragment fragment = null;
        switch (fragmentType) {

            case 0: {
                swipeBackEnabled = false;
                CreateMagazineFragment f = new CreateMagazineFragment();

                f.actionListener = new CreateMagazineFragment.CreateMagazineFragmentActionListener() {
                    @Override
                    public void onMagazineCreated(final Magazine magazine) {
                        Intent i = new Intent();
                        // The caller reads the new magazine through extra_created_magazine_id. The
                        // result is set before the share prompt, so it stands whichever button is
                        // pressed.
                        i.putExtra("extra_created_magazine_id", magazine.remoteid);
                        setResult(Activity.RESULT_OK, i);

                        // The prompt puts the magazine title into the format string's placeholder.
                        new AlertDialog.Builder(GenericDialogFragmentActivity.this).setMessage(String.format(getString(R.string.magazine_created_share_prompt), magazine.title)).setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                             public void onClick(final DialogInterface dialog, int which) {
                                 dialog.dismiss();
                                 final FLProgressDialogFragment progressFragment = new FLProgressDialogFragment();
                                 progressFragment.setTitle(R.string.please_wait);
                                 // Cancelling the progress dialog dismisses it and leaves the
                                 // activity; the share request is not cancelled here.
                                 progressFragment.dialogListener = new FLDialogAdapter() {
                                     @Override
                                     public void onCancel(DialogFragment fragment) {
                                         fragment.dismiss();
                                         onBackPressed();
                                     }
                                 };
                                 progressFragment.show(getSupportFragmentManager(), "loading");
                                 // The two empty strings and true are passed as given. The
                                 // observer's success or failure decides how the activity ends.
                                 FlipboardManager.instance.requestShareLink(magazine.remoteid, magazine.title, magazine.imageURL, "", "", true, new Flap$JSONResultObserver() {
                                     @Override
                                     public void notifySuccess(final FLObject result) {
                                         // The link comes from the result field through
                                         // extractUrl. meta may be absent, which gives a null
                                         // permalink below.
                                         final String magazineURL = FlipboardManager.extractUrl(result.getString("result"));
                                         final FLObject meta = result.getObject("meta");

                                         // View work from the callback is posted through
                                         // postToMain rather than done inside the callback.
                                         flipboardManager.postToMain(new Runnable() {
                                             @Override
                                             public void run() {
                                                 progressFragment.dismiss();
                                                 String permalink = meta != null ? meta.getString("permalink") : null;
                                                 // The sender name comes from the user's flipboard
                                                 // account. The email carries the title, the
                                                 // extracted URL and the permalink, if there is one.
                                                 SocialHelper.shareItemByEmail(GenericDialogFragmentActivity.this, flipboardManager.user.getAccount("flipboard").getName(), magazine.title, magazineURL, permalink);
                                                 onBackPressed();
                                             }
                                         });
                                     }

                                     @Override
                                     public void notifyFailure(String message) {
                                         flipboardManager.postToMain(new Runnable() {
                                             @Override
                                             public void run() {
                                                 progressFragment.dismiss();
                                                 // When the activity is not in the foreground, only
                                                 // the progress dialog is dismissed and the activity
                                                 // stays open. Showing a dialog fragment after state
                                                 // is saved can throw.
                                                 if (isForeground) {
                                                     FLAlertDialogFragment alertDialogFragment = new FLAlertDialogFragment();
                                                     alertDialogFragment.setTitle(R.string.try_again_later);
                                                     alertDialogFragment.setMessage(R.string.ok);
                                                     alertDialogFragment.show(getSupportFragmentManager(), "error");
                                                     onBackPressed();
                                                 }
                                             }
                                         });
                                     }
                                 });
                             }
                         })
                         .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 // Declining keeps any OK result already set and just closes the
                                 // activity.
                                 dialog.dismiss();
                                 onBackPressed();
                             }
                         })
                         .create().show();
                    }
                };

                fragment = f;
                break;
            }
        }
        // An unknown type leaves the container empty.
        // A form restored with saved state gets the listener instead of a second copy.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
        if (restored instanceof CreateMagazineFragment && fragment instanceof CreateMagazineFragment) {
            ((CreateMagazineFragment) restored).actionListener = ((CreateMagazineFragment) fragment).actionListener;
        } else if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The four animations are for enter and exit, then for the pop-enter and pop-exit used
            // when the transaction is reversed.
            ft.setCustomAnimations(R.anim.dialog_enter, R.anim.dialog_exit, R.anim.dialog_pop_enter, R.anim.dialog_pop_exit);
            ft.add(R.id.container, fragment);
            ft.commit();
        }
    }
}
