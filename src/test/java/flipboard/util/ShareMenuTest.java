/*
 * A ServerCase test of sharing an item. It opens the detail screen on the section's second item
 * and calls SocialHelper.shareWithService as the share button would. It then waits for the choice
 * dialog, picks its first entry and waits until the item's commentary shows one share. After the
 * screen is closed, the server's social activity record is checked for the same count, so both the
 * item's update and the server's record are covered.
 */
package flipboard.util;

import android.app.AlertDialog;
import android.content.Intent;

import flipboard.activities.DetailActivity;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.fetch;
import static flipboard.service.OnStubServer.load;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share menu of an item: the service's share choices come from its config, and the share
 * choice reposts the item, which the server counts and the item then shows.
 */
public class ShareMenuTest extends ServerCase {

    @Test
    public void shareChosenFromTheMenuIsCounted() throws IOException {
        signIn("avery@example.org", "maple-leaf-7");
        Section section = load(FlipboardManager.instance.user.findSection("topic/garden-notes"));
        // The checks below expect exactly one share after one tap, so this item has to start with
        // none.
        FeedItem item = section.getItems().get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("sid", section.getRemoteId())
                .putExtra("extra_current_item", item.id);
        // try-with-resources closes the ActivityController, ending the screen before the server is
        // asked for its record.
        try (ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, intent).setup()) {
            // What the item's share button does.
            SocialHelper.shareWithService(screen.get(), section, item);
            // The dialog is polled rather than read once, and isShowing rules out an earlier
            // dialog that is no longer shown.
            await("the share choices", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
            // Two entries are expected, the share choices taken from the service's config.
            assertEquals(2, choices.getListView().getAdapter().getCount());
            shadowOf(choices).clickOnItem(0);
            await("the item shows the share", () -> item.commentary != null && item.commentary.shareCount == 1);
        }
        String activity = fetch("/v1/social/activity?userid=1002&oid=" + item.id, null);
        assertTrue(activity, activity.contains("\"shareCount\":1"));
    }
}
