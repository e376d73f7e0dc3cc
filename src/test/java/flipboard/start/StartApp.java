/*
 * Runs a fresh install from LaunchActivity to the home screen under Robolectric with native
 * graphics, so views really draw. At each step the test clicks through the current activity, and
 * settle runs the main looper while background threads work. follow then builds the next activity
 * from the intent the previous one started. At the end, the followed sections found in the stub's
 * data.json are checked against the home screen's visible text and their item titles against that
 * file. show prints each screen's text and saves a PNG.
 */
package flipboard.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import flipboard.activities.FirstRunActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.firstrun.CategoryPickerCloud;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.service.Section;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, and the test of its launch job: a fresh install against the stand-in server
 * (StubServer on a free local port) goes from LaunchActivity through the first run (topics picked,
 * the table of contents built from the server's first-launch config) to the home screen, which
 * shows the followed sections with their items. Each screen's visible text is printed and a PNG
 * of it is written to app/target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OnStubServer.App.class)
public class StartApp {

    /**
     * When the build passes no basedir property, the path is taken relative to the working
     * directory.
     */
    private static final File SCREENS = new File(System.getProperty("basedir", "."), "target/screens");

    @Test
    public void firstRunThenHome() throws IOException {
        // setup takes the activity through create, start and resume, so the launch logic has run
        // before follow looks for the started intent.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Activity firstRun = follow(launch);
        assertTrue("LaunchActivity opened " + firstRun.getClass().getName(), firstRun instanceof FirstRunActivity);
        assertFalse("the first-run screen shows no text", show(firstRun, "first-run").isEmpty());

        // The cover's start button (or, on the tag cloud cover, a swipe) leads to the topics: pick
        // as many as the picker asks for, then done.
        View start = firstRun.findViewById(R.id.start_button);
        // The start button is used only when it is present and shown; otherwise the pager moves to
        // its second page.
        if (start != null && start.isShown()) {
            start.performClick();
        } else {
            ((VerticalViewPager) firstRun.findViewById(R.id.first_run_pager)).setCurrentItem(1);
        }
        settle(5000, null);
        CategoryPickerCloud cloud = firstRun.findViewById(R.id.category_picker_cloud);
        View done = firstRun.findViewById(R.id.category_picker_done_button);
        List<String> picked = new ArrayList<String>();
        // Clicks the tags in order until minSelectedCount are picked or the tags run out; every
        // child is assumed to be a TextView.
        for (int i = 0; i < cloud.getChildCount() && picked.size() < cloud.minSelectedCount; i++) {
            TextView tag = (TextView) cloud.getChildAt(i);
            tag.performClick();
            picked.add(tag.getText().toString());
        }
        settle(1000, null);
        show(firstRun, "topics");
        done.performClick();
        // Polls for up to 30 seconds until the done button has started the next activity.
        settle(30000, () -> shadowOf(firstRun).peekNextStartedActivity() != null);

        Activity home = follow(firstRun);
        assertTrue("the first run opened " + home.getClass().getName(), home instanceof TOCActivity);
        // Only sections that have an entry in data.json are checked, since their titles and items
        // are looked up there.
        Map<String, JsonNode> data = stubSections();
        List<Section> followed = new ArrayList<Section>();
        for (Section section : FlipboardManager.instance.user.sections) {
            if (data.containsKey(section.getRemoteId())) {
                followed.add(section);
            }
        }
        // Waits, for up to 20 seconds, until every checked section's title is on screen.
        settle(20000, () -> {
            String text = String.join("\n", visibleText(home.getWindow().getDecorView()));
            return followed.stream().allMatch(s -> text.contains(data.get(s.getRemoteId()).get("title").asText()));
        });
        String text = String.join("\n", show(home, "home"));

        List<String> followedTitles = new ArrayList<String>();
        int withItems = 0;
        for (Section section : followed) {
            JsonNode stub = data.get(section.getRemoteId());
            String title = stub.get("title").asText();
            followedTitles.add(title);
            assertTrue("the home screen lacks the followed section " + title, text.contains(title));
            List<String> stubItems = new ArrayList<String>();
            stub.get("items").forEach(item -> stubItems.add(item.get("title").asText()));
            List<String> itemTitles = new ArrayList<String>();
            for (FeedItem item : section.getItems()) {
                itemTitles.add(item.title);
                // Every item's title must be among the stub section's item titles, so nothing from
                // another source is shown.
                assertTrue(title + " holds an item not from the server: " + item.title, stubItems.contains(item.title));
            }
            // The test requires only one section with items, since some sections may still be
            // empty when the screen settles.
            withItems += itemTitles.isEmpty() ? 0 : 1;
            System.out.println("followed: " + title + " " + itemTitles);
        }
        // The picked tag texts are compared with section titles, so each picked topic must yield a
        // followed section of the same title.
        assertTrue("the picked topics " + picked + " are not all followed: " + followedTitles, followedTitles.containsAll(picked));
        assertTrue("no followed section got its items from the server", withItems > 0);
    }

