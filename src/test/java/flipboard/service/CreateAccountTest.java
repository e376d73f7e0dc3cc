/*
 * Drives CreateAccountActivity through its form under Robolectric against the test server set up
 * by ServerCase. signUp builds the activity, types the three fields, clicks sign-up and returns
 * the still running screen. The tests then wait on isFinishing or on an alert through
 * OnStubServer.await. Success is checked through the activity result, the signed-in user and a
 * direct login call to the server. Failure is checked through the latest alert's message and
 * through the user still lacking a real uid.
 */
package flipboard.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import flipboard.activities.CreateAccountActivity;
import flipboard.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static flipboard.service.OnStubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The create-account screen: a name, e-mail and password make an account on the server
 * (/v1/flipboard/createAccount), which is signed in as a login is; a taken e-mail or an empty
 * field gets a message and no account.
 */
public class CreateAccountTest extends ServerCase {

    /** Fills in the form and presses Sign up. */
    private static CreateAccountActivity signUp(String name, String email, String password) {
        // setup() runs the lifecycle through resume, so the views exist before they are filled in.
        CreateAccountActivity screen = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.create_account_name)).setText(name);
        ((TextView) screen.findViewById(R.id.create_account_email)).setText(email);
        ((TextView) screen.findViewById(R.id.create_account_password)).setText(password);
        screen.findViewById(R.id.create_account_sign_up).performClick();
        return screen;
    }

    private static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A null alert means nothing has been shown yet; String.valueOf turns the CharSequence
        // message into a String.
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    @Test
    public void newAccountIsSignedIn() {
        FlipboardManager manager = FlipboardManager.instance;
        CreateAccountActivity screen = signUp("Kit Ember", "kit@example.org", "ember-glow-2");
        // The screen finishes only after the server answers, so the test waits on isFinishing
        // instead of a fixed delay.
        await("the create-account screen to close", screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(manager.user.hasRealUid());
        assertEquals("Kit Ember", manager.user.getAccount("flipboard").getName());
        // The account is on the server: its e-mail and password sign in.
        assertEquals(manager.user.uid, call("/v1/flipboard/login?username=kit@example.org&password=ember-glow-2", null).path("userid").asText());
    }

    @Test
    public void takenEmailOrEmptyFieldGetsMessage() {
        CreateAccountActivity screen = signUp("Avery Again", "Avery@example.org", "x");
        await("a message", () -> alertText() != null);
        // The typed address differs in case from the one in the expected message. Both sides are
        // lower-cased, so a match shows the taken-address check ignores case.
        assertEquals("There is already an account for avery@example.org".toLowerCase(), alertText().toLowerCase());

        // Clears the earlier alert, so alertText below can only see one raised by the second
        // sign-up.
        ShadowAlertDialog.reset();
        screen = signUp("No Password", "np@example.org", "");
        // There is no await here: the message must already be showing when the click returns.
        assertEquals(screen.getString(R.string.create_account_fields_missing), alertText());
        assertFalse(screen.isFinishing());
        // Neither attempt signed anyone in.
        assertFalse(FlipboardManager.instance.user.hasRealUid());
    }
}
