/*
 * Shows a share-options sheet for an item inside a dialog-style container and turns each option's
 * click into a deferred SocialHelper call. Every handler closes the activity first and posts its
 * action 100 ms later through FlipboardManager, so the action runs after the sheet is gone. A
 * press that goes down outside the fragment's root layout bounds counts as a back press.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.SocialHelper;

public class ItemShareOptionsActivity extends FlipboardActivity {
    private ItemShareOptionsFragment shareFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and fragment are set up only if the activity is not already finishing after
        // super.onCreate.
        if (!isFinishing()) {
            setContentView(R.layout.generic_dialog_fragment_activity);

            // Looking up the social_share tag reuses a fragment restored with saved state, so
            // recreation does not add a second sheet.
            shareFragment = (ItemShareOptionsFragment) getSupportFragmentManager().findFragmentByTag("social_share");
            if (shareFragment == null) {
                Bundle extras = getIntent().getExtras();
                shareFragment = new ItemShareOptionsFragment();
                // The launching intent's extras become the fragment's arguments unchanged.
                shareFragment.setArguments(extras);

                getSupportFragmentManager().beginTransaction().add(R.id.container, shareFragment, "social_share").commit();
            }
        }
    }

    /**
     * The View parameter fits Android's onClick handler signature and is not used. The helper
     * takes no arguments, so the item it acts on is not passed from here. Every handler below uses
     * the same finish-then-post order with the same 100 ms delay.
     */
    public void addToMagazine(View v) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.shareCurrentItem();
            }
        }, 100L);
    }

    public void removeFromMagazine(View v) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.removeFromMagazine();
            }
        }, 100L);
    }

    public void promoteToCover(View v) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.promoteToCover();
            }
        }, 100L);
    }

    public void readLater(View v) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.readLater();
            }
        }, 100L);
    }

    public void saveImageToDevice(View v) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.saveImageToDevice();
            }
        }, 100L);
    }

    public void viewInBrowser(View v) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.viewInBrowser();
            }
        }, 100L);
    }

    public void flapInappropriate(View v) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.flapInappropriate();
            }
        }, 100L);
    }

    public void reportBug(View view) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.reportBug();
            }
        }, 100L);
    }

    public void doDebug(View view) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.doDebug();
            }
        }, 100L);
    }

    public void muteAuthor(View view) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.muteCurrentItem();
            }
        }, 100L);
    }

    public void markUnread(View view) {
        finish();
        FlipboardManager.instance.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocialHelper.markUnread();
            }
        }, 100L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view in the window consumed.
        int eventaction = event.getAction();

        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Edges count as inside: with X1 = 40, a press at x = 40 is inside, while x = 39
                // is outside and closes the sheet.
                boolean isOutsideBounds = x < shareFragment.rootLayout.getX1() ||
                        x > shareFragment.rootLayout.getX2() ||
                        y < shareFragment.rootLayout.getY1() ||
                        y > shareFragment.rootLayout.getY2();

                if (isOutsideBounds) {
                    onBackPressed();
                    return true;
                }
                break;

            default:
                break;
        }

        // Presses inside the bounds and all other actions go to the default handling.
        return super.onTouchEvent(event);
    }
}
