/*
 * Drives item actions on the paged section screen: like, flip, share to another app, flag, save,
 * mute, comment, and the developer debug menu. After each action it checks either the next started
 * activity or what the server answers afterwards. nightSky() signs in and opens a screen that the
 * caller must close; every test does this with try-with-resources. find(), whole() and the server
 * helpers are shared here, and find() and whole() are also used by other tests in the package.
 * Tests that change the shared FlipboardManager state undo it in finally.
 */
package flipboard.gui.section;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import flipboard.activities.ItemShareOptionsActivity;
import flipboard.activities.JsonExplorer;
import flipboard.activities.ShareActivityTest;
import flipboard.activities.SocialCardActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.dialog.ShareDialog;
import flipboard.gui.section.item.PostItem;
import flipboard.gui.section.scrolling.ItemActionBar;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.fetch;
import static flipboard.service.OnStubServer.load;
import static flipboard.service.OnStubServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The actions on an item of the paged section screen, each from a tap on the item's buttons or
 * on a row of its share sheet, with what the stand-in server then holds.
 */
public class SectionItemActionsTest extends ServerCase {
    /**
     * Robolectric resource qualifiers: smallest width 800dp on a 1280 by 800dp landscape screen;
     * the test marked with it checks that isTablet turns true.
     */
    static final String TABLET = "sw800dp-w1280dp-h800dp-land";

    /** The section screen of Night Sky, signed in as Avery, once its first item shows. */
    private static ActivityController<SectionTabletActivity> nightSky() {
        // Every test signs in again, so a test never depends on state left by an earlier one.
        signIn("avery@example.org", "maple-leaf-7");
        Intent intent = Section.createIntent(FlipboardApplication.instance, "topic/night-sky", null);
        // setup() runs create, start, resume and visible, so the section fragment starts loading
        // right away.
        ActivityController<SectionTabletActivity> screen = Robolectric.buildActivity(SectionTabletActivity.class, intent).setup();
        // Items arrive asynchronously; returning only once a PostItem is in the tree lets callers
        // use find() without a null check.
        await("an item on the page", () -> find(screen.get().getWindow().getDecorView(), PostItem.class) != null);
        return screen;
    }

