/*
 * Checks the mute list. Two authors of a loaded section are muted through the user, the list shows
 * both names, and unticking one unmutes only that author. The rows are built through the adapter
 * rather than read from the screen. The unticked author is checked locally after pause, when the
 * screen applies the change. The server's stored muted authors are then polled until only the
 * other author's id remains.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.model.FeedItem;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The mute list (opened from the settings): it lists the muted authors, and an author unticked
 * there is unmuted for the user and on the server once the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class MuteActivityTest {
    @Test
    public void unmutingRemovesTheAuthor() throws Exception {
        User user = OnStubServer.signIn("averyq", "maple-leaf-7");
        Section sky = OnStubServer.load(user.findSection("topic/night-sky"));
        FeedItem tobin = sky.findItem("ns-1");
        FeedItem ines = sky.findItem("ns-3");
        user.muteAuthor(tobin, null);
        user.muteAuthor(ines, null);

        ActivityController<MuteActivity> controller = Robolectric.buildActivity(MuteActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.content_area);
        List<String> names = new ArrayList<String>();
        CheckBox inesBox = null;
        // getView builds every row, including any off screen; rows without an author name view are
        // skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View name = row.findViewById(R.id.author_name);
            if (name != null) {
                names.add(((FLTextIntf) name).getText().toString());
                // Only the name just added is compared, so inesBox ends up holding the checkbox of
                // that author's row.
                if ("Ines Arbor".equals(names.get(names.size() - 1))) {
                    inesBox = row.findViewById(R.id.checkbox);
                }
            }
        }
        // The list order differs from the order the authors were muted in.
        assertEquals("[Ines Arbor, Tobin Vale]", names.toString());

        inesBox.performClick();
        assertFalse(inesBox.isChecked());
        // The unmute is applied on pause; the checks below would still see the author muted if
        // they ran before it.
        controller.pause();
        assertFalse(user.isItemHidden(ines, sky.getRemoteId()));
        assertTrue(user.isItemHidden(tobin, sky.getRemoteId()));
        await("the unmute to reach the server", () -> {
            String muted = state();
            // The ids are matched with their quotes, as JSON strings, so the remaining author must
            // still be listed and the unmuted one gone.
            return muted.contains("\"2002\"") && !muted.contains("\"2003\"");
        });
    }

    /** The muted authors in the server's state of the signed-in user. */
    private static String state() {
        try {
            // path never returns null, so a missing level gives a missing node rather than a
            // NullPointerException.
            return new ObjectMapper().readTree(OnStubServer.fetch("/v1/flipboard/userState?userid=1001", null))
                    .path("state").path("data").path("mutedAuthors").toString();
        } catch (IOException e) {
            // The exception is wrapped unchecked so the helper can be called inside the await
            // lambda.
            throw new UncheckedIOException(e);
        }
    }
}
