/*
 * Signs in as a magazine owner, waits for the user's magazines, and registers magazine 5001 as a
 * section before opening the section screen for it. The cover item must show its contributors line
 * fully laid out. Tapping that line opens a dialog listing the contributors. Removing the first
 * contributor empties the list, and after the screen closes the server is asked whether that name
 * is still there.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.activities.SectionTabletActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.item.CoverSectionItemTablet;
import flipboard.service.Section;
import flipboard.service.ServerCase;
import flipboard.service.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.fetch;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A magazine's owner opens its contributors from the cover and removes one. */
public class ContributorsTest extends ServerCase {

    @Test
    public void ownerRemovesAContributor() throws IOException {
        // The returned user is used below to wait for its magazines and to add the pending
        // section.
        User user = signIn("rowan@example.org", "river-stone-3");
        // Magazines arrive after sign-in, so getMagazine stays null until then and the section
        // below could not be tied to the magazine.
        await("the user's magazines", () -> user.getMagazine("5001") != null);
        Section magazine = new Section("magazine/5001", "Field Journal", null, null, false);
        // magazineTarget links this locally built section to the magazine id that the user's list
        // holds.
        magazine.tocSection.magazineTarget = "5001";
        // The intent below carries only the section id, so the section has to be added to the user
        // before the screen is built.
        user.addPendingSection(magazine);
        Intent intent = Section.createIntent(FlipboardApplication.instance, "magazine/5001", null);
        // The try block closes the controller when it ends, so the screen is gone before the
        // server is queried.
        try (ActivityController<SectionTabletActivity> screen = Robolectric.buildActivity(SectionTabletActivity.class, intent).setup()) {
            await("the magazine's cover", () -> SectionItemActionsTest.find(screen.get().getWindow().getDecorView(), CoverSectionItemTablet.class) != null);
            View contributors = SectionItemActionsTest.find(screen.get().getWindow().getDecorView(), CoverSectionItemTablet.class).findViewById(R.id.item_contributors);
            // isShown checks only visibility up the parent chain; the visible rect and a non-zero
            // height prove the line is actually laid out on screen.
            assertTrue("the contributors line shows", contributors.isShown() && contributors.getGlobalVisibleRect(new Rect()) && contributors.getHeight() > 0);
            contributors.performClick();
            // Both the dialog and a contributor row are waited for, because a showing dialog alone
            // does not mean its list is filled yet.
            await("the contributors", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.contributor_name) != null);
            ViewGroup list = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.contributors_list);
            // The first row must hold the contributor that the server lists for this magazine.
            assertEquals("Avery Quill", ((TextView) list.getChildAt(0).findViewById(R.id.contributor_name)).getText().toString());
            list.getChildAt(0).findViewById(R.id.contributor_remove).performClick();
            // The list view reference stays the same, so zero children means its only contributor
            // row was removed after the tap.
            await("the contributor removed", () -> list.getChildCount() == 0);
        }
        // Asking the server rather than the dialog proves the removal was sent and stored, not
        // just taken off the screen.
        assertFalse(fetch("/v1/curator/magazineContributors?userid=1002&sectionid=magazine/5001", null).contains("Avery Quill"));
    }
}
