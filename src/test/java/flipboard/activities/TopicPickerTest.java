/*
 * Starts at LaunchActivity without a sign-in, takes the intent it started and builds
 * FirstRunActivity from it, then pages the vertical pager to the topic picker and waits for its
 * cloud to exist. It checks the cloud's minimum pick count, types a search and waits for matching
 * topics, submits with the search action and waits for the cloud to hold only the result, then
 * checks that done is off before a pick and on after one. tags reads the cloud's children as text
 * views in order.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLSearchBar;
import flipboard.gui.firstrun.CategoryPickerCloud;
import flipboard.service.OnStubServer;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first run's topic picker, reached from LaunchActivity: a search in its box brings the
 * server's topics into the cloud, and done needs as many picks as the server's
 * MinimumTopicPickerCount (1 in the stand-in's config).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class TopicPickerTest {

    @Test
    public void searchFindsTopicsAndOnePickIsEnough() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent intent = shadowOf(launch).getNextStartedActivity();
        FirstRunActivity firstRun = Robolectric.buildActivity(FirstRunActivity.class, intent).setup().get();
        ((VerticalViewPager) firstRun.findViewById(R.id.first_run_pager)).setCurrentItem(1);
        // The cloud is polled for because the picker page may be put in place after setCurrentItem
        // returns.
        await("the topic picker", () -> firstRun.findViewById(R.id.category_picker_cloud) != null);
        CategoryPickerCloud cloud = firstRun.findViewById(R.id.category_picker_cloud);
        FLSearchBar search = firstRun.findViewById(R.id.category_picker_search_box);
        View done = firstRun.findViewById(R.id.category_picker_done_button);
        assertEquals(1, cloud.minSelectedCount);

        search.setText("harbor");
        // Typing alone must bring the topic into the cloud; contains allows other topics alongside
        // it at this point.
        await("the typed search's topics", () -> tags(cloud).contains("Harbor Ledger"));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The full search must leave the typed text in the box and narrow the cloud to exactly the
        // one topic.
        await("the full search", () -> !search.getText().toString().isEmpty() && tags(cloud).equals(List.of("Harbor Ledger")));
        assertFalse(done.isEnabled());
        // The first child is the only tag after the full search, so this is the single pick.
        cloud.getChildAt(0).performClick();
        assertTrue("one pick does not enable done", done.isEnabled());
    }

    private static List<String> tags(CategoryPickerCloud cloud) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < cloud.getChildCount(); i++) {
            // Each child of the cloud is cast to a TextView and its text read in child order.
            titles.add(((TextView) cloud.getChildAt(i)).getText().toString());
        }
        return titles;
    }
}
