/*
 * Checks the content guide's edition switch screen, the drawer's root folders loaded through
 * ContentDrawerHandler, and ContentDrawerHandler.prepareItems on hand-built folders. The edition
 * test picks a row and then reads the current edition from both the preferences and
 * FlipboardManager.instance. The folder and section helpers build ConfigFolder and ConfigSection
 * objects directly, so prepareItems runs without the stub server.
 */
package flipboard.activities;

import android.widget.ListView;

import flipboard.model.ConfigFolder;
import flipboard.model.ConfigSection;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content guide: its editions on the switch screen, where picking one makes it the current
 * edition, and its folders in the content drawer; then the drawer's rule for what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class ContentGuideTest {
    @Test
    public void pickedEditionBecomesCurrent() {
        ActivityController<SwitchContentGuideActivity> controller = Robolectric.buildActivity(SwitchContentGuideActivity.class).setup();
        SwitchContentGuideActivity screen = controller.get();
        // Finds the editions list by a raw resource id.
        ListView list = screen.findViewById(2131427668);
        // The system's edition first, then the guide's two.
        await("the editions", () -> list.getAdapter().getCount() == 3);
        // Row 2 must be an Edition whose display name is "English (UK)"; any other item gives null
        // and fails.
        assertEquals("English (UK)", screen.editionsAdapter.getItem(2) instanceof SwitchContentGuideActivity$EditionsAdapter$Edition
                ? ((SwitchContentGuideActivity$EditionsAdapter$Edition) screen.editionsAdapter.getItem(2)).getDisplayName() : null);

        shadowOf(list).performItemClick(2);
        await("the screen closes", screen::isFinishing);
        // Picking the row must finish the screen with result code 1.
        assertEquals(1, shadowOf(screen).getResultCode());
        controller.pause();
        FlipboardManager manager = FlipboardManager.instance;
        // The pick must reach both the stored "content_guide_locale" and the manager's current
        // edition.
        assertEquals("en_GB", manager.sharedPreferences.getString("content_guide_locale", null));
        assertEquals("en_GB", manager.contentGuideEdition.locale);
    }

    @Test
    public void drawerShowsTheGuidesFolders() {
        ContentDrawerHandler handler = FlipboardManager.instance.getContentDrawerHandler();
        // getRootItems stays null until the guide has loaded.
        await("the guide", () -> handler.getRootItems() != null);
        List<String> titles = new ArrayList<String>();
        for (ContentDrawerListItem item : handler.getRootItems()) {
            // Each entry is a title and a child count, such as "Outdoors 3".
            titles.add(item.getTitle() + " " + item.getChildren().size());
        }
        assertEquals("[Edit 1, Outdoors 3, Home 1]", titles.toString());
    }

    /** The drawer leaves out invisible items, and folders that have nothing left to show. */
    @Test
    public void drawerDropsInvisibleItemsAndEmptyFolders() {
        // Inner holds only an invisible section, so nothing in it is left to show.
        ConfigFolder inner = folder("Inner", section("Hidden", true));
        ConfigFolder full = folder("Full", section("Shown", false), section("Hidden", true), inner);
        // Only Full survives. Empty has no children, the null entry is dropped, and inside Full
        // the hidden section goes and Inner, left empty, goes too.
        List<ContentDrawerListItem> shown = ContentDrawerHandler.prepareItems(Arrays.asList(full, folder("Empty"), null));
        assertEquals(1, shown.size());
        List<String> children = new ArrayList<String>();
        for (ContentDrawerListItem child : shown.get(0).getChildren()) {
            children.add(child.getTitle());
        }
        assertEquals("[Shown]", children.toString());
    }

    private static ConfigFolder folder(String title, ContentDrawerListItem... children) {
        ConfigFolder folder = new ConfigFolder();
        folder.title = title;
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
        folder.setChildren(new ArrayList<ContentDrawerListItem>(Arrays.asList(children)));
        return folder;
    }

    private static ConfigSection section(String title, boolean invisible) {
        ConfigSection section = new ConfigSection();
        section.title = title;
        section.setIsInvisible(invisible);
        return section;
    }
}
