/*
 * Checks, under Robolectric with the OnStubServer application, that the profile fragment shows the
 * signed-in user's display name and that its magazine grid fills once the user's magazines load.
 * Both tests sign in first and build the activity through setup (create, start, resume). They then
 * look the fragment up by its "PROFILE" tag. The second test also recreates the activity, to check
 * that restoring saved state does not add a second profile view. The titles helper reads the
 * grid's adapter rather than its child views, so it sees items whether or not they have been laid
 * out.
 */
package flipboard.activities;

import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.section.ProfileFragmentScrolling;
import flipboard.model.Magazine;
import flipboard.service.OnStubServer;
import flipboard.service.User;
import flipboard.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;

/**
 * The profile screen (opened from the settings): the signed-in user's name over the grid of the
 * user's magazines, which follows the magazines as they arrive from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class)
public class ProfileActivityTest {
    @Test
    public void profileShowsTheUserAndMagazines() {
        // Signing in has to come before the activity is built, because the title is read straight
        // after setup with no wait.
        User user = OnStubServer.signIn("averyq", "maple-leaf-7");
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ProfileFragmentScrolling profile = (ProfileFragmentScrolling) screen.getSupportFragmentManager().findFragmentByTag("PROFILE");
        assertEquals("Avery Quill", ((FLTextIntf) profile.getView().findViewById(R.id.title)).getText().toString());

        // loadMagazines only starts the load, so the grid is checked through await instead of
        // once; the string labels the condition being waited for.
        user.loadMagazines(); // as the content drawer does when it opens
        await("the magazines in the grid", () -> titles(profile).contains("Field Journal"));
    }

    /** Turned (recreated with its saved state), the screen keeps its one profile. */
    @Test
    public void turnedProfileStaysOne() {
        OnStubServer.signIn("averyq", "maple-leaf-7");
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().recreate().get();
        // After recreate, the fragment's parent container must hold exactly one child; a second
        // profile view added next to the restored one would make the count 2.
        assertEquals(1, ((ViewGroup) screen.getSupportFragmentManager().findFragmentByTag("PROFILE").getView().getParent()).getChildCount());
    }

    /** The titles of the magazine tiles in the profile's grid. */
    private static List<String> titles(ProfileFragmentScrolling profile) {
        List<String> titles = new ArrayList<String>();
        FLDynamicGridView grid = profile.getView().findViewById(R.id.magazine_grid_view);
        // Only items that are Magazine instances count, so any other kind of tile the adapter
        // holds is skipped, and the list holds magazine titles alone.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object tile = grid.getAdapter().getItem(i);
            if (tile instanceof Magazine) {
                titles.add(((Magazine) tile).title);
            }
        }
        return titles;
    }
}