    /** Opens the screen that the activity started last, and lets it settle. */
    private static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the queue, unlike peekNextStartedActivity
        // used while waiting.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen; last toast: " + ShadowToast.getTextOfLatestToast(), intent);
        Class<? extends Activity> type;
        try {
            // The class is loaded from the intent's component name, so the activity can be built
            // with the intent that started it.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The new activity runs its setup with the real intent, then background work gets up to 10
        // seconds to settle.
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        settle(10000, null);
        return next;
    }

    /**
     * Runs the main looper while the app's background work (network, disk) goes on, until the
     * condition holds (without one: until nothing has run for a second), or the time is up.
     */
    private static void settle(long maxMillis, BooleanSupplier done) {
        // The limit is measured on the wall clock, while idleFor moves the looper's clock
        // separately.
        long end = System.currentTimeMillis() + maxMillis;
        int quiet = 0;
        // Without a condition, the loop stops after 20 polls in a row that found the looper idle;
        // with one, quiet is ignored. For example, if the looper is idle at every poll, the loop
        // ends after 20 rounds of 50 ms sleep, about one second.
        while (System.currentTimeMillis() < end && (done == null ? quiet < 20 : !done.getAsBoolean())) {
            // Idleness is read before the looper runs, so a round that found queued work resets
            // the count.
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            // idleFor runs due tasks and moves the looper's clock 50 ms forward, so delayed posts
            // come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = idle ? quiet + 1 : 0;
            try {
                // The real sleep gives network and disk threads time to post their results.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Prints the screen's visible text and writes its PNG; returns the text, line by line. */
    private static List<String> show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Both sides are at least 1 because createBitmap rejects a zero size, which a root not yet
        // laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // a first draw ends scrolls under way, as the screen would
        List<String> text = visibleText(root);
        System.out.println("== " + name + " screen (" + activity.getClass().getSimpleName() + ")");
        for (String line : text) {
            System.out.println("  " + line);
        }
        // Clears the first drawing to transparent, so the saved image holds only the second one.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File png = new File(SCREENS, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + png.getCanonicalPath());
        return text;
    }

    /** The texts of the text views under the view that are shown on the screen, in drawing order. */
    private static List<String> visibleText(View view) {
        List<String> text = new ArrayList<String>();
        // A view that is hidden or has no area on screen is skipped together with all its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return text;
        }
        // FLTextIntf covers views that show text without being TextViews.
        CharSequence own = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof FLTextIntf ? ((FLTextIntf) view).getText() : null;
        // Blank texts are dropped and the others are trimmed.
        if (own != null && own.toString().trim().length() > 0) {
            text.add(own.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order after their parent, so the list follows the tree
            // depth first.
            for (int i = 0; i < group.getChildCount(); i++) {
                text.addAll(visibleText(group.getChildAt(i)));
            }
        }
        return text;
    }

    /** The stand-in's sections (data.json), by remote id. */
    private static Map<String, JsonNode> stubSections() throws IOException {
        // The path is tried first relative to the module directory, then relative to the project
        // root, depending on where the tests run from.
        File file = new File("../stubs/flipboard/stubserver/data.json");
        if (!file.isFile()) {
            file = new File("stubs/flipboard/stubserver/data.json");
        }
        // ALLOW_COMMENTS lets the parser accept comments in data.json.
        JsonNode root = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true).readTree(file);
        Map<String, JsonNode> sections = new HashMap<String, JsonNode>();
        for (JsonNode section : root.get("sections")) {
            // A later section with the same remote id replaces an earlier one.
            sections.put(section.get("remoteid").asText(), section);
        }
        return sections;
    }
}
