/*
 * Lays out the table of contents with native graphics so views have real screen bounds, after
 * signing in, loading the cover stories section and completing the first launch. Once the cover
 * page has a current item, the share button's screen rect from whole is checked against the
 * refresh, account and content guide buttons and the action bar's last child, none of which may
 * overlap it, and each of them that is a Button must keep its text on one line. Taps are real
 * touch events sent to the decor view at a rect's centre, so a view lying over the button would
 * take the tap and the wrong activity would start.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.service.FlipboardManager;
import flipboard.service.ServerCase;
import flipboard.service.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static flipboard.gui.section.SectionItemActionsTest.whole;
import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.load;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The table of contents' cover page on a phone: its share button, clear of the buttons over the
 * pages, opens the share sheet of the story shown, and the content guide button beside it opens the drawer.
 */
public class TOCShareTest extends ServerCase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverStoryIsSharedFromTheCoverPage() {
        User user = signIn("avery@example.org", "maple-leaf-7");
        load(user.coverStories);
        // The first launch is completed before the build so the activity opens on the table of
        // contents.
        FlipboardManager.instance.completeFirstLaunch();
        try (ActivityController<TOCActivity> screen = Robolectric.buildActivity(TOCActivity.class).setup()) {
            TOCActivity toc = screen.get();
            await("a cover story", () -> toc.tocView.coverPage.currentItem != null);
            FLActionBar bar = toc.getFLActionBar();
            Rect share = whole(toc.findViewById(R.id.cover_page_share));
            // The action bar's last child is included in the list of views the share button must
            // not overlap.
            for (View button : new View[] {toc.findViewById(R.id.toc_refresh_button), toc.findViewById(R.id.toc_account_button),
                    toc.findViewById(R.id.toc_content_guide_button), bar.getChildAt(bar.getChildCount() - 1)}) {
                assertFalse("the share button is under another", Rect.intersects(share, whole(button)));
                // Views that are not Buttons pass outright, since only a Button has a line count
                // to check.
                assertTrue(button + " in one line", !(button instanceof Button) || ((Button) button).getLineCount() == 1);
            }
            tap(toc, share);
            assertEquals(ItemShareOptionsActivity.class.getName(), shadowOf(toc).getNextStartedActivity().getComponent().getClassName());
            tap(toc, whole(toc.findViewById(R.id.toc_content_guide_button)));
            assertEquals(ContentDrawerPhoneActivity.class.getName(), shadowOf(toc).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A finger's tap on the screen at the centre of the rect. */
    private static void tap(TOCActivity toc, Rect rect) {
        // Down and up share the down time and are 50 ms apart, short of a long press, so the view
        // sees a plain click.
        long down = SystemClock.uptimeMillis();
        View screen = toc.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        // Idling runs the click the view posted on release, so the started activity is there to
        // read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
