/*
 * Drives the magazine edit screen from start to finish. A signed-in user gets a magazine section
 * added and loaded, and the edit screen opens on that section's id. A blank title is refused with
 * a toast while the screen stays open. A real title and description close the screen with
 * RESULT_OK. The change must then agree in three places: the local section's display title, the
 * user's magazine record, and the owner's magazine list fetched back from the server.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.TocSection;
import flipboard.service.OnStubServer;
import flipboard.service.Section;
import flipboard.service.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing one's magazine: the new title and description go to the server with editMagazine, which
 * keeps them (an empty title it refuses), and the user's magazine and section take them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class EditMagazineTest {
    @Test
    public void titleAndDescriptionAreKept() throws Exception {
        User user = OnStubServer.signIn("rowanp", "river-stone-3");
        TocSection toc = new TocSection();
        toc.remoteid = "magazine/5001";
        toc.magazineTarget = "5001";
        toc.title = "Field Journal";
        // The remoteid is the sid the edit screen is opened with below, and 5001 is the id the
        // user's magazine is looked up by at the end; loading first lets the title field start
        // filled from the section.
        Section section = OnStubServer.load(user.addSection(new Section(toc), false, false, null));

        EditMagazineActivity screen = Robolectric.buildActivity(EditMagazineActivity.class, new Intent().putExtra("sid", "magazine/5001")).setup().get();
        TextView title = screen.findViewById(R.id.edit_magazine_title);
        assertEquals("Field Journal", title.getText().toString());
        // An emptied title is refused with a message, and the screen stays.
        title.setText(" ");
        screen.findViewById(R.id.edit_magazine_save).performClick();
        // The refusal arrives after the click returns, so the toast is awaited rather than read at
        // once.
        await("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("a magazine needs a title", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
        title.setText("Plot Diary");
        ((TextView) screen.findViewById(R.id.edit_magazine_description)).setText("Weekly notes");
        screen.findViewById(R.id.edit_magazine_save).performClick();
        await("the edit screen to close", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Plot Diary", section.getDisplayTitle());
        assertEquals("Weekly notes", user.getMagazine("5001").description);
        // ownerid 1002 is the signed-in user's id on the server; the raw JSON is searched for both
        // fields, and the whole body becomes the failure message if either is missing.
        String onServer = OnStubServer.fetch("/v1/curator/magazines?ownerid=1002", null);
        assertTrue(onServer, onServer.contains("\"title\":\"Plot Diary\"") && onServer.contains("\"description\":\"Weekly notes\""));
    }
}
