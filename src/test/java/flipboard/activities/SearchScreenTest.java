/*
 * Runs a search from start to finish. A showsearch URL handed to FlipboardUrlHandler must start
 * SearchActivity, which the test then builds from the intent the handler started. The query is
 * typed into the edit field, and the main looper's clock is advanced until the result appears in
 * the ListView. A tap on that result must then start its section. position finds a result by title
 * among the list's items and returns -1 when it is absent, which also serves as the wait
 * condition.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.discovery.SearchActivity;
import flipboard.model.SearchResultItem;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;
import flipboard.service.OnStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching: a search link opens the search screen, the typed query's results show in its list,
 * and a tapped result opens its section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class SearchScreenTest {
    @Test
    public void resultsShowAndOpenTheirSection() {
        OnStubServer.signIn("averyq", "maple-leaf-7");
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("do_first_launch", false).commit();
        // A search link, in the home style with the table of contents: the search screen is not
        // the content drawer.
        FlipboardUrlHandler link = Robolectric.buildActivity(FlipboardUrlHandler.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://showsearch"))).setup().get();
        // The handler's started intent is taken from its shadow; Robolectric does not create that
        // activity by itself.
        Intent opened = shadowOf(link).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        // SearchActivity is built from the captured intent so that it receives the same extras the
        // handler set.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();

        ((EditText) search.findViewById(R.id.search_query_edit)).setText("kitchen");
        ListView results = search.findViewById(R.id.results);
        await("the results", () -> {
            // Each check advances the main looper's clock by 300 ms, so work posted with a delay
            // of up to that long after the text change gets to run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return position(results, "Kitchen Lab") >= 0;
        });
        // The string is the failure message for when the list holds the result but is not visible.
        assertTrue("the results are not on show", results.isShown());

        // The position is looked up again rather than kept from the wait, and the tap must start
        // an activity whose sid is the result's section.
        shadowOf(results).performItemClick(position(results, "Kitchen Lab"));
        assertEquals("topic/kitchen-lab", shadowOf(search).getNextStartedActivity().getStringExtra("sid"));
    }

    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Rows that are not SearchResultItem are skipped, and the title must match exactly,
            // case included.
            if (item instanceof SearchResultItem && title.equals(((SearchResultItem) item).title)) {
                return i;
            }
        }
        return -1;
    }
}
