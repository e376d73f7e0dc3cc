/*
 * Robolectric tests that build FirstRunActivity against the stub server on a large-screen
 * configuration, then check what it starts or keeps through the activity's shadow and the
 * manager's current user.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.service.OnStubServer;
import flipboard.service.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first run's cover page (a tablet's, which always shows it): its sign-in button opens the sign-in screen.
 * A user whose saved state the first run reloads stays the current user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnStubServer.App.class, qualifiers = "w1024dp-h768dp")
public class FirstRunButtonsTest {
    @Test
    public void coverSignInButtonOpensSignIn() {
        FirstRunActivity firstRun = Robolectric.buildActivity(FirstRunActivity.class,
                new Intent(FlipboardApplication.instance, FirstRunActivity.class)).setup().get();
        // The button may not exist yet when setup returns, so the test waits for it before the
        // lookup and click below, which would otherwise hit null.
        await("the cover page", () -> firstRun.findViewById(R.id.first_run_sign_in_button) != null);

        firstRun.findViewById(R.id.first_run_sign_in_button).performClick();
        // Robolectric hands back the next intent the activity started, or null if none was
        // started.
        Intent opened = shadowOf(firstRun).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        // The default is false, so a missing extra fails the check.
        assertTrue(opened.getBooleanExtra("in_first_launch", false));
    }

    @Test
    public void userWithSavedStateIsKept() {
        User user = OnStubServer.signIn("averyq", "maple-leaf-7");
        await("the user's state", user::hasUserState);
        // commit writes the flag synchronously, so the activity built next is sure to read it as
        // true.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("do_first_launch", true).commit();
        Robolectric.buildActivity(FirstRunActivity.class,
                new Intent(FlipboardApplication.instance, FirstRunActivity.class)).setup();
        // Comparing uids rather than User objects lets the check pass even if a reload builds a
        // new object for the same user.
        assertEquals(user.uid, FlipboardManager.instance.user.uid);
    }
}
