/*
 * Signs in against the stub server through ServerCase, opens the edit screen of magazine 5001, and
 * answers the delete question twice on the same screen. "NEVER MIND" must leave the magazine with
 * the user and on the server. "DELETE" must remove it from both and close the screen. answer taps
 * the delete button, waits for an AlertDialog on show, and taps the chosen button.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServerCase;
import flipboard.service.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.fetch;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Deleting a magazine from its edit screen: "NEVER MIND" keeps it, "DELETE" deletes it. */
public class DeleteMagazineTest extends ServerCase {

    private static void answer(EditMagazineActivity screen, int button) {
        screen.findViewById(flipboard.app.R.id.edit_magazine_delete).performClick();
        // Waits because the dialog may appear after the click returns.
        await("the question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void neverMindKeepsTheMagazine() throws IOException {
        User user = signIn("rowan@example.org", "river-stone-3");
        // The user's magazines load asynchronously.
        await("the user's magazines", () -> user.getMagazine("5001") != null);
        Section magazine = new Section("magazine/5001", "Field Journal", null, null, false);
        magazine.tocSection.magazineTarget = "5001";
        // Adds a hand-built section for "magazine/5001" with its magazineTarget, so the edit
        // screen can look up the sid it is given.
        user.addPendingSection(magazine);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMagazineActivity.class).putExtra("sid", "magazine/5001");
        // try-with-resources closes the controller when the block ends.
        try (ActivityController<EditMagazineActivity> screen = Robolectric.buildActivity(EditMagazineActivity.class, intent).setup()) {
            answer(screen.get(), DialogInterface.BUTTON_NEGATIVE);
            // Dismissed so the next answer waits for a new dialog, instead of passing at once on
            // this one if it were still showing.
            ShadowDialog.getLatestDialog().dismiss();
            assertNotNull(FlipboardManager.instance.user.getMagazine("5001"));
            assertFalse(screen.get().isFinishing());
            // The stub server must still list the magazine.
            assertTrue(fetch("/v1/curator/magazines?userid=1002&ownerid=1002", null).contains("Field Journal"));

            answer(screen.get(), DialogInterface.BUTTON_POSITIVE);
            // Deletion is asynchronous, so the test waits until the user no longer has the
            // magazine.
            await("the magazine is deleted", () -> user.getMagazine("5001") == null);
            assertTrue(screen.get().isFinishing());
        }
        // Checked after the block: the stub server no longer lists the magazine.
        assertFalse(fetch("/v1/curator/magazines?userid=1002&ownerid=1002", null).contains("Field Journal"));
    }
}
