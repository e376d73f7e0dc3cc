/*
 * Checks that tapping Follow in a followers list swaps the label for the heart icon. A user signs
 * in, and ActivityUtil opens another user's followers list from the settings screen. The intent
 * that records is built into a GenericFragmentActivity. Once a row with a visible Follow label
 * loads, the label is clicked, and the test waits for the icon to show and the label to hide.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.service.OnStubServer;
import flipboard.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A follow button in a list of people: tapped, it turns into the heart once the user follows the
 * person (it hears the user's change, as an observer of the user).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w360dp-h640dp")
public class FollowButtonTest {
    @Test
    public void followTurnsTheButtonIntoTheHeart() {
        OnStubServer.signIn("minal", "tide-pool-4");
        // Rowan's followers: Avery, whom Mina does not follow.
        SettingsActivity from = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The list is opened for user id 1002; the intent it records on the settings screen is
        // what the next line builds.
        ActivityUtil.openFollowers(from, "1002", "Rowan Pike", 1);
        GenericFragmentActivity followers = Robolectric.buildActivity(GenericFragmentActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Both conditions are needed: the button can exist before its label is shown, and clicking
        // a hidden label would test nothing.
        await("the row of Avery", () -> followers.findViewById(R.id.follow_button) != null
                && followers.findViewById(R.id.follow_label).getVisibility() == View.VISIBLE);

        followers.findViewById(R.id.follow_label).performClick();
        await("the heart", () -> followers.findViewById(R.id.follow_icon).getVisibility() == View.VISIBLE);
        assertNotEquals(View.VISIBLE, followers.findViewById(R.id.follow_label).getVisibility());
    }
}
