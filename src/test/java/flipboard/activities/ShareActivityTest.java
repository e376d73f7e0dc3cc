/*
 * Checks the path for text shared in with ACTION_SEND. After sign-in, and a wait until the user's
 * magazines include the target, ShareActivity is built from the send intent; its magazine grid is
 * polled until the tile appears, the tile is clicked, and the test waits for the activity to
 * finish. It then reloads the magazine's section from the server until an item carries the shared
 * URL, waits for the toast naming the magazine, and drains every started intent to check that none
 * opened the promote screen.
 */
package flipboard.activities;

import android.content.Intent;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.FLToast;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link shared into the app from another app (ACTION_SEND with text): the flip panel opens over
 * the share screen with the user's magazines, and the magazine picked there gets the link; the
 * promote is offered only for the user's own magazines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class ShareActivityTest {
    @Test
    public void sharedLinkIsFlippedIntoTheMagazine() {
        User user = OnStubServer.signIn("averyq", "maple-leaf-7");
        // The screen is built only once the user's magazines include the target, so its grid has
        // that magazine to list.
        await("the user's magazines", () -> user.getAllMagazines().stream().anyMatch(m -> "Field Journal".equals(m.title)));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Worth a read: https://example.org/sky/meteor-showers");
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, send).setup().get();

        FLDynamicGridView grid = screen.findViewById(R.id.magazine_grid);
        // If the grid view were missing, grid stays null and the poll keeps answering false until
        // await gives up, instead of throwing inside the lambda.
        await("the magazines in the flip panel", () -> grid != null && position(grid, "Field Journal") >= 0);
        shadowOf(grid).performItemClick(position(grid, "Field Journal"));
        await("the panel closes", screen::isFinishing);

        await("the link in the magazine", () -> {
            // A new Section for the magazine id is loaded on each poll, so every check reads the
            // server's current items rather than a copy held from an earlier load.
            for (FeedItem item : OnStubServer.load(new Section("magazine/5001", null, null, null, false)).getItems()) {
                if ("https://example.org/sky/meteor-showers".equals(item.sourceURL)) {
                    return true;
                }
            }
            return false;
        });
        // Another's magazine is not promoted: the flip ends with the toast that names it.
        await("the toast", () -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(toast -> toast instanceof FLToast
                && "Field Journal is shown again".equals(((TextView) ((FLToast) toast).container.findViewById(R.id.message)).getText().toString())));
        // Intents are popped until null, so every activity the screen started is checked, not only
        // the latest.
        for (Intent started = shadowOf(screen).getNextStartedActivity(); started != null; started = shadowOf(screen).getNextStartedActivity()) {
            assertNotEquals(SharePromoteActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    /** The grid position of the magazine with the title, or -1. */
    public static int position(FLDynamicGridView grid, String title) {
        // The first Magazine tile with that title wins; tiles of other types are skipped.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object tile = grid.getAdapter().getItem(i);
            if (tile instanceof Magazine && title.equals(((Magazine) tile).title)) {
                return i;
            }
        }
        return -1;
    }
}