    /** The likes of the item, as another reader sees them. */
    private static int likeCount(String oid) {
        try {
            // path() gives a missing node instead of throwing, and asInt() on a missing node gives
            // 0, so an answer with no items reads as zero likes.
            return new ObjectMapper().readTree(fetchQuietly("/v1/social/activity?userid=1002&oid=" + oid)).path("items").path(0).path("likeCount").asInt();
        } catch (IOException e) {
            // The IOException is wrapped because likeCount runs inside await lambdas, which cannot
            // throw checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /** Taps the row of the share sheet that the item's "More" button opened. */
    private static void tapSheetRow(SectionTabletActivity screen, int row) {
        // The sheet is started as an activity, not shown in place; getNextStartedActivity removes
        // it from the queue, so each call takes one started intent.
        Intent sheet = shadowOf(screen).getNextStartedActivity();
        assertEquals(ItemShareOptionsActivity.class.getName(), sheet.getComponent().getClassName());
        // The sheet activity is built separately from the captured intent, because Robolectric
        // does not launch started activities on its own.
        ItemShareOptionsActivity options = Robolectric.buildActivity(ItemShareOptionsActivity.class, sheet).setup().get();
        View view = options.findViewById(row);
        // performClick works even on a hidden view, so the row is checked to be visible first;
        // otherwise a tap the user could not make would pass.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
    }

    private static void confirm() {
        // Each action that asks for confirmation shows an AlertDialog; the positive button is the
        // one that goes ahead with the action.
        await("the question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void likeAndUnlikeFromThePost() {
        try (ActivityController<SectionTabletActivity> screen = nightSky()) {
            PostItem post = find(screen.get().getWindow().getDecorView(), PostItem.class);
            FeedItem item = post.getItem();
            Button like = (Button) post.findViewById(R.id.post_item_like);
            // The label changes at once on the tap, before the server answers; the await below
            // then checks that the server stored it.
            like.performClick();
            assertEquals("Unlike", like.getText().toString());
            // The count is read as user 1002, a different reader from the one signed in, so a
            // count of 1 is this like as stored by the server.
            await("the like on the server", () -> likeCount(item.id) == 1);
            like.performClick();
            assertEquals("Like", like.getText().toString());
            await("the unlike on the server", () -> likeCount(item.id) == 0);
            // A quick second tap unlikes.
            like.performClick();
            like.performClick();
            // Runs whatever the taps posted to the main looper, so the checks below see the
            // settled state.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(item.getPrimaryItem().isLiked());
            assertEquals("Like", like.getText().toString());
        }
    }

    /** On the phone screen, its labels measured as drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postsButtonsAllShowOnThePhone() {
        // The native graphics mode makes text measure with real fonts, so the line count reflects
        // how the label would wrap.
        try (ActivityController<SectionTabletActivity> screen = nightSky()) {
            PostItem post = find(screen.get().getWindow().getDecorView(), PostItem.class);
            // The five buttons of the post's action row, each checked on its own.
            for (int id : new int[]{R.id.post_item_like, R.id.post_item_flip, R.id.post_item_comment, R.id.post_item_share, R.id.post_item_more}) {
                Button button = (Button) post.findViewById(id);
                // A clipped or partly hidden button fails here, before its line count is checked.
                whole(button);
                assertEquals(button.getText() + " in one line", 1, button.getLineCount());
            }
        }
    }

    /**
     * Same as fetch with no second argument, but the IOException is unchecked so it can be used in
     * await lambdas such as the mute check.
     */
    private static String fetchQuietly(String pathAndQuery) {
        try {
            return fetch(pathAndQuery, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Where the view is on the screen, asserting it is shown whole. */
    public static Rect whole(View view) {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when nothing is visible; a visible rect equal to the
        // view's full size means no part of it is clipped.
        assertTrue(view + " not shown whole", view.getGlobalVisibleRect(rect) && rect.width() == view.getWidth() && rect.height() == view.getHeight());
        return rect;
    }

    /** The first view of the type in the view tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order, with the view itself checked first, so the result is the
        // topmost, earliest match; it returns null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void flippedIntoAMagazineTheReaderContributesTo() {
        // Declared outside the try so the item can still be used after the screen closes and the
        // magazine is reloaded.
        FeedItem item;
        try (ActivityController<SectionTabletActivity> screen = nightSky()) {
            PostItem post = find(screen.get().getWindow().getDecorView(), PostItem.class);
            item = post.getItem();
            // The flip panel opens inside the same window, which is why its grid is looked up in
            // the screen's decor view.
            post.findViewById(R.id.post_item_flip).performClick();
            // The flip panel lists the magazines loaded at sign-in, the contributed one too.
            FLDynamicGridView grid = find(screen.get().getWindow().getDecorView(), FLDynamicGridView.class);
            // The panel fills asynchronously; a position of 0 or more means the magazine's cell is
            // there.
            await("Field Journal in the flip panel", () -> ShareActivityTest.position(grid, "Field Journal") >= 0);
            // Passing null as the view with the found position selects that magazine as the flip
            // target.
            grid.performItemClick(null, ShareActivityTest.position(grid, "Field Journal"), 0);
        }
        // The magazine is reloaded from the server, so the check sees the stored flip and not the
        // screen's local copy.
        Section magazine = load(new Section("magazine/5001", null, null, null, false));
        // The flipped item must be the first one the magazine returns.
        assertEquals(item.sourceURL, magazine.getItems().get(0).sourceURL);
    }

    @Test
    public void sharedToAnotherAppThroughMore() {
        // An app that takes shared text.
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.NoteActivity";
        notes.nonLocalizedLabel = "Notes";
        // Registers an app for plain-text ACTION_SEND with the shadow package manager; without it
        // the share dialog would have no "Notes" row to pick.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
        try (ActivityController<SectionTabletActivity> screen = nightSky()) {
            PostItem post = find(screen.get().getWindow().getDecorView(), PostItem.class);
            post.findViewById(R.id.post_item_share).performClick();
            Intent sheet = shadowOf(screen.get()).getNextStartedActivity();
            ItemShareOptionsActivity options = Robolectric.buildActivity(ItemShareOptionsActivity.class, sheet).setup().get();
            GridView targets = (GridView) options.findViewById(R.id.item_share_dialog_grid_view);
            // The last cell of the grid is the one that opens the app share dialog; a cell view
            // built by the adapter is passed instead of null.
            targets.performItemClick(targets.getAdapter().getView(targets.getCount() - 1, null, targets), targets.getCount() - 1, 0);
            await("the share dialog", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
            ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_target_list);
            int app = 0;
            // Walks the adapter rows until it reaches the registered app's label; the other rows
            // are whatever else resolves the same intent.
            while (!"Notes".equals(((ResolveInfo) apps.getAdapter().getItem(app)).nonLocalizedLabel)) {
                app++;
            }
            apps.performItemClick(null, app, 0);
            // The chosen app is started through the section screen, so its intent is taken from
            // that activity's queue.
            Intent sent = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals("org.example.notes.NoteActivity", sent.getComponent().getClassName());
            // The sent text is the failure message, and it must contain the item's source URL.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains(post.getItem().sourceURL));
        }
    }

    @Test
    public void flaggedFromTheLongPressSheet() throws IOException {
        FeedItem item;
        try (ActivityController<SectionTabletActivity> screen = nightSky()) {
            PostItem post = find(screen.get().getWindow().getDecorView(), PostItem.class);
            item = post.getItem();
            // A long press opens the same share sheet that the More button opens, which
            // tapSheetRow then reads.
            post.performLongClick();
            tapSheetRow(screen.get(), R.id.item_share_option_copy_hide);
            confirm();
            // A toast appears once the flag request has been answered, so the server holds the
            // flag after this point.
            await("the flag's answer", () -> ShadowToast.getLatestToast() != null);
        }
        // The server holds that flag: another one is its second.
        assertTrue(fetch("/v1/social/flagItem?userid=1002&oid=" + item.id, null).contains("\"flagCount\":2"));
    }

    @Test
    public void itemDebugMenuOpensTheJsonExplorer() {
        // Developer mode makes a long press open the debug menu instead of the sheet; it is reset
        // in finally because FlipboardManager.instance is shared by every test in the run.
        FlipboardManager.instance.developerMode = true;
        try (ActivityController<SectionTabletActivity> screen = nightSky()) {
            PostItem post = find(screen.get().getWindow().getDecorView(), PostItem.class);
            post.performLongClick();
            await("the debug menu", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            // The first entry of the debug menu opens the JSON explorer for the pressed item.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            Intent explorer = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(JsonExplorer.class.getName(), explorer.getComponent().getClassName());
            // The explorer gets the item through the feedItemId extra, as its id.
            assertEquals(post.getItem().id, explorer.getStringExtra("feedItemId"));
        } finally {
            FlipboardManager.instance.developerMode = false;
        }
    }

    @Test
    public void scrollingFeedsFlipButtonOpensTheFlipPanel() throws Exception {
        signIn("avery@example.org", "maple-leaf-7");
        // The preferences are committed before the intent is built, because the screen class the
        // intent names follows these settings.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("settings_tab_homescreen", true).putBoolean("enable_scrolling", true).commit();
        Intent intent = Section.createIntent(FlipboardApplication.instance, "topic/night-sky", null);
        // The activity class is read from the intent instead of naming SectionTabletActivity,
        // since the scrolling setting picks a different screen.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup()) {
            View decor = screen.get().getWindow().getDecorView();
            // Waits for the bar's flipButton to have a tag, not just for the bar to exist, before
            // tapping it.
            await("an item's action bar", () -> find(decor, ItemActionBar.class) != null && find(decor, ItemActionBar.class).flipButton.getTag() != null);
            find(decor, ItemActionBar.class).flipButton.performClick();
            await("Field Journal in the flip panel", () -> find(decor, FLDynamicGridView.class) != null
                    && ShareActivityTest.position(find(decor, FLDynamicGridView.class), "Field Journal") >= 0);
        }
    }

    /** On the tablet screen. */
    @Test
    @Config(qualifiers = TABLET)
    public void commentButtonOpensTheItemsSocialCard() {
        try (ActivityController<SectionTabletActivity> screen = nightSky()) {
            // Confirms the TABLET qualifiers put the app in tablet mode, where the comment button
            // opens a social card.
            assertTrue(FlipboardApplication.instance.isTablet);
            PostItem post = find(screen.get().getWindow().getDecorView(), PostItem.class);
            post.findViewById(R.id.post_item_comment).performClick();
            Intent card = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(SocialCardActivity.class.getName(), card.getComponent().getClassName());
            // The social card gets the tapped item's id in extra_current_item.
            assertEquals(post.getItem().id, card.getStringExtra("extra_current_item"));
        }
    }

    @Test
    public void savedForLaterFromTheSheet() throws IOException {
        String toast;
        try (ActivityController<SectionTabletActivity> screen = nightSky()) {
            // More opens the share sheet as a started activity, which tapSheetRow then builds and
            // taps.
            find(screen.get().getWindow().getDecorView(), PostItem.class).findViewById(R.id.post_item_more).performClick();
            tapSheetRow(screen.get(), R.id.item_share_option_copy_onlyme);
            await("the save's answer", () -> ShadowToast.getLatestToast() != null);
            // The toast text is kept only as the failure message of the server check below.
            toast = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
        }
        // The server holds that save: another one from elsewhere is its second.
        String saved = fetch("/v1/social/save?userid=1001&service=samplenet&url=https://example.org/x", null);
        // A count of 2 after one more save means the save from the sheet is stored.
        assertTrue(toast, saved.contains("\"savedCount\":2"));
    }

    /** On the tablet screen. */
    @Test
    @Config(qualifiers = TABLET)
    public void sourceMutedFromTheSheet() {
        FeedItem item;
        try (ActivityController<SectionTabletActivity> screen = nightSky()) {
            PostItem post = find(screen.get().getWindow().getDecorView(), PostItem.class);
            item = post.getItem();
            post.findViewById(R.id.post_item_more).performClick();
            tapSheetRow(screen.get(), R.id.item_share_option_copy_mute_author);
            confirm();
            // The mute has reached the server once the reading user's state lists the item's
            // userid as an authorID.
            await("the mute on the server", () -> fetchQuietly("/v1/flipboard/userState?userid=1001").contains("\"authorID\":\"" + item.userid + "\""));
            // The open screen must already have dropped that author's posts from its pages.
            assertFalse(postsOnPages(screen.get(), item.userid));
        }
        // and they stay off the pages of the section opened again
        try (ActivityController<SectionTabletActivity> screen = Robolectric.buildActivity(SectionTabletActivity.class,
                Section.createIntent(FlipboardApplication.instance, "topic/night-sky", null)).setup()) {
            // A freshly built screen loads its pages again, so this shows the mute holds on a new
            // load too.
            assertFalse(postsOnPages(screen.get(), item.userid));
        }
    }

    /** Whether the section's pages, once there, show a post of that author. */
    private static boolean postsOnPages(SectionTabletActivity screen, String userid) {
        // Pages are built asynchronously; an empty group list would otherwise read as "no posts"
        // and pass falsely.
        await("the pages", () -> !screen.sectionFragment.groups.isEmpty());
        for (Group group : screen.sectionFragment.groups) {
            for (FeedItem item : group.items) {
                if (userid.equals(item.userid)) {
                    return true;
                }
            }
        }
        return false;
    }
}
