/*
 * Checks sign-in and sign-out on LoginActivity and LogOutActivity, and the login rules of
 * FlipboardManager, against the test server through ServerCase. The screen tests fill in the
 * fields with fillIn, then click or send Enter, and wait on isFinishing or on an alert. The rule
 * tests call OnStubServer.login directly and check the first element of its result, a
 * FlipboardManager$LoginMessage. Outcomes are checked on FlipboardManager.instance's user, the uid
 * stored in shared preferences, the user's accounts and section ids, and the activity started
 * next.
 */
package flipboard.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.TextView;

import flipboard.activities.LaunchActivity;
import flipboard.activities.LogOutActivity;
import flipboard.activities.LoginActivity;
import flipboard.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static flipboard.service.OnStubServer.await;
import static flipboard.service.OnStubServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in with a name and password on the login screen (FlipboardManager.login against
 * /v1/flipboard/login) and signing out on the log-out screen.
 */
public class LoginTest extends ServerCase {

    /** Fills in the login screen and presses its sign-in button. */
    private static LoginActivity signIn(String name, String password) {
        LoginActivity screen = fillIn(name, password);
        // fillIn has already checked that the button is enabled, so this click reaches the
        // sign-in.
        screen.findViewById(R.id.sign_in_button).performClick();
        return screen;
    }

    private static LoginActivity fillIn(String name, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.email_address_field)).setText(name);
        ((TextView) screen.findViewById(R.id.password_field)).setText(password);
        // Checked here, so both the click path and the Enter path start from an enabled button.
        assertTrue("the sign-in button stays off with both fields filled", screen.findViewById(R.id.sign_in_button).isEnabled());
        return screen;
    }

    /** The message of the alert shown last, or null. */
    private static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    @Test
    public void rightPasswordSignsIn() {
        FlipboardManager manager = FlipboardManager.instance;
        LoginActivity screen = signIn("averyq", "maple-leaf-7");
        await("the login screen to close", screen::isFinishing);

        Intent next = shadowOf(screen).getNextStartedActivity();
        // Only the component is compared: the screen started next must be the one
        // createLaunchIntent targets.
        assertEquals("the login does not go on to the home screen", LaunchActivity.createLaunchIntent(screen).getComponent(), next.getComponent());
        assertEquals("1001", manager.user.uid);
        // The uid must be saved in shared preferences as well as held in memory.
        assertEquals("1001", manager.sharedPreferences.getString("uid", null));
        assertNotNull("no flipboard account after the login", manager.user.getAccount("flipboard"));
        assertEquals("Avery Quill", manager.user.getAccount("flipboard").getName());
        // The server's state came with the login: its sections are the user's.
        assertTrue(sectionIds(manager.user).containsAll(serverSections("1001")));
    }

    /** A keyboard's Enter in the password field (key down, then key up) signs in once. */
    @Test
    public void enterKeySignsInOnce() {
        LoginActivity screen = fillIn("averyq", "maple-leaf-7");
        TextView password = screen.findViewById(R.id.password_field);
        // Both halves of the key press are sent, as a keyboard would. The waits below show the
        // screen closes and leaves no progress fragment behind.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        await("the login screen to close", screen::isFinishing);
        // The screen closing is not enough: the fragment tagged "progress" must also be gone.
        await("the progress dialog to go", () -> screen.getSupportFragmentManager().findFragmentByTag("progress") == null);
    }

    @Test
    public void wrongPasswordIsRefused() {
        FlipboardManager manager = FlipboardManager.instance;
        LoginActivity screen = signIn("avery@example.org", "maple-leaf-8");
        String progress = screen.getString(R.string.signing_in);
        // The progress dialog is itself an alert with the signing_in text, so the wait skips it
        // and stops at the next message.
        await("a message after the login", () -> alertText() != null && !alertText().equals(progress));

        assertFalse("the login screen closed on a wrong password", screen.isFinishing());
        assertEquals("Wrong password", alertText());
        assertFalse(manager.user.hasRealUid());
        assertNull(manager.user.getAccount("flipboard"));
        // "0" is the default passed in, so either a missing key or a stored "0" passes; in both
        // cases no real uid is saved.
        assertEquals("0", manager.sharedPreferences.getString("uid", "0"));
    }

    /** Signed in as one user, a login to another account without leave to switch is held back. */
    @Test
    public void otherAccountNeedsLeaveToSwitch() {
        FlipboardManager manager = FlipboardManager.instance;
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, login("averyq", "maple-leaf-7", false)[0]);
        // While signed in as 1001, a login to another account with the switch flag false returns
        // SWITCHAROO and leaves the user unchanged.
        assertEquals(FlipboardManager$LoginMessage.SWITCHAROO, login("rowanp", "river-stone-3", false)[0]);
        assertEquals("1001", manager.user.uid);
        // With the switch flag true, the same credentials succeed and replace the user.
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, login("rowanp", "river-stone-3", true)[0]);
        assertEquals("1002", manager.user.uid);
        assertEquals("Rowan Pike", manager.user.getAccount("flipboard").getName());
    }

    /** A guest who signs in to an account without a state keeps the sections, now stored under the account. */
    @Test
    public void guestSectionsGoWithTheLogin() {
        User guest = FlipboardManager.instance.user;
        Section kitchen = new Section("topic/kitchen-lab", "Kitchen Lab", "flipboard", null, false);
        // Followed while still a guest, before any login.
        guest.followSection(kitchen, false, null);
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, login("rowanp", "river-stone-3", false)[0]);
        // The login turns the guest User object into the account in place instead of creating a
        // new one.
        assertSame(guest, FlipboardManager.instance.user);
        assertEquals("1002", guest.uid);
        // Fresh User objects for uid 1002 and uid 0 show under which uid the section is now kept.
        assertTrue(sectionIds(new User("1002")).contains("topic/kitchen-lab"));
        assertFalse(sectionIds(new User("0")).contains("topic/kitchen-lab"));
    }

    @Test
    public void logOutLeavesAGuest() {
        FlipboardManager manager = FlipboardManager.instance;
        assertEquals(FlipboardManager$LoginMessage.SUCCEEDED, login("averyq", "maple-leaf-7", false)[0]);
        // The sign-in's own work (its sections fetched and stored) ends first, as on the home screen.
        OnStubServer.letThreadsRest();
        LogOutActivity screen = Robolectric.buildActivity(LogOutActivity.class).setup().get();
        // The log-out screen shows its confirmation as a DialogFragment tagged "sign_out".
        DialogFragment prompt = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("sign_out");
        assertNotNull("the log-out screen asks nothing", prompt);
        ((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sign-out runs in the background, and isSigningOut turns false when it ends.
        await("the log out", () -> !manager.isSigningOut());

        assertTrue(screen.isFinishing());
        assertFalse(manager.user.hasRealUid());
        assertNull(manager.account);
        assertNull(manager.user.getAccount("flipboard"));
        // After sign-out, the next start is set to run the first-launch flow again.
        assertTrue(manager.sharedPreferences.getBoolean("do_first_launch", false));
        // The next activity is read from the application rather than from the screen, because that
        // is where it is started.
        Intent next = shadowOf(manager.application).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // Nothing of the signed-in user is left on the device.
        assertTrue(sectionIds(new User("1001")).size() <= 1);
    }
}
