package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.ServerCase;
import flipboard.service.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.load;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The table of contents' cover page: its share button opens the share sheet of the story shown. */
public class TOCShareTest extends ServerCase {

    @Test
    public void coverStoryIsSharedFromTheCoverPage() {
        User user = signIn("avery@example.org", "maple-leaf-7");
        load(user.coverStories);
        FlipboardManager.instance.completeFirstLaunch();
        try (ActivityController<TOCActivity> screen = Robolectric.buildActivity(TOCActivity.class).setup()) {
            await("a cover story", () -> screen.get().tocView.coverPage.currentItem != null);
            screen.get().findViewById(R.id.cover_page_share).performClick();
            Intent sheet = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(ItemShareOptionsActivity.class.getName(), sheet.getComponent().getClassName());
        }
    }
}
